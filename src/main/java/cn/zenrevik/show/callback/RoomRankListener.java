/*
 * Callbacks for rankings, user pages, follow lists, gift walls, cars, bills, room managers,
 * blacklists and share packets. All but onAllSelectedChanged lead with a success flag. The
 * remaining arguments vary widely in type and order. Several list callbacks also carry either a
 * String cursor or a hasMore flag.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.BlackUserInfo;
import cn.zenrevik.show.base.bean.GiftWallInfo;
import cn.zenrevik.show.base.bean.QTCurrentGiftInfo;
import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.bean.RoomManagerInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.ranking.QTCurrentRankInfo;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.bean.user.QTMyBillBean;
import cn.zenrevik.show.base.bean.user.QTMyCarInfo;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;
import java.util.List;

public interface RoomRankListener extends EventObserver {
    void onAreaDataLoaded(boolean success);

    /**
     * The list comes last, after an int index and a String extra.
     */
    void onRankListLoaded(boolean success, int index, String extra, ArrayList<QTRankInfo> rankList);

    void onUserPageLoaded(boolean success, UserPageInfo info);

    void onUserPageUpdated(boolean success, UserPageInfo info, String extra);

    /**
     * onCurrentRankLoaded, onCurrentRankSynced and onCurrentRankUpdated all deliver
     * QTCurrentRankInfo; only Updated adds a String extra, placed before the rank.
     */
    void onCurrentRankLoaded(boolean success, QTCurrentRankInfo rank);

    void onFollowStatus(boolean success, String extra);

    void onCurrentRankUpdated(boolean success, String extra, QTCurrentRankInfo rank);

    void onRoomAdminResult(boolean success, String message, String extra);

    /**
     * Three Strings follow the flag, so message, extra and token can be swapped without a compile
     * error.
     */
    void onManageBlackListFinish(boolean success, String message, String extra, String token);

    /**
     * Four Strings plus a count; the order differs from onManageBlackListFinish, and swaps still compile.
     */
    void onUploadImage(boolean success, String tokenId, String extra, String message, int count);

    void onFollowersLoaded(boolean success, ArrayList<QTFollowBean> followers);

    /**
     * onManagersLoaded and onManagedSingersLoaded share one signature and differ only by name.
     */
    void onManagersLoaded(boolean success, ArrayList<RoomManagerInfo> managers, String cursor);

    void onGiftWallLoaded(boolean success, ArrayList<GiftWallInfo> gifts, String extra, String message);

    void onCarsLoaded(boolean success, List<QTMyCarInfo> cars, String cursor);

    /**
     * hasMore comes before the int total and the bill list; the two leading booleans would accept
     * a swap.
     */
    void onBillsLoaded(boolean success, boolean hasMore, int total, ArrayList<QTMyBillBean> bills);

    void onCurrentGiftLoaded(boolean success, boolean isFlower, QTCurrentGiftInfo info);

    void onSharePacketsChecked(boolean success, boolean on, String message);

    void onFollowListMore(boolean success, boolean hasMore, ArrayList<QTFollowBean> follows);

    /**
     * Carries only the success flag, with no list.
     */
    void onMyFocusUidList(boolean success);

    void onCurrentRankSynced(boolean success, QTCurrentRankInfo rank);

    void onModifyUserInfo(boolean success, String message);

    /**
     * Shares its name with RoomSettingListener.onSettingResult but takes a String extra after the
     * message instead of an int code before it. A class implementing both interfaces therefore
     * gets two overloads.
     */
    void onSettingResult(boolean success, String message, String extra);

    void onSingersLoaded(boolean success, ArrayList<Singer> singers);

    void onManagedSingersLoaded(boolean success, ArrayList<RoomManagerInfo> managers, String cursor);

    /**
     * The only method here without a success flag.
     */
    void onAllSelectedChanged(boolean allSelected);

    void onFamilyEntrance(boolean success, String message);

    void onNewUserSharePacket(boolean success, String message, String extra);

    void onBlackListLoaded(boolean success, ArrayList<BlackUserInfo> users, String message);

    void onCarUsed(boolean success, String message);

    void onSharePacketOpened(boolean success, String message, String extra);

    void onOnlineStatusSet(boolean success, String key);

    void onSaveDescription(boolean success, String message);
}
