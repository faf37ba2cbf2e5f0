/*
 * Gives every ApplySingerCallback method an empty body, so a caller can pass an instance, or a
 * subclass that overrides only the events it needs, and every other event is dropped. The class
 * holds no state and needs no order of calls. Because the class is concrete, Java requires it to
 * implement every abstract method the interface declares, so a method added to the interface needs
 * a matching no-op here.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.applysinger.ApplySingerBankInfoBean;
import cn.zenrevik.show.base.bean.applysinger.ApplySingerIdCardInfoBean;
import cn.zenrevik.show.base.bean.applysinger.ApplySingerVideoBean;
import cn.zenrevik.show.base.bean.applysinger.BankDataBean;
import cn.zenrevik.show.base.bean.applysinger.QTApplyInfo;
import cn.zenrevik.show.callback.ApplySingerCallback;

import java.util.List;

/**
 * ApplySingerCallback/申请歌手相关回调接口空实现适配器
 *
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class ApplySingerAdapter implements ApplySingerCallback {
    @Override public void onStart() {}
    @Override public void onBankInfo(ApplySingerBankInfoBean bankInfo) {}
    @Override public void onIdCardInfo(ApplySingerIdCardInfoBean idCardInfo) {}
    @Override public void onVideoInfo(ApplySingerVideoBean video) {}
    /**
     * onSubmitResult and onSubmitFailed both take a key, but their int is named status in one and
     * content in the other; neither value is read here.
     */
    @Override public void onSubmitResult(String key, int status) {}
    @Override public void onSubmitFailed(String key, int content) {}
    @Override public void onSendCheckCode(boolean success) {}
    /**
     * onSendCheckCode and onResultCode are separate methods, so overriding only one leaves the
     * other a no-op.
     */
    @Override public void onResultCode(boolean success, int httpResult) {}
    @Override public void onApplyInfo(boolean success, QTApplyInfo applyInfo) {}
    @Override public void onSubmitApply(boolean success, String message) {}
    @Override public void onStringResult(boolean success, String key, String url) {}
    @Override public void onUploadImage(boolean success, String key, String url, long fileSize) {}
    @Override public void onStringList(boolean success, String category, String subCategory, List<String> options) {}
    /**
     * provinces, cities and dataList are passed through unread, so this default never touches null
     * or empty values.
     */
    @Override public void onBankList(boolean success, String bankName, String[] provinces, String[] cities, List<BankDataBean> dataList) {}
    @Override public void onCheckPhoneCode(boolean success, String checkResult) {}
    @Override public void onFlagStringMessage(boolean success, String operation, String detail) {}
    @Override public void onFlagMessageSecond(boolean success, String operation) {}
}
