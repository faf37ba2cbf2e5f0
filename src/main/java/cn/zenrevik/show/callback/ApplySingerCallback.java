/*
 * Declares the notifications an observer gets around a singer application: start, result codes,
 * application info, submission, image upload, string and bank lists, phone code checks, and
 * identity card, bank and video details. Most methods lead with a boolean success flag followed by
 * a message String and then any payload.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.applysinger.ApplySingerBankInfoBean;
import cn.zenrevik.show.base.bean.applysinger.ApplySingerIdCardInfoBean;
import cn.zenrevik.show.base.bean.applysinger.ApplySingerVideoBean;
import cn.zenrevik.show.base.bean.applysinger.BankDataBean;
import cn.zenrevik.show.base.bean.applysinger.QTApplyInfo;
import cn.zenrevik.show.event.EventObserver;

import java.util.List;

public interface ApplySingerCallback extends EventObserver {
    public void onStart();

    public void onResultCode(boolean isSuccess, int code);

    public void onApplyInfo(boolean isSuccess, QTApplyInfo qtApplyInfo);

    void onSubmitApply(boolean success, String message);

    /**
     * onStringResult and onFlagStringMessage share the same (boolean, String, String) parameter
     * list, so only the method name separates them.
     */
    void onStringResult(boolean success, String message, String additional);

    /**
     * The trailing long timestamp makes this the only upload-style result here with a numeric
     * extra.
     */
    void onUploadImage(boolean success, String message, String additional, long timestamp);

    /**
     * A path String sits between the message and the String list.
     */
    void onStringList(boolean success, String message, String path, List<String> list);

    /**
     * Two String arrays and a BankDataBean list arrive together in one call.
     */
    void onBankList(boolean success, String message, String[] accountTypes, String[] bankNames, List<BankDataBean> list);

    /**
     * onSubmitResult and onSubmitFailed share (String, int) with no success flag, and their code
     * comes after the message.
     */
    void onSubmitResult(String message, int code);

    /**
     * onCheckPhoneCode and onFlagMessageSecond share (boolean, String).
     */
    void onCheckPhoneCode(boolean success, String message);

    void onFlagStringMessage(boolean success, String message, String additional);

    void onFlagMessageSecond(boolean success, String message);

    /**
     * Unlike the flagged results, these three methods carry only their bean, with no success flag.
     */
    void onIdCardInfo(ApplySingerIdCardInfoBean info);

    void onBankInfo(ApplySingerBankInfoBean info);

    void onVideoInfo(ApplySingerVideoBean info);

    void onSendCheckCode(boolean success);

    void onSubmitFailed(String errorMsg, int errorCode);
}
