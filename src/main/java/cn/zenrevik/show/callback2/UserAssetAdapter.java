/*
 * Gathers the user-centre hooks: login, registration, OAuth and logout; password and teenager-mode
 * settings; notices, consumption and money records; photos, presents, mounts and exchanges; and
 * several asset results. It also has a few UI-state hooks such as setLoading, hideLoading and
 * setState. Most callbacks open with a boolean and carry a loaded object, list or strings after
 * it. None of these is read here, so null arguments pass without effect. Many share a parameter
 * list, and Java matches an override by exact signature, so the method name alone decides which
 * event a subclass receives.
 */
package cn.zenrevik.show.callback2;

import android.graphics.Bitmap;

import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.bean.DrillExchangeRecordInfo;
import cn.zenrevik.show.base.bean.EventBean;
import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.MoneyInfo;
import cn.zenrevik.show.base.bean.MountInfo;
import cn.zenrevik.show.base.bean.Plume.Plume;
import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.base.bean.SingerRecordListInfo;
import cn.zenrevik.show.base.bean.UserInfoCntInfo;
import cn.zenrevik.show.base.bean.user.ExchangeListInfo;
import cn.zenrevik.show.base.bean.user.MyPhotoBean;
import cn.zenrevik.show.callback.UserCenterCallback;
import cn.zenrevik.show.mod.api.RoomHourRankParser;
import cn.zenrevik.show.mod.user.ClothingSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * This is a no-op implementation of every UserCenterCallback method, so a subclass overrides only
 * the events it handles.
 */
public class UserAssetAdapter implements UserCenterCallback {
    @Override
    public void reset() {
    }

    /**
     * Keeps nothing, since the class has no field to hold the value. A subclass that needs the
     * state later must store its own copy.
     */
    @Override
    public void setState(int value) {
    }

    @Override
    public void showPlumes(ArrayList<Plume> list) {
    }

    /**
     * The JSONObject is ignored, null included, so no parsing takes place unless a subclass
     * overrides this.
     */
    @Override
    public void parseResponse(JSONObject json) {
    }

    /**
     * setLoading and hideLoading are separate hooks. A subclass that overrides only setLoading
     * still drops every hideLoading call.
     */
    @Override
    public void setLoading(boolean flag) {
    }

    @Override
    public void onAssetCountResult(boolean flag, int value) {
    }

    /**
     * Shares the boolean, int, String shape with onTeenagerPasswordSet. The two are distinct
     * hooks.
     */
    @Override
    public void onAssetCodeResult(boolean flag, int value, String text) {
    }

    /**
     * onAvatarUploaded takes the same boolean, Bitmap, String, String parameters. Neither hook
     * forwards to the other, and a null Bitmap is harmless here.
     */
    @Override
    public void onAssetImageLoaded(boolean flag, Bitmap bitmap, String text, String otherText) {
    }

    /**
     * Delivers a single ConsumeInfo, whereas onConsumesUpdated delivers a List of them.
     */
    @Override
    public void onConsumeLoaded(boolean flag, ConsumeInfo info, String text) {
    }

    /**
     * onNoticeUpdated has this exact parameter list, so overriding one of the two leaves the other
     * a no-op.
     */
    @Override
    public void onNoticeLoaded(boolean flag, GetSysNoticeInfo info, String text) {
    }

    /**
     * Shares the boolean, LoginInfo shape with onLogoutFinished. onLoginInfoResult,
     * onLoginUpdateResult and onRegisterResult form a second group that adds a String.
     */
    @Override
    public void onLoginInfoLoaded(boolean flag, LoginInfo info) {
    }

    @Override
    public void onLoginInfoResult(boolean flag, LoginInfo info, String text) {
    }

    @Override
    public void onUserCountLoaded(boolean flag, UserInfoCntInfo info, String text) {
    }

    @Override
    public void onPhotoLoaded(boolean flag, MyPhotoBean bean) {
    }

    /**
     * Receives an untyped Object. An override must cast it, and this class fixes no type for it.
     */
    @Override
    public void onObjectLoaded(boolean flag, Object object) {
    }

    /**
     * Each hook is its own method, so overriding one leaves the others as no-ops.
     */
    @Override
    public void onPasswordRetrieved(boolean flag, String text) {
    }

    @Override
    public void onAssetPage(boolean flag, String text, int value, String otherText) {
    }

    @Override
    public void onFollowSingersLoaded(boolean flag, String text, FollowSingerList list) {
    }

    @Override
    public void onEventsLoaded(boolean flag, String text, List<EventBean> list) {
    }

    @Override
    public void onMapLoaded(boolean flag, HashMap<String, String> map, String text) {
    }

    @Override
    public void onMoneyLoaded(boolean flag, List<MoneyInfo> list, String text) {
    }

    /**
     * The only photo loader that also carries a ClothingSize, after the list and the String.
     */
    @Override
    public void onPhotosLoaded(boolean flag, List<MyPhotoBean> list, String text, ClothingSize clothingSize) {
    }

    /**
     * onAssetFlag and onDenyMessageToggled both take just two booleans and are separate hooks.
     */
    @Override
    public void onAssetFlag(boolean flag, boolean otherFlag) {
    }

    @Override
    public void onShellCountLoaded(boolean flag, boolean otherFlag, int value, String text) {
    }

    /**
     * Its two booleans are named fromRoomLive and isSuccess, in that order, followed by the
     * RoomHourRankParser. An override that swaps them still compiles, because both are boolean.
     */
    @Override
    public void onHourRankLoaded(boolean fromRoomLive, boolean isSuccess, RoomHourRankParser parser) {
    }

    /**
     * One of several hooks taking two booleans and a String. The others are onNoticeCountLoaded,
     * onRoomAdminSet, onAssetCloseFlagError, onAssetDoneFlag, onAssetExitFlag and
     * onAssetFinishFlag.
     */
    @Override
    public void onAssetFlagError(boolean flag, boolean otherFlag, String text) {
    }

    @Override
    public void onSmsCodeSent(boolean flag, String text, String otherText) {
    }

    @Override
    public void onAssetTriple(boolean flag, String text, String otherText, String thirdText) {
    }

    /**
     * One of the argument-less hooks, with onOAuthLogging, onUserInfoShow, onUserInfoShowRefresh,
     * onUserInfoClear and reset. None calls another.
     */
    @Override
    public void onLoginKickOut() {
    }

    @Override
    public void onLoginPopupClosed(boolean flag) {
    }

    @Override
    public void onAvatarUploaded(boolean flag, Bitmap bitmap, String text, String otherText) {
    }

    @Override
    public void onNoticeUpdated(boolean flag, GetSysNoticeInfo info, String text) {
    }

    @Override
    public void onConsumesUpdated(boolean flag, List<ConsumeInfo> list, String text) {
    }

    @Override
    public void onLogoutFinished(boolean flag, LoginInfo info) {
    }

    @Override
    public void onLoginUpdateResult(boolean flag, LoginInfo info, String text) {
    }

    @Override
    public void onLiveRecordSummaryLoaded(boolean flag, String text) {
    }

    @Override
    public void onDanmakuSent(boolean flag, String text, String otherText) {
    }

    @Override
    public void onDenyMessageToggled(boolean flag, boolean otherFlag) {
    }

    @Override
    public void onNoticeCountLoaded(boolean flag, boolean otherFlag, String text) {
    }

    /**
     * The parameter list matches onShellCountLoaded, but the two are separate callbacks. Override
     * both to see both events.
     */
    @Override
    public void onHasPasswordLoaded(boolean flag, boolean otherFlag, int value,
                                        String text) {
    }

    @Override
    public void onTeenagerPasswordSet(boolean flag, int value, String text) {
    }

    /**
     * onUserInfoClear and reset are distinct hooks, and neither calls the other.
     */
    @Override
    public void onUserInfoClear() {
    }

    /**
     * onPresentsLoaded, onHeldPresentsLoaded and onIdlePresentsLoaded all take a boolean, a List
     * of PressentInfo and a String. Each is its own hook.
     */
    @Override
    public void onPresentsLoaded(boolean flag, List<PressentInfo> list, String text) {
    }

    @Override
    public void onRegisterResult(boolean flag, LoginInfo info, String text) {
    }

    @Override
    public void onAssetCloseError(boolean flag, String text) {
    }

    /**
     * One of many boolean, String, String hooks, among them onAssetExitPair, onAssetFinishPair,
     * onAssetGonePair, onAssetHeld, onAssetIdle, onAssetJoined, onAssetKept, onPayResult and
     * onSmsCodeSent. Overriding one catches only its own event.
     */
    @Override
    public void onAssetClosePair(boolean flag, String text, String otherText) {
    }

    @Override
    public void onAssetCloseFlagError(boolean flag, boolean otherFlag, String text) {
    }

    /**
     * Takes two booleans, an int and a String, the same as onShellCountLoaded and
     * onHasPasswordLoaded, as a third distinct hook.
     */
    @Override
    public void onAssetCloseFlagResult(boolean flag, boolean otherFlag, int value,
                                       String text) {
    }

    @Override
    public void onOAuthLogging() {
    }

    @Override
    public void onMountsLoaded(boolean flag, List<MountInfo> list, String text) {
    }

    @Override
    public void onOAuthCancel(boolean flag, String text) {
    }

    @Override
    public void onPayResult(boolean flag, String text, String otherText) {
    }

    @Override
    public void onAssetDoneFlag(boolean flag, boolean otherFlag, String text) {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * onNoticesRefreshed has the same signature. A subclass that lists notices on both load and
     * refresh must override both.
     */
    @Override
    public void onNoticesLoaded(boolean flag, List<GetSysNoticeInfo> list, String text) {
    }

    @Override
    public void onPasswordModified(boolean flag, String text) {
    }

    @Override
    public void onAssetExitPair(boolean flag, String text, String otherText) {
    }

    @Override
    public void onAssetExitFlag(boolean flag, boolean otherFlag, String text) {
    }

    /**
     * onUserInfoShow and onUserInfoShowRefresh take no arguments, and neither triggers the other.
     */
    @Override
    public void onUserInfoShow() {
    }

    @Override
    public void onNoticesRefreshed(boolean flag, List<GetSysNoticeInfo> list, String text) {
    }

    @Override
    public void onAccountCancelled(boolean flag, String text) {
    }

    @Override
    public void onAssetFinishPair(boolean flag, String text, String otherText) {
    }

    @Override
    public void onAssetFinishFlag(boolean flag, boolean otherFlag, String text) {
    }

    @Override
    public void onUserInfoShowRefresh() {
    }

    /**
     * Delivers DrillExchangeRecordInfo, whereas onExchangeListLoaded delivers ExchangeListInfo.
     * The element types differ, so the two cannot share one override.
     */
    @Override
    public void onExchangeRecordsLoaded(boolean flag, List<DrillExchangeRecordInfo> list, String text) {
    }

    @Override
    public void onGiftBagUsed(boolean flag, String text) {
    }

    @Override
    public void onAssetGonePair(boolean flag, String text, String otherText) {
    }

    @Override
    public void onRoomAdminSet(boolean flag, boolean otherFlag, String text) {
    }

    @Override
    public void onAssetHeld(boolean flag, String text, String otherText) {
    }

    @Override
    public void onHeldPresentsLoaded(boolean flag, List<PressentInfo> list, String text) {
    }

    @Override
    public void onAssetIdle(boolean flag, String text, String otherText) {
    }

    @Override
    public void onIdlePresentsLoaded(boolean flag, List<PressentInfo> list, String text) {
    }

    @Override
    public void onAssetJoined(boolean flag, String text, String otherText) {
    }

    @Override
    public void onSingerRecordsLoaded(boolean flag, List<SingerRecordListInfo> list, String text) {
    }

    @Override
    public void onAssetKept(boolean flag, String text, String otherText) {
    }

    @Override
    public void onExchangeListLoaded(boolean flag, List<ExchangeListInfo> list, String text) {
    }

    @Override
    public void onTeenagerModeStatus(boolean flag, String text, String otherText) {
    }

    @Override
    public void onShellExchanged(boolean flag, String text, String otherText) {
    }
}
