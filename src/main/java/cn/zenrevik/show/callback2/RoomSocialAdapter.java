/*
 * Supplies empty bodies for RoomRankListener, whose callbacks cover rank lists, user pages, follow
 * lists, room managers, blacklists, gift walls, cars, bills, share packets and profile edits. Each
 * one opens with a boolean followed by loaded data, strings or ints. None of those values is read
 * here, so null lists pass without effect. A subclass overrides only the hooks it handles, and any
 * hook it leaves alone drops its event.
 */
package cn.zenrevik.show.callback2;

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
import cn.zenrevik.show.callback.RoomRankListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields and no constructor, so instances carry no state and subclasses chain to the
 * implicit no-argument constructor.
 */
public class RoomSocialAdapter implements RoomRankListener {
    @Override
    public void onAreaDataLoaded(boolean flag) {
    }

    /**
     * The list comes last, after an int and a String, whereas most loaders here put their list
     * second.
     */
    @Override
    public void onRankListLoaded(boolean flag, int value, String text,
                                 ArrayList<QTRankInfo> list) {
    }

    @Override
    public void onUserPageLoaded(boolean flag, UserPageInfo info) {
    }

    @Override
    public void onUserPageUpdated(boolean flag, UserPageInfo info, String text) {
    }

    /**
     * onCurrentRankLoaded, onCurrentRankUpdated and onCurrentRankSynced all deliver a
     * QTCurrentRankInfo, and the update also carries a String before it. They are three separate
     * hooks.
     */
    @Override
    public void onCurrentRankLoaded(boolean flag, QTCurrentRankInfo info) {
    }

    @Override
    public void onFollowStatus(boolean flag, String text) {
    }

    @Override
    public void onCurrentRankUpdated(boolean flag, String text,
                                     QTCurrentRankInfo info) {
    }

    @Override
    public void onRoomAdminResult(boolean flag, String text, String otherText) {
    }

    @Override
    public void onManageBlackListFinish(boolean flag, String text, String otherText, String thirdText) {
    }

    @Override
    public void onUploadImage(boolean flag, String text, String otherText,
                           String thirdText, int value) {
    }

    /**
     * onFollowListMore also delivers an ArrayList of QTFollowBean, with a second boolean in front.
     * A subclass showing both must override both.
     */
    @Override
    public void onFollowersLoaded(boolean flag, ArrayList<QTFollowBean> list) {
    }

    @Override
    public void onManagersLoaded(boolean flag, ArrayList<RoomManagerInfo> list, String text) {
    }

    @Override
    public void onGiftWallLoaded(boolean flag, ArrayList<GiftWallInfo> list, String text, String otherText) {
    }

    @Override
    public void onCarsLoaded(boolean flag, List<QTMyCarInfo> list, String text) {
    }

    /**
     * Two booleans and an int precede the bill list, and an override must keep that exact order to
     * match.
     */
    @Override
    public void onBillsLoaded(boolean flag, boolean otherFlag, int value,
                              ArrayList<QTMyBillBean> list) {
    }

    @Override
    public void onCurrentGiftLoaded(boolean flag, boolean otherFlag, QTCurrentGiftInfo info) {
    }

    /**
     * Separate from onSharePacketOpened and onNewUserSharePacket. Those two share a boolean,
     * String, String shape, while this one takes two booleans before its String.
     */
    @Override
    public void onSharePacketsChecked(boolean flag, boolean otherFlag, String text) {
    }

    @Override
    public void onFollowListMore(boolean flag, boolean otherFlag, ArrayList<QTFollowBean> list) {
    }

    @Override
    public void onMyFocusUidList(boolean flag) {
    }

    @Override
    public void onSingersLoaded(boolean flag, ArrayList<Singer> list) {
    }

    @Override
    public void onCurrentRankSynced(boolean flag, QTCurrentRankInfo info) {
    }

    @Override
    public void onModifyUserInfo(boolean flag, String text) {
    }

    /**
     * Shares its name with the RoomSettingListener callback but takes two strings instead of an
     * int and a String. A class implementing both interfaces would therefore carry two overloads.
     */
    @Override
    public void onSettingResult(boolean flag, String text, String otherText) {
    }

    /**
     * The singers the user manages come through their own callback. An override of
     * onManagersLoaded alone will not see them.
     */
    @Override
    public void onManagedSingersLoaded(boolean flag, ArrayList<RoomManagerInfo> list, String text) {
    }

    @Override
    public void onAllSelectedChanged(boolean flag) {
    }

    @Override
    public void onFamilyEntrance(boolean flag, String text) {
    }

    @Override
    public void onNewUserSharePacket(boolean flag, String text, String otherText) {
    }

    @Override
    public void onBlackListLoaded(boolean flag, ArrayList<BlackUserInfo> list, String text) {
    }

    @Override
    public void onCarUsed(boolean flag, String text) {
    }

    @Override
    public void onSharePacketOpened(boolean flag, String text, String otherText) {
    }

    @Override
    public void onOnlineStatusSet(boolean flag, String text) {
    }

    @Override
    public void onSaveDescription(boolean flag, String text) {
    }
}
