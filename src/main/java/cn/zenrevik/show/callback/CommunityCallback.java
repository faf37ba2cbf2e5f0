/*
 * Declares community notifications: banner lists, several community list variants, single
 * community items, photo lists, tags and assorted String results. Many methods share the same
 * (boolean, ArrayList<Community>) or (boolean, String, String) shape, so only the method name
 * separates them.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.bean.community.Community;
import cn.zenrevik.show.base.bean.user.MyPhotoBean;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;

public interface CommunityCallback extends EventObserver {
    /**
     * onMessage and onMessageFirst share the same (boolean, String) signature.
     */
    void onMessage(boolean isSuccess, String message);

    void onBannerList(boolean isSuccess, String reason, ArrayList<Banner> dataList);

    /**
     * onCommunityList, onCommunityListSecond, onCommunityListThird, onCommunityListFifth and
     * onCommunityListSixth all share this (boolean, ArrayList<Community>) signature.
     */
    void onCommunityList(boolean isSuccess, ArrayList<Community> dataList);

    /**
     * onCommunityListMessage, onCommunityListFirst and onCommunityListFourth share (boolean,
     * ArrayList<Community>, String), with the message after the list.
     */
    void onCommunityListMessage(boolean isSuccess, ArrayList<Community> dataList, String message);

    void onCommunity(boolean isSuccess, String reason, Community data);

    void onCommunityListThird(boolean isSuccess, ArrayList<Community> dataList);

    void onCommunityListFourth(boolean isSuccess, ArrayList<Community> dataList, String message);

    /**
     * The only list callback with a trailing boolean, isRefresh, placed after the photo list.
     */
    void onPhotoList(boolean isSuccess, ArrayList<MyPhotoBean> iPhotoList, boolean isRefresh);

    void onCommunityListFifth(boolean isSuccess, ArrayList<Community> dataList);

    /**
     * onStringPair and its Second, Third and Fourth variants all take (boolean, String extra,
     * String lastId).
     */
    void onStringPair(boolean isSuccess, String extra, String lastId);

    void onCommunityListExtra(boolean isSuccess, ArrayList<Community> dataList, String extra, String result);

    void onStringResult(boolean isSuccess, String message, String extra);

    /**
     * The only method here with a long timestamp, which comes after two Strings.
     */
    void onTimedResult(boolean isSuccess, String reason, String message, long timestamp);

    void onStringResultExtra(boolean isSuccess, String message, String extra, String tagId);

    void onCommunityListSixth(boolean isSuccess, ArrayList<Community> dataList);

    void onMessageFirst(boolean isSuccess, String message);

    void onStringPairSecond(boolean isSuccess, String extra, String lastId);

    /**
     * The only method in this interface without a leading success flag.
     */
    void onTagList(ArrayList<String> tagList);

    void onCommunityListFirst(boolean isSuccess, ArrayList<Community> dataList, String message);

    void onCommunityListSecond(boolean isSuccess, ArrayList<Community> dataList);

    void onStringPairThird(boolean isSuccess, String extra, String lastId);

    void onStringPairFourth(boolean isSuccess, String extra, String lastId);
}
