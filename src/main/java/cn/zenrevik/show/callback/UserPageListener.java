package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.GraffitiInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.event.EventObserver;

public interface UserPageListener extends EventObserver {
    void onGiftPanelHidden();

    /**
     * The list arrives as a plain array, unlike the varargs form of onPageAppended.
     */
    void onPageLoaded(int page, int total, boolean hasMore, UserPageInfo[] list);

    void onGiftListLoaded(boolean success);

    void onGraffitiLoaded(boolean success, GraffitiInfo info, int index);

    void onGraffitiSent(boolean success, String message, long time, int reply);

    void onGraffitiDeleted(boolean success, String id, String label, int index);

    /**
     * Varargs: a call with no arguments delivers an empty array, not null.
     */
    void onPageAppended(UserPageInfo... list);

    void onPageEmpty();

    void onBagGiftListLoaded(boolean success);

    void onPageFollowed(boolean success);
}
