/*
 * Performs a third-party login on its own thread. run builds a query of app and device details
 * plus the union id, encodes it with ByteCodec into a login URL, executes it with HttpSession and
 * passes the reply to handleLoginResponse. On success, user fields are copied into a LoginInfo,
 * session values are stored through ConfigMgr, and listeners are told through
 * ObserverManager.asyncRun, which calls onLoginResult and notifyLoginInfo. Every outcome clears
 * the union-id login pending flag and updates OAuthInfo's login state, with exceptions outside the
 * JSON parse handled by run's catch.
 */
package cn.zenrevik.show.mod.user;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.OAuthInfo;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.mod.sdk.SdkEventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginTask extends Thread
{

	private LoginInfo.TYPE loginType;
	private String unionId;
	
	public ThirdPartyLoginTask(LoginInfo.TYPE type, String unionId) {
		this.loginType=type;
		this.unionId=unionId;
	}

	/**
	 * run is synchronized on the thread object, so a second direct call to run on the same
	 * instance waits for the first.
	 */
	@Override
	public synchronized void run()
	{
			try
			{
				StringBuilder sb = new StringBuilder();
				
				// Every parameter, including the first, begins with "&". The whole string is
				// encoded into the q parameter rather than appended as plain query text.
				sb.append("&sx=" + AppInfo.randomId);
				sb.append("&src=" + AppInfo.apkFileName);
				sb.append("&unionId=" + unionId);

				sb.append("&dev_id=show_mobile_qt");// 第三方登录 客户端标识
				sb.append("&dev_name=qt");
				// Spaces are stripped from the model name, and an empty model becomes "arr". For
				// example, "Pixel 7" becomes "Pixel7". A name containing a space is never empty,
				// so the two branches cannot both apply.
				String deviceType = Build.MODEL;
				if (deviceType.contains(" ")) {
					deviceType = deviceType.replaceAll(" ", "");
				} else if (TextUtils.isEmpty(deviceType)) {
					deviceType = "arr";
				}
				sb.append("&devType=" + deviceType);// 设备类型
				sb.append("&devResolution=" + ScreenUtils.screenWidth + "*"
						+ ScreenUtils.screenHeight);// 设备分辨率
				
				sb.append("&from=show_ar");
				
				String url=LiveUrls.LOGIN_XIAOMI_NEW_URL+"f=show_ar&q=";
				url = url + ByteCodec.encode(StringUtils.toBytes(sb.toString()));
			
				HttpSession http = new HttpSession();
				HttpResponse rep = http.execute(url);

				LoginInfo userInfo = new LoginInfo();
				
				userInfo.setType(LoginInfo.TYPE.THIRD_XIAOMI);

				handleLoginResponse(userInfo,rep);
			} catch (Exception e1) {
				// Any exception from building the request, the HTTP call, or handleLoginResponse
				// outside its JSON handler ends here, with error type 0 and a fixed message.
				RoomManager.getUserInfoMgr().setUnionIdLoginPending(false);
				AppLogger.error("sdk","登录失败-1");
				OAuthInfo.markLoginFailed();
				final LoginInfo failInfo = new LoginInfo();
				failInfo.setType(LoginInfo.TYPE.THIRD_XIAOMI);
				failInfo.setErrorType(0);
				failInfo.setErrorDesc("登录失败-1");
				// failInfo is final so that the anonymous callback can capture it. Listeners are
				// reached through ObserverManager.asyncRun rather than called directly from this
				// worker thread.
				ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

					@Override
					public void call() {
						RoomManager.getUserInfoMgr().onLoginResult(false,failInfo);
						UserInfoNotifier.notifyLoginInfo(false, failInfo);
					}
				});
			}
	}

	/**
	 * Fills userinfo from the decoded reply and reports the result. Error type 1 marks a refusal
	 * carrying the server's msg; error type 0 marks a transport or parse failure with a fixed
	 * coded message.
	 */
	public void handleLoginResponse(final LoginInfo userinfo,HttpResponse rep) {
		if(rep!=null && rep.isSuccess() && rep.data!=null)
		{
			String data = ByteCodec.decode(rep.getContent());
			AppLogger.error(getClass().getSimpleName(),"data received");
			try
			{
				JSONObject json = new JSONObject(data);
				String result = json.optString("result");

				// Only a result of exactly "succ" counts as success.
				if(StringUtils.isNotEmpty(result) && result.equals("succ"))
				{
					// When a userInfo object is present, name, password and nick name are copied
					// from it, and the name and password are stored after encoding with
					// Base64Helper. Without one, encoded empty strings are stored in their place.
					JSONObject obj = json.optJSONObject("userInfo");
					if(obj!=null && !obj.equals("{}")){
						userinfo.setName(obj.optString("name"));
						userinfo.setPwd(obj.optString("password"));
						userinfo.setNickName(obj.optString("nickName"));
						
						ConfigMgr
						.setString("", "login_username_secret",
								Base64Helper.encode(userinfo.getName(), "UTF-8", "YOUR_KEY"), false);
						ConfigMgr.setString("", "login_password_secret", Base64Helper.encode(userinfo.getPwd(),
								"UTF-8", "YOUR_KEY"), false);
					}
					else{
						ConfigMgr.setString("", "login_username_secret", Base64Helper.encode("", "UTF-8", "YOUR_KEY"),
								false);
						ConfigMgr.setString("", "login_password_secret", Base64Helper.encode("", "UTF-8", "YOUR_KEY"),
								false);
					}

					// uid, sid, head and unionid come from the top level of the reply, not from
					// the userInfo object.
					userinfo.setId( json.optString("uid"));
					userinfo.setSid( json.optString("sid"));
					userinfo.setHeadPic( json.optString("head") );
					userinfo.setUnionId( json.optString("unionid") );
					
					// Stores the session and profile values, turns auto-login on, records the
					// login type and turns the one-key login flag off.
					ConfigMgr.setString("","login_uid",userinfo.getId(),false);
					ConfigMgr.setString("","login_sid",userinfo.getSid(),false);
					ConfigMgr.setString("","login_nickname",userinfo.getNickName(),false);
					ConfigMgr.setString("","login_headpic",userinfo.getHeadPic(),false);
					ConfigMgr.setBoolean("","login_auto_login_select",true,false);
					ConfigMgr.setString("","login_type", LoginInfo.TYPE.THIRD_XIAOMI.name(),false);
					
					ConfigMgr.setBoolean("","onekey_login", false, false);

					
					ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

						@Override
						public void call() {
							RoomManager.getUserInfoMgr().onLoginResult(true,userinfo);
							UserInfoNotifier.notifyLoginInfo(true, userinfo);
						}
					});

					// The SDK login event gets the uid here and null on the refusal and
					// parse-failure paths. The transport-failure path and run's catch post no
					// event.
					SdkEventDispatcher.postLoginEvent(userinfo.getId());

					RoomManager.getUserInfoMgr().setUnionIdLoginPending(false);
					
					OAuthInfo.markLoggedIn();
				}
				else
				{		
					OAuthInfo.markLoginFailed();
			
					String msg = json.optString("msg");
					json.optString("enum");
		
					// optString returns "" for a missing msg, so TextUtils.isEmpty catches that
					// case and the coded fallback text is used.
					String errorDesc=TextUtils.isEmpty(msg) ? "登录失败[002]" :  msg;
										
					userinfo.setErrorType(1);
					userinfo.setErrorDesc(errorDesc);
	
					ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
	
						@Override
						public void call() {
							RoomManager.getUserInfoMgr().onLoginResult(false,userinfo);
							UserInfoNotifier.notifyLoginInfo(false, userinfo);
						}
					});
	
					RoomManager.getUserInfoMgr().setUnionIdLoginPending(false);
					SdkEventDispatcher.postLoginEvent(null);
				}
			}
			catch(JSONException e)
			{
				OAuthInfo.markLoginFailed();
		
				userinfo.setErrorType(0);
				userinfo.setErrorDesc("登录失败[003]");
						
	
				ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
	
					@Override
					public void call() {
						RoomManager.getUserInfoMgr().onLoginResult(false,userinfo);
						UserInfoNotifier.notifyLoginInfo(false, userinfo);
					}
				});
	
				RoomManager.getUserInfoMgr().setUnionIdLoginPending(false);
				SdkEventDispatcher.postLoginEvent(null);
				e.printStackTrace();
			}
		}
		else
		{
			// A missing, failed or empty response is reported with error type 0 and code 001. Here
			// the pending flag is cleared before the notification is queued.
			OAuthInfo.markLoginFailed();
			userinfo.setErrorType(0);
			userinfo.setErrorDesc("登录失败[001]");
			
			RoomManager.getUserInfoMgr().setUnionIdLoginPending(false);
			ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

				@Override
				public void call() {
					RoomManager.getUserInfoMgr().onLoginResult(false,userinfo);
					UserInfoNotifier.notifyLoginInfo(false, userinfo);
				}
			});
		}

	}
}
