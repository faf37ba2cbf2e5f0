/*
 * Declares the notifications a user center observer gets. They cover state and loading changes;
 * login, registration and logout results; asset, notice, photo, money, present, mount and exchange
 * data; password and teenager mode outcomes; and avatar uploads. Most methods lead with a boolean
 * success flag, and many end with a message or error String, with a typed bean or List between
 * them. Many signatures repeat under different names, so only the method name tells a receiver
 * which result it holds.
 */
package cn.zenrevik.show.callback;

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
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.mod.api.RoomHourRankParser;
import cn.zenrevik.show.mod.user.ClothingSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public interface UserCenterCallback extends EventObserver {
    /**
     * Unlike most methods below, these first five take no leading success flag.
     */
    void reset();

    void setState(int state);

    void showPlumes(ArrayList<Plume> plumes);

    /**
     * The only method here that takes an org.json JSONObject.
     */
    void parseResponse(JSONObject jsonObject);

    void setLoading(boolean isLoading);

    /**
     * onAssetCountResult carries only a flag and an int code; onAssetCodeResult adds a message
     * String after the code.
     */
    void onAssetCountResult(boolean isSuccess, int code);

    /**
     * Several methods share a parameter list and differ only by name. This one matches
     * onShellCountLoaded's (boolean, int, String) order only partly, so callers must follow each
     * declaration exactly.
     */
    void onAssetCodeResult(boolean isSuccess, int code, String message);

    /**
     * onAvatarUploaded has the same (boolean, Bitmap, String, String) shape, but its last String
     * is a message rather than a second URL.
     */
    void onAssetImageLoaded(boolean isSuccess, Bitmap bitmap, String avatarUrl, String avatarThumbnailUrl);

    /**
     * onConsumeLoaded carries one ConsumeInfo, while onConsumesUpdated carries a List of them;
     * both end with a String.
     */
    void onConsumeLoaded(boolean isSuccess, ConsumeInfo consumeInfo, String message);

    /**
     * onNoticeLoaded and onNoticeUpdated share (boolean, GetSysNoticeInfo, String); the last
     * String is named tag here and errorMessage there.
     */
    void onNoticeLoaded(boolean isSuccess, GetSysNoticeInfo message, String tag);

    /**
     * onLoginInfoLoaded and onLogoutFinished share (boolean, LoginInfo). onLoginInfoResult,
     * onLoginUpdateResult and onRegisterResult add a trailing String.
     */
    void onLoginInfoLoaded(boolean isSuccess, LoginInfo loginInfo);

    void onLoginInfoResult(boolean isSuccess, LoginInfo loginInfo, String errorMessage);

    void onUserCountLoaded(boolean isSuccess, UserInfoCntInfo userInfoCntInfo, String message);

    /**
     * Carries one MyPhotoBean, whereas onPhotosLoaded carries a List plus a ClothingSize.
     */
    void onPhotoLoaded(boolean isSuccess, MyPhotoBean info);

    /**
     * The bean is typed Object, so a receiver must cast it to the type it expects.
     */
    void onObjectLoaded(boolean isSuccess, Object bean);

    /**
     * onPasswordRetrieved, onLiveRecordSummaryLoaded, onAssetCloseError, onOAuthCancel,
     * onPasswordModified, onAccountCancelled and onGiftBagUsed all take (boolean, String).
     */
    void onPasswordRetrieved(boolean isSuccess, String message);

    /**
     * The only method here with an int placed between two Strings.
     */
    void onAssetPage(boolean isSuccess, String message, int code, String extra);

    void onFollowSingersLoaded(boolean isSuccess, String message, FollowSingerList data);

    /**
     * onSmsCodeSent, onDanmakuSent and onAssetClosePair all take (boolean, String,
     * String). Swapped String arguments compile without complaint, so argument order is the only
     * guard.
     */
    void onSmsCodeSent(boolean isSuccess, String message, String extra);

    /**
     * The only method with three Strings after the flag.
     */
    void onAssetTriple(boolean isSuccess, String message, String type, String extra);

    /**
     * The message comes before the list here, while every other list callback in this interface
     * puts its String after the list.
     */
    void onEventsLoaded(boolean isSuccess, String message, List<EventBean> list);

    /**
     * The only map-typed payload here, a HashMap from String to String.
     */
    void onMapLoaded(boolean isSuccess, HashMap<String, String> map, String errorMessage);

    void onMoneyLoaded(boolean isSuccess, List<MoneyInfo> list, String message);

    /**
     * ClothingSize comes last, after the message String.
     */
    void onPhotosLoaded(boolean isSuccess, List<MyPhotoBean> list, String message, ClothingSize size);

    /**
     * onAssetFlag and onDenyMessageToggled share (boolean, boolean), and both flags are
     * positional.
     */
    void onAssetFlag(boolean isSuccess, boolean value);

    void onDenyMessageToggled(boolean isSuccess, boolean value);

    /**
     * onShellCountLoaded, onHasPasswordLoaded and onAssetCloseFlagResult have the same parameter list. A caller reaches
     * the intended one only by its name.
     */
    void onShellCountLoaded(boolean isSuccess, boolean flag, int code, String message);

    /**
     * The only method whose first boolean is not the success flag: fromRoomLive comes before
     * isSuccess.
     */
    void onHourRankLoaded(boolean fromRoomLive, boolean isSuccess, RoomHourRankParser result);

    /**
     * onAssetFlagError, onNoticeCountLoaded, onAssetCloseFlagError, onAssetDoneFlag,
     * onAssetExitFlag, onAssetFinishFlag and onRoomAdminSet all share (boolean, boolean, String).
     */
    void onAssetFlagError(boolean isSuccess, boolean flag, String message);

    /**
     * onLoginKickOut, onUserInfoClear, onOAuthLogging, hideLoading, onUserInfoShow and
     * onUserInfoShowRefresh take no arguments.
     */
    void onLoginKickOut();

    /**
     * Its single boolean is named refreshing and is not a success flag.
     */
    void onLoginPopupClosed(boolean refreshing);

    /**
     * Shares the same (boolean, int, String) signature as onAssetCodeResult.
     */
    void onTeenagerPasswordSet(boolean isSuccess, int code, String message);

    void onAvatarUploaded(boolean isSuccess, Bitmap bitmap, String url, String message);

    void onNoticeUpdated(boolean isSuccess, GetSysNoticeInfo message, String errorMessage);

    void onLogoutFinished(boolean isSuccess, LoginInfo loginInfo);

    void onLoginUpdateResult(boolean isSuccess, LoginInfo loginInfo, String message);

    void onLiveRecordSummaryLoaded(boolean isSuccess, String message);

    void onDanmakuSent(boolean isSuccess, String message, String extra);

    void onConsumesUpdated(boolean isSuccess, List<ConsumeInfo> list, String errorMessage);

    void onHasPasswordLoaded(boolean isSuccess, boolean flag, int code, String message);

    void onNoticeCountLoaded(boolean isSuccess, boolean flag, String text);

    void onUserInfoClear();

    void onRegisterResult(boolean isSuccess, LoginInfo loginInfo, String message);

    void onAssetCloseError(boolean isSuccess, String message);

    /**
     * onAssetClosePair and onPayResult both name their last String oper.
     */
    void onAssetClosePair(boolean isSuccess, String errorMessage, String oper);

    /**
     * onPresentsLoaded, onHeldPresentsLoaded and onIdlePresentsLoaded share (boolean,
     * List<PressentInfo>, String).
     */
    void onPresentsLoaded(boolean isSuccess, List<PressentInfo> list, String message);

    void onAssetCloseFlagResult(boolean isSuccess, boolean flag, int code, String message);

    void onAssetCloseFlagError(boolean isSuccess, boolean flag, String message);

    void onOAuthLogging();

    void onOAuthCancel(boolean isSuccess, String message);

    void onPayResult(boolean isSuccess, String message, String oper);

    void onMountsLoaded(boolean isSuccess, List<MountInfo> list, String message);

    void onAssetDoneFlag(boolean isSuccess, boolean flag, String message);

    void hideLoading();

    void onPasswordModified(boolean isSuccess, String message);

    /**
     * onAssetExitPair, onAssetFinishPair, onAssetGonePair, onAssetHeld, onAssetIdle, onAssetJoined
     * and onAssetKept all take (boolean, String msg, String message) in that order.
     */
    void onAssetExitPair(boolean isSuccess, String msg, String message);

    /**
     * onNoticesLoaded and onNoticesRefreshed share (boolean, List<GetSysNoticeInfo>, String).
     */
    void onNoticesLoaded(boolean isSuccess, List<GetSysNoticeInfo> list, String errorMessage);

    void onAssetExitFlag(boolean isSuccess, boolean flag, String message);

    void onUserInfoShow();

    void onAccountCancelled(boolean isSuccess, String message);

    void onAssetFinishPair(boolean isSuccess, String msg, String message);

    void onNoticesRefreshed(boolean isSuccess, List<GetSysNoticeInfo> list, String errorMessage);

    void onAssetFinishFlag(boolean isSuccess, boolean flag, String message);

    void onUserInfoShowRefresh();

    void onGiftBagUsed(boolean isSuccess, String message);

    void onAssetGonePair(boolean isSuccess, String msg, String message);

    /**
     * onExchangeRecordsLoaded, onSingerRecordsLoaded and onExchangeListLoaded differ only in their
     * list element type; each ends with an errorMessage String.
     */
    void onExchangeRecordsLoaded(boolean isSuccess, List<DrillExchangeRecordInfo> list, String errorMessage);

    void onRoomAdminSet(boolean isSuccess, boolean flag, String message);

    void onAssetHeld(boolean isSuccess, String msg, String message);

    void onHeldPresentsLoaded(boolean isSuccess, List<PressentInfo> list, String message);

    void onAssetIdle(boolean isSuccess, String msg, String message);

    void onIdlePresentsLoaded(boolean isSuccess, List<PressentInfo> list, String message);

    void onAssetJoined(boolean isSuccess, String msg, String message);

    void onSingerRecordsLoaded(boolean isSuccess, List<SingerRecordListInfo> list, String errorMessage);

    void onAssetKept(boolean isSuccess, String msg, String message);

    void onExchangeListLoaded(boolean isSuccess, List<ExchangeListInfo> list, String errorMessage);

    /**
     * onTeenagerModeStatus and onShellExchanged have identical signatures, as do several other
     * *Message methods above.
     */
    void onTeenagerModeStatus(boolean isSuccess, String msg, String message);

    void onShellExchanged(boolean isSuccess, String msg, String message);
}
