/*
 * Performs a one-key login. run() turns a JSON payload into an encoded query, sends it with
 * HttpSession on this thread and passes a LoginInfo of type ACCOUNT to handleLoginResult.
 * handleLoginResult sorts the reply into success or one of three failures and fills that
 * LoginInfo. It then hands the object through ObserverManager.syncRun to both the user-info
 * manager and UserInfoNotifier. On success, session and profile fields are saved with ConfigMgr.
 */
package cn.zenrevik.mod.login;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.show.mod.user.UserInfoNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginThread extends Thread{

	/**
	 * Raw JSON payload holding appId, accessToken, telecom, timestamp, randoms, device, version
	 * and sign; it is parsed only inside run(), so construction never fails on bad input.
	 */
	private String json;

	public OneKeyLoginThread(String json) {
		super();
		this.json = json;
	}
	
	@Override
	public void run() {
		try {
			// Missing keys come back from optString as empty strings, so the request is still sent
			// with blank values; only unparsable JSON reaches the catch below, which logs and
			// dispatches no login result.
			JSONObject ky = new JSONObject(json);
			StringBuilder sb = new StringBuilder("");
	        sb.append("&appId=" + ky.optString("appId"));
	        sb.append("&accessToken=" + ky.optString("accessToken"));
	        sb.append("&telecom=" + ky.optString("telecom"));
	        sb.append("&timestamp=" + ky.optString("timestamp"));
	        sb.append("&randoms=" +ky.optString("randoms"));
	        sb.append("&device=" + ky.optString("device"));
	        sb.append("&syVersion=" + ky.optString("version"));
	        sb.append("&sign=" + ky.optString("sign"));
	        sb.append("&sx=" + AppInfo.randomId);
	        sb.append("&src=" + AppInfo.apkFileName );
	        sb.append("&from=show_ar");
	        sb.append("&dev_id=show_mobile_qt");
	        sb.append("&dev_name=qt");
	            sb.append("&devResolution=" + ScreenUtils.screenWidth + "*" + ScreenUtils.screenHeight);
	            String model = Build.MODEL;
	            // Spaces are stripped, e.g. "Pixel 7" becomes "Pixel7"; an empty model is replaced
	            // with arr.
	            model = (model.contains(" ") ? model.replaceAll(" ", "") : (TextUtils.isEmpty(model) ? "arr" : model));
	            sb.append("&devType=" + model);
	        // The whole parameter string, including its leading &, is turned into bytes and
	        // encoded as a single q value, so only f=show_ar stays readable in the URL.
	        String url = LiveUrls.ONE_CLICK_LOGIN_URL + "f=show_ar&q=" + ByteCodec.encode(StringUtils.toBytes(sb.toString()));
			HttpSession session =new HttpSession();
			// Blocking call on this thread; a null or failed response is sorted out in
			// handleLoginResult, not here.
			HttpResponse response = session.execute(url);
			
			//登录坐席定义账户登录的标志位
			final LoginInfo info = new LoginInfo();
			info.setType(LoginInfo.TYPE.ACCOUNT);
			
			handleLoginResult(info, response);
			
		} catch (JSONException e) {
			Log.e("OneKeyLoginHandle", e.toString());
		}
	}

	/**
	 * Sorts the reply into transport failure (error type 0, [001]), server refusal (error type 1,
	 * server msg or [002]), a decoded body that is not JSON (error type 0, [003]) and success.
	 * Every path ends by passing the same info to onLoginResult and notifyLoginInfo, with false on
	 * each failure.
	 */
	private void handleLoginResult(final LoginInfo info, HttpResponse response) {

		if(null == response || !response.isSuccess() || null == response.data){
			AppLogger.error(this.getClass().getSimpleName(), "null == oneKeyLoginResult || !oneKeyLoginResult.isOk() || oneKeyLoginResult.data == null");
			info.setErrorType(0);
			info.setErrorDesc("登录失败[001]");
			ToastUtils.show("一键登录失败");
			ObserverManager.syncRun(new ObserverManager.TaskCallback() {
				@Override
				public void call() {
					RoomManager.getUserInfoMgr().onLoginResult(false, info);
					UserInfoNotifier.notifyLoginInfo(false, info);
				}
			});
			return;
		}

		// The reply body is ByteCodec-encoded like the request and must be decoded before JSON
		// parsing.
		String data = ByteCodec.decode(response.getContent());
		AppLogger.error(this.getClass().getSimpleName(), "data received");

		try {
			JSONObject djo = new JSONObject(data);
			String resultFlag = djo.optString("result");
			// Only the exact string succ counts as success; any other or absent result goes to the
			// refusal branch.
			if(StringUtils.isNotEmpty(resultFlag) && resultFlag.equals("succ")) {
				JSONObject ui = djo.optJSONObject("userInfo");
				boolean hasUserInfo = true;
				if(ui == null || ui.equals("{}")){
					hasUserInfo = false;
				}
				
				// Without userInfo, name and nickname are never set on info, so the nickname saved
				// below holds whatever LoginInfo starts with.
				if(hasUserInfo) {
					info.setName(ui.optString("name"));
					// The password in the reply is not kept: the login page refills it only after an account
					// login that was not one-key, so nothing would read it back.
					info.setPwd("");
					info.setNickName(ui.optString("nickName"));
					
					//获取用户名并且使用规则加密，将加密的用户名保存起来
					ConfigMgr.setString("", "login_username_secret", Base64Helper.encode(info.getName(), "UTF-8", "YOUR_KEY"), false);
					ConfigMgr.setString("", "login_password_secret", Base64Helper.encode(info.getPwd(), "UTF-8", "YOUR_KEY"), false);
				} else {
					// With no userInfo both secret keys are overwritten with the encoded empty
					// string, so credentials from an earlier login are not left behind.
					ConfigMgr.setString("", "login_username_secret", Base64Helper.encode("", "UTF-8", "YOUR_KEY"), false);
					ConfigMgr.setString("", "login_password_secret", Base64Helper.encode("", "UTF-8", "YOUR_KEY"), false);
				}
				
				info.setId(djo.optString("uid"));
				info.setSid(djo.optString("sid"));
				info.setHeadPic(djo.optString("head"));
				
				ConfigMgr.setString("", "login_uid", info.getId(), false);
				ConfigMgr.setString("", "login_sid", info.getSid(), false);
				ConfigMgr.setString("", "login_nickname", info.getNickName(), false);
				ConfigMgr.setString("", "login_headpic", info.getHeadPic(), false);
				// Flags the session for auto-login and records that it came from one-key login.
				ConfigMgr.setBoolean("", "login_auto_login_select", true, false);
				ConfigMgr.setString("", "login_type", LoginInfo.TYPE.ACCOUNT.name(), false);
				ConfigMgr.setBoolean("", "onekey_login", true, false);

				//通知登录成功
				ObserverManager.syncRun(new ObserverManager.TaskCallback() {
					@Override
					public void call() {
						RoomManager.getUserInfoMgr().onLoginResult(true, info);
						UserInfoNotifier.notifyLoginInfo(true, info);
					}
				});
			} else {
				AppLogger.error(this.getClass().getSimpleName(), "登录失败:"+"esultFlag not equals succ");
				String message = djo.optString("msg");
				String errType = djo.optString("enum");
				// A blank server message falls back to the [002] description.
				if(TextUtils.isEmpty(message)) {
					message = "登录失败[002]";
				}
				
				ToastUtils.show("一键登录失败");
				
				info.setErrorType(1);
				info.setErrorDesc(message);

				ObserverManager.syncRun(new ObserverManager.TaskCallback() {
					@Override
					public void call() {
						RoomManager.getUserInfoMgr().onLoginResult(false, info);
						UserInfoNotifier.notifyLoginInfo(false, info);
					}
				});
			}
		} catch (JSONException e) {
			AppLogger.error(this.getClass().getSimpleName(), "JSONException:"+e.getMessage());

			ToastUtils.show("一键登录失败");
			
			//登录异常
			info.setErrorType(0);
			info.setErrorDesc("登录失败[003]");

			ObserverManager.syncRun(new ObserverManager.TaskCallback() {
				@Override
				public void call() {
					RoomManager.getUserInfoMgr().onLoginResult(false, info);
					UserInfoNotifier.notifyLoginInfo(false, info);
				}
			});
		}
	}
}
