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
    @Override public void onCommunityResult(boolean success, String errorMessage) {}
    @Override public void onCommunityLoaded(boolean success, String content, Community community) {}
    @Override public void onCommunityUpdated(boolean success, String key, String message) {}
    @Override public void onCommunityTimed(boolean success, String key, String message, long value) {}
    @Override public void onCommunityDetailed(boolean success, String key, String operation, String detail) {}
    /**
     * This onBannersLoaded takes a section string, unlike the one in QTRankAdapter, so the two
     * signatures are not interchangeable.
     */
    @Override public void onBannersLoaded(boolean success, String section, ArrayList<Banner> banners) {}
    /**
     * Loaded, paged and filtered are separate methods, and overriding onCommunitiesLoaded alone
     * leaves the paged and filtered calls as no-ops.
     */
    @Override public void onCommunitiesLoaded(boolean success, ArrayList<Community> communities) {}
    @Override public void onCommunitiesPaged(boolean success, ArrayList<Community> communities, String keyword) {}
    @Override public void onCommunitiesFiltered(boolean success, ArrayList<Community> communities, String keyword, String basePaging) {}
    @Override public void onPhotosLoaded(boolean success, ArrayList<MyPhotoBean> photos, boolean hasMore) {}
    @Override public void onCommunityFailed(boolean success, String operation) {}
    @Override public void onCommunityJoined(boolean success, String key, String message) {}
    /**
     * The followed, hot, mine and nearby lists each have their own methods, and none falls back to
     * onCommunitiesLoaded.
     */
    @Override public void onFollowedLoaded(boolean success, ArrayList<Community> communities) {}
    @Override public void onFollowedPaged(boolean success, ArrayList<Community> communities, String keyword) {}
    @Override public void onCommunityLiked(boolean success, String key, String message) {}
    @Override public void onHotLoaded(boolean success, ArrayList<Community> communities) {}
    @Override public void onHotPaged(boolean success, ArrayList<Community> communities, String keyword) {}
    @Override public void onCommunityRemoved(boolean success, String key, String message) {}
    @Override public void onMineLoaded(boolean success, ArrayList<Community> communities) {}
    @Override public void onCommunityReported(boolean success, String key, String message) {}
    @Override public void onNearbyLoaded(boolean success, ArrayList<Community> communities) {}
}
