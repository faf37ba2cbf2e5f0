/*
 * Handles the account-login reply by decoding the body with ByteCodec, parsing it as JSON and
 * filling the LoginInfo given at construction. Every path posts a task through
 * ObserverManager.asyncRun. That task calls the user info manager's onLoginResult and then
 * UserInfoNotifier.notifyLoginInfo with the same LoginInfo. On success, the login fields and
 * encoded credentials are written to ConfigMgr before that task is posted.
 */
package cn.zenrevik.show.mod.user;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallback extends ResponseCallback{

	/**
	 * Changed in place by onResult and handed to listeners, so the caller's object ends up holding
	 * either the error type and description or the new id and session.
	 */
	LoginInfo loginInfo = null;
	
	public LoginCallback(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}
	
	@Override
	public void onResult(HttpResponse resp) {
		// Transport failure gives error type 0, described as a network error.
		if(resp==null || !resp.isSuccess() || resp.data == null){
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
		String result = ByteCodec.decode(resp.getContent());
		// Only the length of the decoded text is logged.
		AppLogger.error(getClass().getSimpleName(), "sresult length:"+(result == null ? 0 : result.length()));
		if(TextUtils.isEmpty(result))
		{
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
		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// json stays null when the body is not valid JSON, because the exception above is only
		// printed. That case is reported as a system error, the same as an empty body.
		if(json == null)
		{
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
		}else{
			String code_result = json.optString("result");
			// The result field picks the branch. "succ" logs in and "fail" is a server refusal.
			// Anything else, including a missing field, is treated as a network error.
			if("succ".equals(code_result))
			{
				String uid = json.optString("uid");
				String session_id = json.optString("sid");
				String headurl = json.optString("head");
				JSONObject userInfo = json.optJSONObject("userInfo");
				// A missing userInfo object leaves the nickname empty rather than failing the
				// login.
				String nickname = userInfo == null ? "" : userInfo.optString("nickName");

				loginInfo.setId(uid);
				loginInfo.setSid(session_id);
				loginInfo.setNickName(nickname);
				loginInfo.setHeadPic(headurl);
				
				// These writes, including turning auto-login on, happen before the notification
				// task is posted.
				ConfigMgr.setString("", "login_uid", loginInfo.getId(), false);
				ConfigMgr.setString("", "login_sid", loginInfo.getSid(), false);
				ConfigMgr.setString("", "login_nickname", loginInfo.getNickName(), false);
				ConfigMgr.setString("", "login_headpic", loginInfo.getHeadPic(), false);
				ConfigMgr.setString("", "login_username_secret", Base64Helper.encode(loginInfo.getName(),"UTF-8","YOUR_KEY"), false);
				ConfigMgr.setString("", "login_password_secret", Base64Helper.encode(loginInfo.getPwd(),"UTF-8","YOUR_KEY"), false);
				ConfigMgr.setString("", "login_type", loginInfo.getType().toString(), false);
				ConfigMgr.setBoolean("", "login_auto_login_select", true, false);
				
				ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
					
					@Override
					public void call() {
						RoomManager.getUserInfoMgr().onLoginResult(true, loginInfo);
						UserInfoNotifier.notifyLoginInfo(true, loginInfo);
					}
				});
			}else if("fail".equals(code_result))
			{
				String msg = json.optString("msg");
				// The error type is 1, or 11 when the server sends a non-empty msg. The msg
				// becomes the description even when it is empty.
				loginInfo.setErrorType(1);
				if(StringUtils.isNotEmpty(msg))
				{
					loginInfo.setErrorType(11);
				}
				loginInfo.setErrorDesc(msg);
				
				ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
					
					@Override
					public void call() {
						// Only the fail branch also shows the repeat-login dialog, before the
						// usual two notifications.
						LiveDialogs.showRepeatLoginDialog();
						RoomManager.getUserInfoMgr().onLoginResult(false, loginInfo);
						UserInfoNotifier.notifyLoginInfo(false, loginInfo);
					}
				});
			}else
			{
				loginInfo.setErrorType(0);
				loginInfo.setErrorDesc("网络");
				
				ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
					
					@Override
					public void call() {
						RoomManager.getUserInfoMgr().onLoginResult(false, loginInfo);
						UserInfoNotifier.notifyLoginInfo(false, loginInfo);
					}
				});
			}
		}
	}

	@Override
	protected void release() {
		
	}

}
