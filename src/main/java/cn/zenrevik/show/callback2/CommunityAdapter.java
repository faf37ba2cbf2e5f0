package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.bean.community.Community;
import cn.zenrevik.show.base.bean.user.MyPhotoBean;
import cn.zenrevik.show.callback.CommunityCallback;

import java.util.ArrayList;

/**
 * CommunityCallback/社区相关回调接口空实现适配器
 *
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class CommunityAdapter implements CommunityCallback {
    /**
     * Every body is empty and reads no argument, so an event not overridden is ignored, null lists
     * included.
     */
    @Override public void onTagList(ArrayList<String> tags) {}
    @Override public void onMessage(boolean success, String errorMessage) {}
    @Override public void onCommunity(boolean success, String content, Community community) {}
    @Override public void onStringPair(boolean success, String key, String message) {}
    @Override public void onTimedResult(boolean success, String key, String message, long value) {}
    @Override public void onStringResultExtra(boolean success, String key, String operation, String detail) {}
    /**
     * This onBannerList takes a section string, unlike onBannersLoaded in QTRankAdapter, so the two
     * signatures are not interchangeable.
     */
    @Override public void onBannerList(boolean success, String section, ArrayList<Banner> banners) {}
    /**
     * Loaded, paged and filtered are separate methods, and overriding onCommunityList alone
     * leaves the paged and filtered calls as no-ops.
     */
    @Override public void onCommunityList(boolean success, ArrayList<Community> communities) {}
    @Override public void onCommunityListMessage(boolean success, ArrayList<Community> communities, String keyword) {}
    @Override public void onCommunityListExtra(boolean success, ArrayList<Community> communities, String keyword, String basePaging) {}
    @Override public void onPhotoList(boolean success, ArrayList<MyPhotoBean> photos, boolean hasMore) {}
    @Override public void onMessageFirst(boolean success, String operation) {}
    @Override public void onStringResult(boolean success, String key, String message) {}
    /**
     * The followed, hot, mine and nearby lists each have their own methods, and none falls back to
     * onCommunityList.
     */
    @Override public void onCommunityListThird(boolean success, ArrayList<Community> communities) {}
    @Override public void onCommunityListFourth(boolean success, ArrayList<Community> communities, String keyword) {}
    @Override public void onStringPairSecond(boolean success, String key, String message) {}
    @Override public void onCommunityListFifth(boolean success, ArrayList<Community> communities) {}
    @Override public void onCommunityListFirst(boolean success, ArrayList<Community> communities, String keyword) {}
    @Override public void onStringPairThird(boolean success, String key, String message) {}
    @Override public void onCommunityListSixth(boolean success, ArrayList<Community> communities) {}
    @Override public void onStringPairFourth(boolean success, String key, String message) {}
    @Override public void onCommunityListSecond(boolean success, ArrayList<Community> communities) {}
}
