/*
 * Turns the reply to a registration request into one UserInfoNotifier.notifyRegisterResult call
 * and records the error type and message on the shared LoginInfo. The body is decoded with
 * ByteCodec and read as JSON. A "result" of "succ" counts as success and also logs a
 * registration-success page view through StatReporter.
 */
package cn.zenrevik.show.mod.user;

import android.text.TextUtils;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.base.utils.codec.ByteCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCallback extends ResponseCallback {

    LoginInfo loginInfo;

    public RegisterCallback(LoginInfo info) {
        loginInfo = info;
    }

    @Override
    public void onResult(HttpResponse response) {

        // A failed request is error type 0. It forwards the response's own errorMessage, or null
        // when there was no response at all.
        if (null == response || !response.isSuccess() || null == response.data) {
            loginInfo.setErrorType(0);
            UserInfoNotifier.notifyRegisterResult(false, loginInfo, response != null ? response.errorMessage : null);
            return;
        }

        String sresult = ByteCodec.decode(response.getContent());

        JSONObject jobject = null;
        try {
            jobject = new JSONObject(sresult);
        } catch (JSONException e) {
            e.printStackTrace();
            loginInfo.setErrorType(0);
            UserInfoNotifier.notifyRegisterResult(false, loginInfo, "数据解析异常");
            return;
        }

        String result = jobject.optString("result", "");
        if (!TextUtils.isEmpty(result) && result.equals("succ")) {
            String msg = jobject.optString("msg", "");
            loginInfo.setErrorDesc(msg);
            UserInfoNotifier.notifyRegisterResult(
                    true, loginInfo, msg);
            StatReporter.logPageView("login_register_success");
        } else {
            // On failure, an "enum" of "10" is kept as error type 10 and any other value,
            // including a missing one, becomes 1. "msg" becomes the description either way.
            String msg = jobject.optString("msg", "");
            String enum_ = jobject.optString("enum", "");
            if(enum_.equals("10")) {
                loginInfo.setErrorType(10);
            }else
                loginInfo.setErrorType(1);
            loginInfo.setErrorDesc(msg);
            UserInfoNotifier.notifyRegisterResult(
                    false, loginInfo, msg);
        }
    }

    @Override
    protected void release() {

    }

}
