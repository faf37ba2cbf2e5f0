/*
 * Handles the HTTP response of an account login. The body is decoded with ByteCodec and parsed as
 * JSON, and the LoginInfo given to the constructor is filled with either the account identity or
 * an error type and description. Every outcome, success or failure, schedules one task through
 * ObserverManager.asyncRun. That task reports to the user info manager first and then to
 * UserInfoNotifier, both with the same LoginInfo instance. On success the head picture, the login
 * type and a cleared one-key flag are also written through ConfigMgr before the task is queued.
 */
package cn.zenrevik.show.mod.user;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.core.manager.RoomManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginCallback extends ResponseCallback {
    /**
     * The queued tasks read this field when they run. A null value here fails at the first setter
     * in onResult.
     */
    LoginInfo loginInfo = null;

    public AccountLoginCallback(LoginInfo loginchannel) {
        loginInfo = loginchannel;
    }

    @Override
    protected void release() {
    }

    @Override
    public void onResult(HttpResponse res) {
        // A null response, a failed request and an absent body all map to error type 0. The early
        // return keeps the decoding below from ever seeing a null body.
        if (res == null || !res.isSuccess() || res.data == null) {
            loginInfo.setErrorType(0);
            loginInfo.setErrorDesc("网络");
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().onLoginResult(false,loginInfo);
                    UserInfoNotifier.notifyLoginInfo(false, loginInfo);
                }
            });
            return;
        }
        String s_result1 = null;
        s_result1 = ByteCodec.decode(res.getContent());
        // Only the decoded length is logged, not the content, and it is 0 when decoding gave null.
        AppLogger.error(getClass().getSimpleName(), "sresult length:" + (s_result1 == null ? 0 : s_result1.length()));
        // TextUtils.isEmpty covers both a null and an empty decode result, and both get the same
        // error as an unparsable body.
        if (TextUtils.isEmpty(s_result1)) {
            loginInfo.setErrorType(0);
            loginInfo.setErrorDesc("系统");
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().onLoginResult(false,loginInfo);
                    UserInfoNotifier.notifyLoginInfo(false, loginInfo);
                }
            });
            return;
        }

        JSONObject jobj = null;
        try {
            jobj = new JSONObject(s_result1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // A JSON syntax error is only printed above and leaves jobj null, so malformed bodies are
        // reported here.
        if (jobj == null) {
            loginInfo.setErrorType(0);
            loginInfo.setErrorDesc("系统");
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().onLoginResult(false,loginInfo);
                    UserInfoNotifier.notifyLoginInfo(false, loginInfo);
                }
            });
            return;
        }
        // Result "succ" is the only success path and "fail" carries a server message. Any other
        // value, including a missing result key, falls to the last branch.
        if ("succ".equals(jobj.optString("result"))) {
            final String uid = jobj.optString("uid");
            final String sid = jobj.optString("sid");
            JSONObject userInfo = jobj.optJSONObject("userInfo");
            // A missing userInfo object yields an empty nickname rather than null.
            String nickName = userInfo == null ? "" : userInfo.optString("nickName");
            loginInfo.setId(uid);
            loginInfo.setSid(sid);
            loginInfo.setNickName(nickName);
            loginInfo.setType(LoginInfo.TYPE.ACCOUNT);

            // The head picture saved here is whatever loginInfo already held, because this
            // response does not set it.
            ConfigMgr.setString("", "login_headpic", loginInfo.getHeadPic(), false);// 头像
            ConfigMgr.setString("", "login_type", LoginInfo.TYPE.ACCOUNT.name(), false);
            ConfigMgr.setBoolean("", "onekey_login", false, false);

            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().onLoginResult(true,loginInfo);
                    UserInfoNotifier.notifyLoginInfo(true, loginInfo);
                }
            });
            return;
        } else if ("fail".equals(jobj.optString("result"))) {
            String msg = jobj.optString("msg");
            loginInfo.setErrorType(1);
            // The error type starts at 1 and becomes 11 when StringUtils.isNumeric accepts msg.
            // The message text is stored as the description either way.
            if (StringUtils.isNumeric(msg)) {
                loginInfo.setErrorType(11);
            }
            loginInfo.setErrorDesc(msg);
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().onLoginResult(false,loginInfo);
                    UserInfoNotifier.notifyLoginInfo(false, loginInfo);
                }
            });
            return;
        } else {
            loginInfo.setErrorType(0);
            loginInfo.setErrorDesc("网络");
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

                @Override
                public void call() {
                    RoomManager.getUserInfoMgr().onLoginResult(false,loginInfo);
                    UserInfoNotifier.notifyLoginInfo(false, loginInfo);
                }
            });
            return;
        }
    }
}
