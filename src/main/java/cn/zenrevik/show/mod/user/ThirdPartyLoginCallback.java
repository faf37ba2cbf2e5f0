/*
 * Completes a QQ or Sina third-party login from its HTTP reply, stores account and session details
 * in ConfigMgr, and reports the result. The body is decoded with ByteCodec, parsed as JSON and
 * branched on "result". "succ" fills and persists loginInfo, and "fail" reports the server
 * message. Anything else, like network failures and empty or malformed replies, is a system error
 * of type 0. Each path ends by queuing one ObserverManager.asyncRun task that calls onLoginResult
 * and then notifyLoginInfo with the same flag.
 */
package cn.zenrevik.show.mod.user;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginCallback extends ResponseCallback {

    /**
     * Shared with the caller and changed in place. The queued tasks read it later, so every field
     * must be set before asyncRun is called.
     */
    LoginInfo loginInfo = null;

    public ThirdPartyLoginCallback(LoginInfo info) {
        loginInfo = info;
    }

    @Override
    public void onResult(HttpResponse response) {

        String errMsg = null;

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


        String sresult = ByteCodec.decode(response.getContent());
        // the response carries session and account credentials, so only its size is logged
        AppLogger.error(getClass().getSimpleName(), "sresult length:" + (sresult == null ? 0 : sresult.length()));
        if (TextUtils.isEmpty(sresult)) {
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

        // A JSONException is only logged here; the null check below then reports it as a system
        // error.
        JSONObject jobject = null;
        try {
            jobject = new JSONObject(sresult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jobject == null) {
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

        String result = jobject.optString("result", "");
        if ("succ".equals(result)) {
            // When "userInfo" is an object, its name and password are copied into loginInfo and
            // stored encoded with Base64Helper. Otherwise both stored keys are overwritten with
            // the encoding of an empty string, so earlier values do not remain.
            JSONObject userInfo = jobject.optJSONObject("userInfo");
            if(userInfo != null && !userInfo.equals("{}")){
                loginInfo.setName(userInfo.optString("name"));
                loginInfo.setPwd(userInfo.optString("password"));
                ConfigMgr.setString("","login_username_secret", Base64Helper.encode(loginInfo.getName(), "UTF-8", "YOUR_KEY"), false);
                ConfigMgr.setString("","login_password_secret",Base64Helper.encode(loginInfo.getPwd(), "UTF-8", "YOUR_KEY"), false);
            }else {
                ConfigMgr.setString("","login_username_secret", Base64Helper.encode("", "UTF-8", "YOUR_KEY"), false);
                ConfigMgr.setString("","login_password_secret",Base64Helper.encode("", "UTF-8", "YOUR_KEY"), false);
            }

            String id = jobject.optString("uid");
            String sid = jobject.optString("sid");

            loginInfo.setId(id);
            loginInfo.setSid(sid);

            // This replaces any name taken from userInfo above. The encoded name was already
            // stored, so loginInfo ends up holding "uname" while the config keeps the userInfo
            // name.
            loginInfo.setName(jobject.optString("uname"));

            // The nickname comes from "qqname" for QQ and "kwname" for Sina; any other type leaves
            // it unchanged.
            if(loginInfo.getType() == LoginInfo.TYPE.THIRD_QQ) {
                loginInfo.setNickName(jobject.optString("qqname"));
            }else if (loginInfo.getType() == LoginInfo.TYPE.THIRD_SINA) {
                loginInfo.setNickName(jobject.optString("kwname"));
            }
            loginInfo.setHeadPic(jobject.optString("head"));

            // Persists the token, expiry, uid, sid, nickname and head picture under fixed keys.
            // The access token and expiry come from loginInfo as the caller supplied them, not
            // from this reply.
            ConfigMgr.setString("","third_access_token",loginInfo.getAccessToken(),false);
            ConfigMgr.setString("","third_expires_in",loginInfo.getExpiresIn(), false);
            ConfigMgr.setString("","login_uid",loginInfo.getId(), false);
            ConfigMgr.setString("","login_sid",loginInfo.getSid(), false);
            ConfigMgr.setString("","login_nickname",loginInfo.getNickName(), false);
            ConfigMgr.setString("","login_headpic",loginInfo.getHeadPic(), false);

            // Turns on auto-login and turns off one-key login. login_type stores THIRD_SINA only
            // for Sina and THIRD_QQ for every other type.
            ConfigMgr.setBoolean("","login_auto_login_select",true, false);
            ConfigMgr.setString("","login_type", (loginInfo.getType() == LoginInfo.TYPE.THIRD_SINA ? LoginInfo.TYPE.THIRD_SINA : LoginInfo.TYPE.THIRD_QQ).name(), false);
            ConfigMgr.setBoolean("","onekey_login",false, false);
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().onLoginResult(true, loginInfo);
                    UserInfoNotifier.notifyLoginInfo(true, loginInfo);
                }
            });
            return;

        } else if ("fail".equals(result)) {
            // optString returns "" when "msg" is absent, which falls back to a default failure
            // text. This branch uses error type 1, unlike the type 0 system errors.
            errMsg = jobject.optString("msg");
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "登录失败";
            }
            loginInfo.setErrorType(1);
            loginInfo.setErrorDesc(errMsg);
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().onLoginResult(false, loginInfo);
                    UserInfoNotifier.notifyLoginInfo(false, loginInfo);
                }
            });
            return;

        } else {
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
    }

    @Override
    protected void release() {

    }

}
