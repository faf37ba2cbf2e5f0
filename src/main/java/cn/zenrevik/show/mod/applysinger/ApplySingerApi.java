/*
 * Declares the singer-application steps: read the current application, send and check a phone
 * code, upload ID images, and submit real name, ID number and picture URLs, on top of
 * AccompanyDownloader's methods.
 */
package cn.zenrevik.show.mod.applysinger;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.applysinger.QTApplyInfo;

public interface ApplySingerApi extends AccompanyDownloader {
    QTApplyInfo getApplyInfo();

    void queryApplyInfo(String userId, String sid);

    void sendVerifyCode(String userId, String sid, String phone);

    void checkPhoneCode(String userId, String sid, String phone, String checkCode);

    void submitApplyInfo(String userid, String sid, String realname, String idnum, String picUrls);

    void uploadImage(String userId, String sid, String filePath, long requestId);
}
