/*
 * Finishes an anonymous login from its HTTP reply by filling the shared LoginInfo and announcing
 * the outcome. Each exit path first sets either the error fields or the anonymous uid and sid on
 * loginInfo. It then queues one task through ObserverManager.asyncRun. That task calls the
 * user-info manager's onLoginResult and then UserInfoNotifier.notifyLoginInfo, in that order, with
 * the same success flag. Only a JSON "status" of 1 that carries a "user" object counts as success.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnonyLoginCallback extends ResponseCallback {

    /**
     * The caller's LoginInfo, changed in place so the notified listeners see the error or
     * credentials set here. It must not be null, since every path writes to it before notifying.
     */
    LoginInfo loginInfo = null;

    public AnonyLoginCallback(LoginInfo info) {
        loginInfo = info;
    }

    @Override
    public void onResult(HttpResponse response) {

        // A null reply, a failed request and a missing body are all reported the same way: a
        // network error with error type 0.
        if (null == response || !response.isSuccess() || null == response.data) {
            loginInfo.setErrorType(0);
            loginInfo.setErrorDesc("网络");
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().onLoginResult(false, loginInfo);
                    UserInfoNotifier.notifyLoginInfo(false, loginInfo);
                }
            });
            return;
        }

        String sresult = null;
        try {
            sresult = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            loginInfo.setErrorType(0);
            loginInfo.setErrorDesc("系统");
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().onLoginResult(false, loginInfo);
                    UserInfoNotifier.notifyLoginInfo(false, loginInfo);
                }
            });
            return;
        }

        JSONObject jobject = null;
        try {
            jobject = new JSONObject(sresult);
        } catch (JSONException e) {
            loginInfo.setErrorType(0);
            loginInfo.setErrorDesc("系统");
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().onLoginResult(false, loginInfo);
                    UserInfoNotifier.notifyLoginInfo(false, loginInfo);
                }
            });
            e.printStackTrace();
            return;
        }

        // getInt and getJSONObject throw when "status" or "user" is missing or of the wrong type.
        // The catch then drops to the generic failure below, as does any status other than 1. A
        // missing "id" or "sid" inside "user" becomes an empty string, not a failure.
        int status = 0;
        try {
            status = jobject.getInt("status");
            if (status == 1) {
                JSONObject jusers = jobject.getJSONObject("user");
                loginInfo.setAnonyUid(jusers.optString("id", ""));
                loginInfo.setAnonySid(jusers.optString("sid", ""));
                ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                    @Override
                    public void call() {
                        RoomManager.getUserInfoMgr().onLoginResult(true, loginInfo);
                        UserInfoNotifier.notifyLoginInfo(true, loginInfo);
                    }
                });
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loginInfo.setErrorType(0);
        loginInfo.setErrorDesc("系统");
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                RoomManager.getUserInfoMgr().onLoginResult(false, loginInfo);
                UserInfoNotifier.notifyLoginInfo(false, loginInfo);
            }
        });
    }

    @Override
    protected void release() {

    }


}
