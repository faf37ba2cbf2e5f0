/*
 * Turns results from user, rank, setting and black-list work into observer notifications: each
 * public static method wraps its arguments in an ObserverManager.ObserverCallback and hands it to
 * ObserverManager.notifyObservers under one observer id. Five ids are used, each with one listener
 * type: OBSERVER_USERINFO and OBSERVER_USERINFOSHOW with UserCenterCallback, OBSERVER_QT_USER_INFO
 * with RoomRankListener, OBSERVER_QT_ISETTING with RoomSettingListener and OBSERVER_BACK_LIST with
 * OperationCallback. The class keeps no state of its own and needs no call order; observers get
 * the captured values when call() runs. postBackList alone computes something inside call(),
 * merging uids into a comma-separated list read from PrefCache, and six methods write an
 * error-level AppLogger line before dispatching.
 */
package cn.zenrevik.show.mod.user;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.BlackUserInfo;
import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.bean.DrillExchangeRecordInfo;
import cn.zenrevik.show.base.bean.EventBean;
import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.base.bean.GiftWallInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.MoneyInfo;
import cn.zenrevik.show.base.bean.MountInfo;
import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.base.bean.QTCurrentGiftInfo;
import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.bean.RoomManagerInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.SingerRecordListInfo;
import cn.zenrevik.show.base.bean.UserInfoCntInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.ranking.QTCurrentRankInfo;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.bean.setting.RoomSetInfo;
import cn.zenrevik.show.base.bean.user.ExchangeListInfo;
import cn.zenrevik.show.base.bean.user.MyPhotoBean;
import cn.zenrevik.show.base.bean.user.QTMyBillBean;
import cn.zenrevik.show.base.bean.user.QTMyCarInfo;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.OperationCallback;
import cn.zenrevik.show.callback.RoomRankListener;
import cn.zenrevik.show.callback.RoomSettingListener;
import cn.zenrevik.show.callback.UserCenterCallback;
import cn.zenrevik.show.mod.api.RoomHourRankParser;

import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Forwards user-info results to the observers registered for the matching observer id.
 */
public final class UserInfoNotifier {

    /**
     * Every method in this class follows one pattern. The arguments are captured as final values
     * in an anonymous ObserverManager.ObserverCallback, and the Caller goes to notifyObservers with an
     * observer id. The id picks which registered observers are reached; the Caller's type argument
     * is the type ob has inside call(). Nothing is validated here: null, empty or contradictory
     * values (success false with data present) reach the callback exactly as passed.
     */
    public static void notifyLoginInfo(final boolean success, final LoginInfo loginInfo) {
        // ob is not declared in this class; it comes from ObserverManager.ObserverCallback, so
        // which observer object it points to is set by ObserverManager, not here.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                // success and loginInfo reach onLoginInfoLoaded as the same values and object
                // references the caller passed in.
                ob.onLoginInfoLoaded(success, loginInfo);
            }
        });
    }

    /**
     * Only a flag and a message are sent, so an onPasswordRetrieved observer gets no LoginInfo to
     * read.
     */
    public static void notifyPasswordRetrieved(final boolean success, final String message) {
        // Each call builds a new anonymous callback, so two quick calls dispatch two separate
        // callbacks, each holding its own captured values.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onPasswordRetrieved(success, message);
            }
        });
    }

    /**
     * loginInfo sits between success and message here; notifyLoginInfo sends the LoginInfo with no
     * message at all.
     */
    public static void notifyRegisterResult(final boolean success, final LoginInfo loginInfo, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onRegisterResult(success, loginInfo, message);
            }
        });
    }

    /**
     * data and message are both Strings, so swapping them at a call site still compiles; only
     * their position tells onSmsCodeSent which is which.
     */
    public static void notifySmsCodeSent(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onSmsCodeSent(success, data, message);
            }
        });
    }

    /**
     * This dispatches like notifyLoginInfo, with the same id, but calls onLoginInfoResult, so an
     * observer must implement that method to see the login result.
     */
    public static void notifyLoginInfoResult(final boolean success, final LoginInfo loginInfo, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onLoginInfoResult(success, loginInfo, message);
            }
        });
    }

    /**
     * The dispatch path is the same as notifyLoginInfo; only onLogoutFinished is called instead
     * of onLoginInfoLoaded.
     */
    public static void notifyLogoutFinished(final boolean success, final LoginInfo loginInfo) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onLogoutFinished(success, loginInfo);
            }
        });
    }

    /**
     * This carries no data; observers get only the onLoginKickOut call.
     */
    public static void notifyLoginKickOut() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onLoginKickOut();
            }
        });
    }

    /**
     * onPayResult receives data and message as given; any parsing of the pay result is left to the
     * observer.
     */
    public static void notifyPayResult(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onPayResult(success, data, message);
            }
        });
    }

    /**
     * Despite this method's name, the callback reached is onAssetClosePair, so an observer that
     * wants these results must implement that method.
     */
    public static void notifyAccountChanged(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetClosePair(success, data, message);
            }
        });
    }

    /**
     * The Bitmap is captured with the strings, so it stays reachable at least as long as this
     * callback object does.
     */
    public static void notifyAvatarUploaded(final boolean success, final Bitmap bitmap, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAvatarUploaded(success, bitmap, data, message);
            }
        });
    }

    /**
     * The callback reached is onAssetFinishPair, not a method named after user details.
     */
    public static void notifyUserDetail(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetFinishPair(success, data, message);
            }
        });
    }

    /**
     * As with notifySmsCodeSent, two Strings travel together, and only the order at the call site
     * decides which one onDanmakuSent reads as data.
     */
    public static void notifyDanmakuSent(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onDanmakuSent(success, data, message);
            }
        });
    }

    /**
     * This differs from notifyUserId only by the trailing message and by the callback,
     * onAssetCodeResult.
     */
    public static void notifyUserIdWithTag(final boolean success, final int value, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetCodeResult(success, value, message);
            }
        });
    }

    /**
     * The callback here is onAssetCountResult, with just the flag and the int; no message travels
     * with it.
     */
    public static void notifyUserId(final boolean success, final int value) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetCountResult(success, value);
            }
        });
    }

    /**
     * ClothingSize is not imported, so it resolves to a type in this package,
     * cn.zenrevik.show.mod.user; it is handed to onPhotosLoaded as the last argument.
     */
    public static void notifyPhotoList(final boolean success, final List<MyPhotoBean> photos, final String message, final ClothingSize clothingSize) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onPhotosLoaded(success, photos, message, clothingSize);
            }
        });
    }

    /**
     * The List reference goes to onMoneyLoaded as is; an empty list and a null list are both
     * forwarded without a check.
     */
    public static void notifyMoneyList(final boolean success, final List<MoneyInfo> moneyInfos, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onMoneyLoaded(success, moneyInfos, message);
            }
        });
    }

    /**
     * This one is named post*, unlike the notify* methods around it, yet the dispatch is the same:
     * onConsumesUpdated on OBSERVER_USERINFO.
     */
    public static void postConsumeList(final boolean success, final List<ConsumeInfo> consumeInfos, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onConsumesUpdated(success, consumeInfos, message);
            }
        });
    }

    /**
     * A single ConsumeInfo goes to onConsumeLoaded, while postConsumeList sends a list to
     * onConsumesUpdated; observers tell the two apart only by method.
     */
    public static void notifyConsumeInfo(final boolean success, final ConsumeInfo consumeInfo, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onConsumeLoaded(success, consumeInfo, message);
            }
        });
    }

    /**
     * onPresentsLoaded is one of three present-list callbacks; notifyPresentAll and
     * notifyPresentExtra send the same list type to onHeldPresentsLoaded and onIdlePresentsLoaded.
     */
    public static void notifyPresentList(final boolean success, final List<PressentInfo> presents, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onPresentsLoaded(success, presents, message);
            }
        });
    }

    /**
     * The callback reached is onAssetHeld, whatever the method name suggests.
     */
    public static void notifyUserFlag(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetHeld(success, data, message);
            }
        });
    }

    /**
     * Mount lists go to UserCenterCallback observers on OBSERVER_USERINFO; the car list in
     * notifyCarList goes to RoomRankListener observers on OBSERVER_QT_USER_INFO instead.
     */
    public static void notifyMountList(final boolean success, final List<MountInfo> mounts, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onMountsLoaded(success, mounts, message);
            }
        });
    }

    /**
     * The callback reached is onAssetIdle.
     */
    public static void notifyUserGroup(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetIdle(success, data, message);
            }
        });
    }

    /**
     * notifySysNoticeList and notifySysNoticeAll both send a List of GetSysNoticeInfo; this one
     * reaches onNoticesLoaded, the other onNoticesRefreshed.
     */
    public static void notifySysNoticeList(final boolean success, final List<GetSysNoticeInfo> notices, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onNoticesLoaded(success, notices, message);
            }
        });
    }

    /**
     * The second boolean is separate from success, and onAssetFlagError receives both, so a call
     * may report success true with flag false or the other way round.
     */
    public static void notifyFlagWithTag(final boolean success, final boolean flag, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetFlagError(success, flag, message);
            }
        });
    }

    /**
     * notifySysNotice and postSysNotice take identical arguments; this one calls onNoticeLoaded,
     * postSysNotice calls onNoticeUpdated.
     */
    public static void notifySysNotice(final boolean success, final GetSysNoticeInfo noticeInfo, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onNoticeLoaded(success, noticeInfo, message);
            }
        });
    }

    public static void postSysNotice(final boolean success, final GetSysNoticeInfo noticeInfo, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onNoticeUpdated(success, noticeInfo, message);
            }
        });
    }

    public static void notifySysNoticeAll(final boolean success, final List<GetSysNoticeInfo> notices, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onNoticesRefreshed(success, notices, message);
            }
        });
    }

    /**
     * Although the name mentions a count, the values sent are two booleans and a message; no
     * number reaches onNoticeCountLoaded.
     */
    public static void notifyNoticeCount(final boolean success, final boolean flag, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onNoticeCountLoaded(success, flag, message);
            }
        });
    }

    /**
     * Both the boolean and the int are forwarded in this order (flag, then value) to
     * onHasPasswordLoaded.
     */
    public static void notifyHasPassword(final boolean success, final boolean flag, final int value, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onHasPasswordLoaded(success, flag, value, message);
            }
        });
    }

    /**
     * onAssetCloseFlagError takes the same shape as notifyFlagWithTag, which calls
     * onAssetFlagError instead.
     */
    public static void notifyFlagChanged(final boolean success, final boolean flag, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetCloseFlagError(success, flag, message);
            }
        });
    }

    /**
     * This has the same argument order as notifyHasPassword; it differs only in calling
     * onShellCountLoaded.
     */
    public static void notifyShellCount(final boolean success, final boolean flag, final int value, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onShellCountLoaded(success, flag, value, message);
            }
        });
    }

    /**
     * Observers handle this list in onExchangeRecordsLoaded, separate from onExchangeListLoaded,
     * which notifyExchangeList uses for its own list type.
     */
    public static void notifyDrillRecordList(final boolean success, final List<DrillExchangeRecordInfo> records, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onExchangeRecordsLoaded(success, records, message);
            }
        });
    }

    /**
     * The callback reached is onAssetDoneFlag.
     */
    public static void notifyFlagDetail(final boolean success, final boolean flag, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetDoneFlag(success, flag, message);
            }
        });
    }

    /**
     * A single UserInfoCntInfo, not a list, goes to onUserCountLoaded.
     */
    public static void notifyUserCount(final boolean success, final UserInfoCntInfo userInfoCntInfo, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onUserCountLoaded(success, userInfoCntInfo, message);
            }
        });
    }

    /**
     * The HashMap itself is forwarded, not a copy made here, so entries the caller changes before
     * call() runs are what the observer sees.
     */
    public static void notifyUserMap(final boolean success, final HashMap<String, String> values, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onMapLoaded(success, values, message);
            }
        });
    }

    /**
     * The callback reached is onAssetExitPair.
     */
    public static void notifyUserHint(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetExitPair(success, data, message);
            }
        });
    }

    /**
     * The callback reached is onAssetGonePair.
     */
    public static void notifyUserNotice(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetGonePair(success, data, message);
            }
        });
    }

    /**
     * The flag is followed by the int value, the same order as notifyHasPassword.
     */
    public static void notifyFlagIdDetail(final boolean success, final boolean flag, final int value, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetCloseFlagResult(success, flag, value, message);
            }
        });
    }

    public static void notifyAdminFinish(final boolean success, final boolean flag, final String message) {
        // This logs at error level, not debug, and before dispatch, so the line appears even when
        // no observer is registered. notifyFlagAdmin and notifyRoomAdminSet write the same tag and
        // text, so the log line alone does not show which of the three ran.
        AppLogger.error("SendNotice", "SendNotice_OpRoomAdminFinish");
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                // Reaches onAssetExitFlag; notifyFlagAdmin and notifyRoomAdminSet send the same
                // three arguments to onAssetFinishFlag and onRoomAdminSet.
                ob.onAssetExitFlag(success, flag, message);
            }
        });
    }

    /**
     * message comes before the list here, the reverse of most list methods in this class such as
     * notifyMoneyList, and onEventsLoaded keeps that order.
     */
    public static void notifyEventList(final boolean success, final String message, final List<EventBean> events) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onEventsLoaded(success, message, events);
            }
        });
    }

    /**
     * The callback reached is onAssetJoined.
     */
    public static void notifyUserJoin(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetJoined(success, data, message);
            }
        });
    }

    /**
     * Three Strings travel together, so the order at the call site alone decides which one
     * onAssetTriple reads as data, extra or message.
     */
    public static void notifyUserTriple(final boolean success, final String data, final String extra, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetTriple(success, data, extra, message);
            }
        });
    }

    /**
     * The callback reached is onAssetKept.
     */
    public static void notifyUserKick(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetKept(success, data, message);
            }
        });
    }

    /**
     * Only the flag and one MyPhotoBean are sent; there is no message, unlike notifyPhotoList.
     */
    public static void notifyPhoto(final boolean success, final MyPhotoBean myPhotoBean) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onPhotoLoaded(success, myPhotoBean);
            }
        });
    }

    /**
     * The int value goes to onTeenagerPasswordSet between success and message.
     */
    public static void notifyTeenagerPasswordSet(final boolean success, final int value, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onTeenagerPasswordSet(success, value, message);
            }
        });
    }

    /**
     * The status arrives as a String in data; any conversion of it is done by the observer.
     */
    public static void notifyTeenagerModeStatus(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onTeenagerModeStatus(success, data, message);
            }
        });
    }

    public static void notifyFlagAdmin(final boolean success, final boolean flag, final String message) {
        AppLogger.error("SendNotice", "SendNotice_OpRoomAdminFinish");
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                // onAssetFinishFlag is the callback here; notifyAdminFinish sends the same
                // arguments to onAssetExitFlag.
                ob.onAssetFinishFlag(success, flag, message);
            }
        });
    }

    public static void notifyRoomAdminSet(final boolean success, final boolean flag, final String message) {
        // This tag and text are the same as notifyAdminFinish; the callback reached here is
        // onRoomAdminSet.
        AppLogger.error("SendNotice", "SendNotice_OpRoomAdminFinish");
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onRoomAdminSet(success, flag, message);
            }
        });
    }

    /**
     * Only two booleans are sent to onAssetFlag; there is no message.
     */
    public static void notifyFlag(final boolean success, final boolean flag) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAssetFlag(success, flag);
            }
        });
    }

    /**
     * onGiftBagUsed gets a flag and a message only, with no record of which bag was used.
     */
    public static void notifyGiftBagUsed(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onGiftBagUsed(success, message);
            }
        });
    }

    /**
     * success is handed to setLoading as its only argument; no result callback is made.
     */
    public static void notifyUserToggle(final boolean success) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.setLoading(success);
            }
        });
    }

    public static void notifyPresentAll(final boolean success, final List<PressentInfo> presents, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onHeldPresentsLoaded(success, presents, message);
            }
        });
    }

    /**
     * onIdlePresentsLoaded is the callback here, with the same argument types as
     * notifyPresentList.
     */
    public static void notifyPresentExtra(final boolean success, final List<PressentInfo> presents, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onIdlePresentsLoaded(success, presents, message);
            }
        });
    }

    /**
     * As in the admin methods, the log line comes first; its text here is SDKOperationCancel,
     * distinct from the other log lines in this class.
     */
    public static void notifyOAuthCancel(final boolean success, final String message) {
        AppLogger.error("SendNotice", "SDKOperationCancel");
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onOAuthCancel(success, message);
            }
        });
    }

    /**
     * Takes no arguments; its only effects are the SDKIsOAuthLogging log line and the
     * onOAuthLogging call.
     */
    public static void notifyOAuthLogging() {
        AppLogger.error("SendNotice", "SDKIsOAuthLogging");
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onOAuthLogging();
            }
        });
    }

    /**
     * Despite the name, the callback reached is hideLoading, after an SDKStartLogin log line.
     */
    public static void notifyLoginStart() {
        AppLogger.error("SendNotice", "SDKStartLogin");
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.hideLoading();
            }
        });
    }

    /**
     * This uses OBSERVER_USERINFOSHOW instead of OBSERVER_USERINFO, so it reaches only the
     * UserCenterCallback observers registered under that id, not those for the user-info results
     * above.
     */
    public static void notifyUserInfoShow() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFOSHOW, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onUserInfoShow();
            }
        });
    }

    /**
     * Same id as notifyUserInfoShow; the callback, onUserInfoShowRefresh, is the only difference.
     */
    public static void notifyUserInfoShowRefresh() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFOSHOW, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onUserInfoShowRefresh();
            }
        });
    }

    /**
     * This is back on OBSERVER_USERINFO, so an observer registered only for OBSERVER_USERINFOSHOW
     * does not get onUserInfoClear.
     */
    public static void notifyUserInfoClear() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onUserInfoClear();
            }
        });
    }

    /**
     * From here the id is OBSERVER_QT_USER_INFO and the listener type RoomRankListener;
     * UserCenterCallback observers on OBSERVER_USERINFO receive none of these.
     */
    public static void notifyUserPage(final boolean success, final UserPageInfo userPageInfo) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onUserPageLoaded(success, userPageInfo);
            }
        });
    }

    /**
     * The list parameter is declared as ArrayList, not List, so a caller holding only a List must
     * copy or cast it before calling.
     */
    public static void notifyRankList(final boolean success, final int value, final String message, final ArrayList<QTRankInfo> ranks) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onRankListLoaded(success, value, message, ranks);
            }
        });
    }

    /**
     * The callback reached is onSettingResult on the rank listener, not on RoomSettingListener.
     */
    public static void notifyFocusResult(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onSettingResult(success, data, message);
            }
        });
    }

    /**
     * onFollowStatus gets only success and message; no user id is passed to say which follow
     * changed.
     */
    public static void notifyFollowed(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onFollowStatus(success, message);
            }
        });
    }

    /**
     * Only success is sent; onAreaDataLoaded receives no area data itself.
     */
    public static void notifyAreaData(final boolean success) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onAreaDataLoaded(success);
            }
        });
    }

    /**
     * onModifyUserInfo gets the flag and the message; the modified values are not passed.
     */
    public static void notifyUserInfoModified(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onModifyUserInfo(success, message);
            }
        });
    }

    /**
     * Compared with notifyUserPage, this adds message and calls onUserPageUpdated instead of
     * onUserPageLoaded.
     */
    public static void notifyUserPageWithTag(final boolean success, final UserPageInfo userPageInfo, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onUserPageUpdated(success, userPageInfo, message);
            }
        });
    }

    /**
     * value comes last, after three Strings; onUploadImage takes the same order, and the Strings'
     * roles are set only by position.
     */
    public static void notifyImageUploaded(final boolean success, final String data, final String extra, final String message, final int value) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onUploadImage(success, data, extra, message, value);
            }
        });
    }

    /**
     * flag sits between success and the list; the callback is onFollowListMore, while
     * notifyFollowList uses onFollowersLoaded without a flag.
     */
    public static void notifyFollowFlag(final boolean success, final boolean flag, final ArrayList<QTFollowBean> follows) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onFollowListMore(success, flag, follows);
            }
        });
    }

    public static void notifyFollowList(final boolean success, final ArrayList<QTFollowBean> follows) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onFollowersLoaded(success, follows);
            }
        });
    }

    /**
     * notifyManagedSingers uses the same ArrayList of RoomManagerInfo, so the callback name is the
     * only thing that separates the two lists.
     */
    public static void notifyManagerList(final boolean success, final ArrayList<RoomManagerInfo> managers, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onManagersLoaded(success, managers, message);
            }
        });
    }

    /**
     * This has the same shape as notifyManagerList; it carries the singers the user manages.
     */
    public static void notifyManagedSingers(final boolean success, final ArrayList<RoomManagerInfo> managers, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onManagedSingersLoaded(success, managers, message);
            }
        });
    }

    /**
     * onBillsLoaded gets two values before the bills: a boolean flag, then an int.
     */
    public static void notifyBillList(final boolean success, final boolean flag, final int value, final ArrayList<QTMyBillBean> bills) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onBillsLoaded(success, flag, value, bills);
            }
        });
    }

    /**
     * The callback reached is onRoomAdminResult on the rank listener, unlike notifyRoomAdminSet,
     * which reaches onRoomAdminSet on UserCenterCallback.
     */
    public static void notifyAdminManaged(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onRoomAdminResult(success, data, message);
            }
        });
    }

    /**
     * Puts the uids (comma-separated) on the user's black list kept on the device, or takes them
     * off it, and posts the whole list to OBSERVER_BACK_LIST, whose observer stores it for the
     * room chat's filter.
     */
    public static void postBackList(final String uids, final boolean add) {
        // This is the only method here on OBSERVER_BACK_LIST with OperationCallback; the list work
        // below runs inside call(), not at the moment postBackList itself is called.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_BACK_LIST, new ObserverManager.ObserverCallback<OperationCallback>() {
            @Override
            public void call() {
                // Reading inside call() means the PrefCache value current at callback time is
                // used. The LinkedHashSet drops repeated uids and keeps first-seen order; a
                // missing key gives the default and splits to a single empty entry.
                Set<String> list = new LinkedHashSet<>(Arrays.asList(new PrefCache().getString("backList", "").split(",")));
                // Removes empty entries from blank or doubled commas and the -1 entry, so neither
                // counts as a uid. Example: a stored 12,,-1,34 gives the set 12, empty, -1, 34,
                // and after this line only 12 and 34.
                list.removeAll(Arrays.asList("", "-1"));
                // uids is split the same way but not filtered or trimmed, so the empty middle
                // piece of 34,,56 is added when add is true, while trailing empty pieces are
                // dropped by split. A null uids throws NullPointerException here, inside the
                // callback.
                for (String uid : uids.split(",")) {
                    // add sets the direction for every uid in this call; one call cannot add some
                    // uids and remove others.
                    if (add) {
                        // Adding a uid already present leaves the set and its order unchanged; new
                        // ones go to the end. Example: 12, 34 with uids 34,56 becomes 12, 34, 56.
                        list.add(uid);
                    } else {
                        // Removing a uid not in the set does nothing. Example: 12, 34, 56 with
                        // uids 12 and add false becomes 34, 56.
                        list.remove(uid);
                    }
                }
                // The first argument is always true, whether or not the set changed; 34 and 56
                // join to 34,56, and an empty set joins to an empty string. This method only reads
                // PrefCache, so saving the new list is left to the observer.
                ob.onOperationMessage(true, TextUtils.join(",", list));
            }
        });
    }

    /**
     * Loaded black-list users go to onBlackListLoaded on OBSERVER_QT_USER_INFO, apart from the uid
     * list that postBackList sends on OBSERVER_BACK_LIST.
     */
    public static void notifyBlackList(final boolean success, final ArrayList<BlackUserInfo> blackUsers, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onBlackListLoaded(success, blackUsers, message);
            }
        });
    }

    /**
     * Three current-rank methods share QTCurrentRankInfo: this one adds message and calls
     * onCurrentRankUpdated, notifyCurrentRankOnly calls onCurrentRankSynced and postCurrentRank
     * calls onCurrentRankLoaded.
     */
    public static void notifyCurrentRank(final boolean success, final String message, final QTCurrentRankInfo currentRankInfo) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onCurrentRankUpdated(success, message, currentRankInfo);
            }
        });
    }

    public static void notifyCurrentRankOnly(final boolean success, final QTCurrentRankInfo currentRankInfo) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onCurrentRankSynced(success, currentRankInfo);
            }
        });
    }

    /**
     * Same arguments as notifyCurrentRankOnly; observers see this one in onCurrentRankLoaded
     * instead.
     */
    public static void postCurrentRank(final boolean success, final QTCurrentRankInfo currentRankInfo) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onCurrentRankLoaded(success, currentRankInfo);
            }
        });
    }

    /**
     * flag comes between success and the gift info, and onCurrentGiftLoaded receives all three.
     */
    public static void notifyCurrentGift(final boolean success, final boolean flag, final QTCurrentGiftInfo currentGiftInfo) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onCurrentGiftLoaded(success, flag, currentGiftInfo);
            }
        });
    }

    /**
     * onManageBlackListFinish gets data, extra and message as three Strings, so their roles are
     * fixed only by position.
     */
    public static void notifyBlackListOperated(final boolean success, final String data, final String extra, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onManageBlackListFinish(success, data, extra, message);
            }
        });
    }

    /**
     * Only success is sent; onMyFocusUidList gets no list of uids.
     */
    public static void notifyFocusUidList(final boolean success) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onMyFocusUidList(success);
            }
        });
    }

    /**
     * OBSERVER_QT_ISETTING is paired with RoomSettingListener and is used only by this method and
     * notifySettingString.
     */
    public static void notifyRoomSetting(final boolean success, final RoomSetInfo roomSetInfo, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_ISETTING, new ObserverManager.ObserverCallback<RoomSettingListener>() {
            @Override
            public void call() {
                ob.onRoomSettingSaved(success, roomSetInfo, message);
            }
        });
    }

    /**
     * Despite the name, the callback is onRoomSettingFailed, and it is called with whatever
     * success value is passed, true included.
     */
    public static void notifySettingString(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_ISETTING, new ObserverManager.ObserverCallback<RoomSettingListener>() {
            @Override
            public void call() {
                ob.onRoomSettingFailed(success, message);
            }
        });
    }

    /**
     * Back on OBSERVER_USERINFO with UserCenterCallback, as are the methods down to
     * notifyExchangeList.
     */
    public static void notifyPasswordModified(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onPasswordModified(success, message);
            }
        });
    }

    /**
     * onDenyMessageToggled gets only the two booleans, with no message.
     */
    public static void notifyDenyMessageFlag(final boolean success, final boolean flag) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onDenyMessageToggled(success, flag);
            }
        });
    }

    /**
     * The observer's reset method is the callback and nothing is sent with it; notifyUserInfoClear
     * calls onUserInfoClear instead.
     */
    public static void notifyUserClear() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.reset();
            }
        });
    }

    /**
     * The RoomHourRankParser object itself is forwarded, with flag before it; any reading from it
     * is left to onHourRankLoaded.
     */
    public static void notifyHourRank(final boolean success, final boolean flag, final RoomHourRankParser roomHourRankParser) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onHourRankLoaded(success, flag, roomHourRankParser);
            }
        });
    }

    /**
     * The JSONObject goes to parseResponse with no success flag; nothing here reads or checks it.
     */
    public static void notifyUserJson(final JSONObject json) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.parseResponse(json);
            }
        });
    }

    /**
     * Unlike notifyAccountChanged, which reaches onAssetClosePair, this calls onAccountCancelled.
     */
    public static void notifyAccountCancelled(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onAccountCancelled(success, message);
            }
        });
    }

    /**
     * Despite the summary in the name, only a flag and a message string reach
     * onLiveRecordSummaryLoaded.
     */
    public static void notifyLiveRecordSummary(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onLiveRecordSummaryLoaded(success, message);
            }
        });
    }

    /**
     * The SingerRecordListInfo list goes out on OBSERVER_USERINFO, while postSingerList sends
     * Singer objects to RoomRankListener observers.
     */
    public static void notifySingerRecords(final boolean success, final List<SingerRecordListInfo> singerRecords, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onSingerRecordsLoaded(success, singerRecords, message);
            }
        });
    }

    /**
     * The exchange result comes as the data string; notifyExchangeList sends a List of
     * ExchangeListInfo to a different callback.
     */
    public static void notifyShellExchanged(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onShellExchanged(success, data, message);
            }
        });
    }

    public static void notifyExchangeList(final boolean success, final List<ExchangeListInfo> exchanges, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
            @Override
            public void call() {
                ob.onExchangeListLoaded(success, exchanges, message);
            }
        });
    }

    /**
     * This returns to OBSERVER_QT_USER_INFO and RoomRankListener for the remaining methods.
     */
    public static void notifyCarList(final boolean success, final List<QTMyCarInfo> cars, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                // The raw List cast drops the QTMyCarInfo type argument so the call fits whatever
                // element type onCarsLoaded declares; no element is converted or checked.
                ob.onCarsLoaded(success, (List) cars, message);
            }
        });
    }

    /**
     * onCarUsed gets only success and message; which car was used is not passed.
     */
    public static void notifyCarUsed(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onCarUsed(success, message);
            }
        });
    }

    /**
     * onOnlineStatusSet gets the flag and a message; the chosen status itself is not an argument.
     */
    public static void notifyOnlineStatusSet(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onOnlineStatusSet(success, message);
            }
        });
    }

    /**
     * onFamilyEntrance receives only a flag and a message string.
     */
    public static void notifyFamilyEntrance(final boolean success, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onFamilyEntrance(success, message);
            }
        });
    }

    /**
     * New-user packet data comes as a String; notifySharePacketOpened uses the same three-argument
     * shape with onSharePacketOpened.
     */
    public static void notifyNewUserSharePacket(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onNewUserSharePacket(success, data, message);
            }
        });
    }

    public static void notifySharePacketOpened(final boolean success, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onSharePacketOpened(success, data, message);
            }
        });
    }

    /**
     * The second boolean reaches onSharePacketsChecked next to success; no packet list is sent.
     */
    public static void notifySharePackets(final boolean success, final boolean flag, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onSharePacketsChecked(success, flag, message);
            }
        });
    }

    /**
     * Both the gift-wall list and a data string are sent, the list first, then data, then message.
     */
    public static void notifyGiftWall(final boolean success, final ArrayList<GiftWallInfo> giftWalls, final String data, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onGiftWallLoaded(success, giftWalls, data, message);
            }
        });
    }

    /**
     * Unlike most list methods here, no message goes with the singers.
     */
    public static void postSingerList(final boolean success, final ArrayList<Singer> singers) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onSingersLoaded(success, singers);
            }
        });
    }

    /**
     * Only the flag reaches onAllSelectedChanged; no list, empty or otherwise, is passed.
     */
    public static void notifyAllSelectedChanged(final boolean success) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
            @Override
            public void call() {
                ob.onAllSelectedChanged(success);
            }
        });
    }
}
