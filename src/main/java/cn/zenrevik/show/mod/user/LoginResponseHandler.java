/*
 * Handles a login-info response by decoding the body as UTF-8 JSON. On status 1 it fills the
 * LoginInfo given to the constructor with sign-in data, the server time, the user object and the
 * raw body, then reports it through UserInfoNotifier.notifyLoginInfoResult. Every failure path
 * reports false with a null LoginInfo and an error text. When the server time is numeric, it is
 * also passed in milliseconds to the user info manager through an asynchronous task.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.signinfo.SignInfo;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.core.manager.RoomManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler extends ResponseCallback {

    private String tag = getClass().getName();
    LoginInfo loginInfo = null;

    public LoginResponseHandler(LoginInfo loginchannel) {
        loginInfo = loginchannel;
    }

    @Override
    protected void release() {
    }

    @Override
    public void onResult(HttpResponse res) {
        // The response's own errorMessage is forwarded when there is a response, and a null
        // response gives a null message.
        if (res == null || !res.isSuccess() || res.data == null) {
            UserInfoNotifier.notifyLoginInfoResult(false, null, res != null ? res.errorMessage : null);
            return;
        }
        String s_result = null;
        try {
            s_result = new String(res.data, "UTF-8");
            // The whole decoded body is logged at error level.
            AppLogger.error(tag, "sresult:" + s_result);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            UserInfoNotifier.notifyLoginInfoResult(false, null, "数据解析异常");
            return;
        }
        JSONObject jobject = null;
        try {
            jobject = new JSONObject(s_result);
        } catch (JSONException e1) {
            e1.printStackTrace();
            UserInfoNotifier.notifyLoginInfoResult(false, null, "数据解析异常");
            return;
        }
        int status = 0;
        status = jobject.optInt("status");
        // Status 1 is the only success. Status 7 gets a fixed message, and any other status uses
        // the server's statusdesc after decoding.
        if (1 == status) {
            String systm = jobject.optString("systm");
            JSONObject jUser = jobject.optJSONObject("user");
            if (jUser == null) {
                UserInfoNotifier.notifyLoginInfoResult(false, null, "数据解析异常");
                return;
            }
            // Both user and its signin object are required, and either one missing fails the whole
            // result with the parse-error text.
            JSONObject jSignin = jUser.optJSONObject("signin");
            if (jSignin == null) {
                UserInfoNotifier.notifyLoginInfoResult(false, null, "数据解析异常");
                return;
            }
            SignInfo signinfo = new SignInfo();
            signinfo.setCurmap(jSignin.optString("curmap"));
            signinfo.setLastmap(jSignin.optString("lastmap"));
            signinfo.setDays(jSignin.optString("days"));
            loginInfo.setSignInfo(signinfo);
            loginInfo.setSystemtime(systm);
            // The local fetch time is stored in seconds, so 12,345 ms becomes 12.
            long nowTime = System.currentTimeMillis() / 1000;
            loginInfo.setLastGetUserPageInfoTime(nowTime);
            // systm is in seconds, and multiplying by 1000 gives milliseconds, so "12" becomes
            // 12000. A non-numeric systm skips this update but is still stored as text above.
            if (StringUtils.isNumeric(systm)) {
                final long time = Long.parseLong(systm) * 1000;
                ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

                    @Override
                    public void call() {
                        RoomManager.getUserInfoMgr().setServerTime(time);
                    }
                });
            }
            // fromJS fills the same LoginInfo after the sign-in and time fields are set, and the
            // raw body is stored next to it.
            LoginInfo.fromJS(jUser, loginInfo);
            loginInfo.setMyinfoJsonObject(s_result);
            UserInfoNotifier.notifyLoginInfoResult(true, loginInfo, null);
        } else {
            String statusDesc = null;
            if (status == 7) {
                statusDesc = "登录验证失败";
            } else {
                try {
                    // A decoding failure falls back to the generic parse-error text, so a message
                    // is still sent.
                    statusDesc = StringUtils.decode(jobject.optString("statusdesc"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    statusDesc = "数据解析异常";
                }
            }
            UserInfoNotifier.notifyLoginInfoResult(false, null, statusDesc);
        }
    }

}
