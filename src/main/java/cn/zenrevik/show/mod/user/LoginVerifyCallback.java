/*
 * Checks a login-verification response and reports through UserInfoNotifier.notifyLogoutFinished
 * with the LoginInfo passed in. Status 1 reports true and leaves the LoginInfo unchanged. Every
 * failure, whether transport, encoding, JSON or any other status, first sets error type 0 and then
 * reports false.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerifyCallback extends ResponseCallback {
    LoginInfo loginInfo;

    public LoginVerifyCallback(LoginInfo _loginInfo) {
        loginInfo = _loginInfo;
    }

    @Override
    public void onResult(HttpResponse res) {
        // A null response, a failed request and an absent body are all reported the same way as a
        // non-1 status.
        if (res == null || !res.isSuccess() || res.data == null) {
            loginInfo.setErrorType(0);
            UserInfoNotifier.notifyLogoutFinished(false, loginInfo);
            return;
        }
        String s_result = null;
        try {
            s_result = new String(res.data, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            loginInfo.setErrorType(0);
            UserInfoNotifier.notifyLogoutFinished(false, loginInfo);
            e2.printStackTrace();
            return;
        }

        try {
            // the login is verified only when the server reports status 1
            JSONObject jobject = new JSONObject(s_result);
            if (1 == jobject.optInt("status")) {
                UserInfoNotifier.notifyLogoutFinished(true, loginInfo);
            } else {
                loginInfo.setErrorType(0);
                UserInfoNotifier.notifyLogoutFinished(false, loginInfo);
            }
            return;
        } catch (JSONException e1) {
            e1.printStackTrace();
            loginInfo.setErrorType(0);
            UserInfoNotifier.notifyLogoutFinished(false, loginInfo);
            return;
        }
    }

    @Override
    protected void release() {
    }
}
