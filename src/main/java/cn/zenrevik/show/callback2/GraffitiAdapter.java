package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.GraffitiInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.callback.UserPageListener;

/**
 * UserPageListener/用户页与涂鸦回调接口空实现适配器
 */
public class GraffitiAdapter implements UserPageListener {
    /**
     * Every body is empty, so page and graffiti events not overridden are ignored.
     */
    @Override public void onGiftPanelHidden() {}
    @Override public void onPageLoaded(int page, int count, boolean hasMore, UserPageInfo[] infos) {}
    @Override public void onGiftListLoaded(boolean hasMore) {}
    @Override public void onGraffitiLoaded(boolean success, GraffitiInfo info, int cursor) {}
    @Override public void onGraffitiSent(boolean success, String imagePath, long size, int width) {}
    @Override public void onGraffitiDeleted(boolean success, String imagePath, String message, int code) {}
    /**
     * This is varargs, so callers may pass zero infos and an override must handle an empty array.
     */
    @Override public void onPageAppended(UserPageInfo... pageInfos) {}
    @Override public void onPageEmpty() {}
    @Override public void onBagGiftListLoaded(boolean success) {}
    @Override public void onPageFollowed(boolean success) {}
}
