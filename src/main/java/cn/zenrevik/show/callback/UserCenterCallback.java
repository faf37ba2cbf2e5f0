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

/**
 * Every method here is abstract with no default body, so each implementer must supply all of them.
 * Adding a method breaks every implementing class until it adds one too. Extending EventObserver
 * lets an implementer be passed wherever an EventObserver is accepted.
 */
public interface UserCenterCallback extends EventObserver {
    void reset();

    void setState(int state);

    /**
     * Takes a concrete ArrayList, not List, so callers must pass an ArrayList or a subclass of it.
     */
    void showPlumes(ArrayList<Plume> plumes);

    void parseResponse(JSONObject jsonObject);

    void setLoading(boolean isLoading);

    void onResultCode(boolean isSuccess, int code);

    /**
     * Several methods share a parameter list and differ only by name. This one matches
     * onFlagResult's (boolean, int, String) order only partly, so callers must follow each
     * declaration exactly.
     */
    void onResultCodeMessage(boolean isSuccess, int code, String message);

    void onBitmapResult(boolean isSuccess, Bitmap bitmap, String avatarUrl, String avatarThumbnailUrl);

    void onConsumeInfo(boolean isSuccess, ConsumeInfo consumeInfo, String message);

    void onSysNotice(boolean isSuccess, GetSysNoticeInfo message, String tag);

    void onLogin(boolean isSuccess, LoginInfo loginInfo);

    void onLoginWithMessage(boolean isSuccess, LoginInfo loginInfo, String errorMessage);

    void onUserInfoCnt(boolean isSuccess, UserInfoCntInfo userInfoCntInfo, String message);

    void onPhoto(boolean isSuccess, MyPhotoBean info);

    void onObjectResult(boolean isSuccess, Object bean);

    void onStringResult(boolean isSuccess, String message);

    void onResultWithCode(boolean isSuccess, String message, int code, String extra);

    void onFollowList(boolean isSuccess, String message, FollowSingerList data);

    /**
     * onStringPair, onStringPairMessage and onStringMessageFirst all take (boolean, String,
     * String). Swapped String arguments compile without complaint, so argument order is the only
     * guard.
     */
    void onStringPair(boolean isSuccess, String message, String extra);

    void onStringTriple(boolean isSuccess, String message, String type, String extra);

    void onEventList(boolean isSuccess, String message, List<EventBean> list);

    /**
     * Declared with HashMap rather than Map, so a TreeMap or other Map implementation cannot be
     * passed.
     */
    void onMap(boolean isSuccess, HashMap<String, String> map, String errorMessage);

    void onMoneyList(boolean isSuccess, List<MoneyInfo> list, String message);

    void onPhotoListSize(boolean isSuccess, List<MyPhotoBean> list, String message, ClothingSize size);

    void onFlag(boolean isSuccess, boolean value);

    /**
     * onFlagResult, onFlagCode and onFlagCodeResult have the same parameter list. A caller reaches
     * the intended one only by its name.
     */
    void onFlagResult(boolean isSuccess, boolean flag, int code, String message);

    void onRank(boolean isSuccess, boolean isGood, RoomHourRankParser result);

    void onFlagMessage(boolean isSuccess, boolean flag, String message);

    void refresh();

    void setRefreshing(boolean refreshing);

    void onCodeResult(boolean isSuccess, int code, String message);

    void onBitmapMessage(boolean isSuccess, Bitmap bitmap, String url, String message);

    void onNoticeResult(boolean isSuccess, GetSysNoticeInfo message, String errorMessage);

    void onLoginResult(boolean isSuccess, LoginInfo loginInfo);

    void onLoginResultMessage(boolean isSuccess, LoginInfo loginInfo, String message);

    void onStringMessage(boolean isSuccess, String message);

    void onStringPairMessage(boolean isSuccess, String message, String extra);

    void onConsumeList(boolean isSuccess, List<ConsumeInfo> list, String errorMessage);

    void onFlagCode(boolean isSuccess, boolean flag, int code, String message);

    void onFlagText(boolean isSuccess, boolean flag, String text);

    void clearData();

    void onLoginInfoMessage(boolean isSuccess, LoginInfo loginInfo, String message);

    void onTextResult(boolean isSuccess, String message);

    void onStringMessageFirst(boolean isSuccess, String errorMessage, String oper);

    void onPressentList(boolean isSuccess, List<PressentInfo> list, String message);

    void onFlagCodeResult(boolean isSuccess, boolean flag, int code, String message);

    void onFlagTextResult(boolean isSuccess, boolean flag, String message);

    void dismissDialog();

    void onTextReply(boolean isSuccess, String message);

    void onStringResultSecond(boolean isSuccess, String message, String oper);

    void onMountList(boolean isSuccess, List<MountInfo> list, String message);

    void onFlagStringMessage(boolean isSuccess, boolean flag, String message);

    void hideLoading();

    void onTextStatus(boolean isSuccess, String message);

    void onSysNoticeMessage(boolean isSuccess, String msg, String message);

    void onSysNoticeList(boolean isSuccess, List<GetSysNoticeInfo> list, String errorMessage);

    void onFlagTextReply(boolean isSuccess, boolean flag, String message);

    void showEmpty();

    void onTextUpdate(boolean isSuccess, String message);

    void onSysNoticeStringMessage(boolean isSuccess, String msg, String message);

    void onSysNoticeListFirst(boolean isSuccess, List<GetSysNoticeInfo> list, String errorMessage);

    void onSysNoticeFlag(boolean isSuccess, boolean flag, String message);

    void showError();

    void onTextResponse(boolean isSuccess, String message);

    void onExchangeRecordMessage(boolean isSuccess, String msg, String message);

    /**
     * The list element type differs per method here (DrillExchangeRecordInfo, PressentInfo,
     * SingerRecordListInfo, ExchangeListInfo), so the compiler does catch a wrong list type.
     */
    void onExchangeRecordList(boolean isSuccess, List<DrillExchangeRecordInfo> list, String errorMessage);

    void onExchangeRecordFlag(boolean isSuccess, boolean flag, String message);

    void onPressentStringMessage(boolean isSuccess, String msg, String message);

    void onPressentListSecond(boolean isSuccess, List<PressentInfo> list, String message);

    void onPressentStringFirst(boolean isSuccess, String msg, String message);

    void onPressentListThird(boolean isSuccess, List<PressentInfo> list, String message);

    void onSingerRecordMessage(boolean isSuccess, String msg, String message);

    void onSingerRecordList(boolean isSuccess, List<SingerRecordListInfo> list, String errorMessage);

    void onExchangeMessage(boolean isSuccess, String msg, String message);

    void onExchangeList(boolean isSuccess, List<ExchangeListInfo> list, String errorMessage);

    /**
     * onRecordMessage and onRecordStringMessage have identical signatures, as do several other
     * *Message methods above.
     */
    void onRecordMessage(boolean isSuccess, String msg, String message);

    void onRecordStringMessage(boolean isSuccess, String msg, String message);
}
