/*
 * Completes a WeChat login in two steps on the thread that calls onResult. It first reads the
 * token reply, then builds and sends the app's own login request, and handleLoginResponse handles
 * that reply. The token fields, a signature over them and device details are kept in wxInfo, which
 * handleLoginResponse later reads to build the saved wx_secret_string. Results reach listeners
 * through the user info manager's onLoginResult and UserInfoNotifier.notifyLoginInfo. The one
 * exception is an empty token reply, which notifies observers directly.
 */
package cn.zenrevik.show.mod.user;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.WxInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.show.base.utils.codec.Md5Helper;
import cn.zenrevik.show.callback.UserCenterCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginCallback extends ResponseCallback{
	/**
	 * Filled by onResult and read by handleLoginResponse. There is one instance per callback, so
	 * reusing the callback for a second login overwrites it.
	 */
	WxInfo wxInfo = new WxInfo();

	@Override
	public void onResult(HttpResponse resp) {
		String result = null;
		// The token reply is used as raw content, not passed through ByteCodec.decode as the login
		// reply is below.
		if(resp!=null && resp.isSuccess() && resp.getContent() !=null){
			result = resp.getContent();
		}
		final LoginInfo loginInfo = new LoginInfo();
		loginInfo.setType(LoginInfo.TYPE.THIRD_WX);
		// An empty token reply goes to OBSERVER_USERINFO observers through onLoginInfoLoaded, not
		// through onLoginResult, and sets no error type.
		if(TextUtils.isEmpty(result)){
			ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
				@Override
				public void call() {
					loginInfo.setErrorDesc("请求微信Token失败");
					ob.onLoginInfoLoaded(false, loginInfo);
				}
			});
			return;
		}
		
		try {
			JSONObject infoJson = new JSONObject(result);
			// optString returns empty rather than null for missing keys, so trim cannot fail and
			// absent fields become empty strings.
			String access_token = infoJson.optString("access_token").trim();
			String expires_in = infoJson.optString("expires_in").trim();
			String openid = infoJson.optString("openid").trim();
			wxInfo.setAccess_token(access_token);
			wxInfo.setExpires_in(expires_in);
			wxInfo.setOpenid(openid);
			String secret = sign(access_token, openid, expires_in);
			wxInfo.setSecret(secret);
			wxInfo.setFrom("show_ar");
			wxInfo.setDev_id("show_mobile_qt");
			wxInfo.setDev_name("qt");
			// Same device-type rule as the union id check: spaces removed, or "arr" for an empty
			// model.
			int i = Build.MODEL.indexOf(" ");
			String infoDevType = null;
			if (i>=0) {
				infoDevType = Build.MODEL.replaceAll(" ", "");
			} else {
				if (!TextUtils.isEmpty(Build.MODEL)) {
					infoDevType = Build.MODEL;
				}else{
					infoDevType = "arr";
				}
			}
			wxInfo.setDevType(infoDevType);
			wxInfo.setDevResolution(ScreenUtils.screenWidth + "*" + ScreenUtils.screenHeight);
			wxInfo.setVersion(AppInfo.versionName);
			wxInfo.setInstall_source(AppInfo.apkFileName);
			wxInfo.setSx(AppInfo.randomId);
			// q carries the encoded string WxInfo builds from the fields set above, and execute
			// blocks this thread until the reply arrives.
			String url = LiveUrls.LOGIN_WEIXIN_URL + "f=" + "show_ar" + "&q=" + wxInfo.getSecretString();
			HttpSession session = new HttpSession();
			HttpResponse httpResponse = session.execute(url);
			handleLoginResponse(loginInfo,httpResponse);
		} catch (Exception e) {
			e.printStackTrace();
			handleLoginResponse(loginInfo,null);
		}
	}
	/**
	 * MD5 of access_token, openid and expires_in concatenated in that order with a fixed suffix,
	 * so changing the order changes the signature.
	 */
	public String sign(String access_token, String openid, String expires_in) {
		String signString = access_token + openid + expires_in + "PLACEHOLDER_SIGN_SALT";
		return Md5Helper.md5(signString);
	}
	@Override
	protected void release() {
	}
	
	public void handleLoginResponse(final LoginInfo loginInfo,HttpResponse httpResponse){
		// A missing or failed login reply gives error type 0, described as a network error.
		if(httpResponse == null || !httpResponse.isSuccess() || httpResponse.data == null){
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
		String sresult = ByteCodec.decode(httpResponse.getContent());
		AppLogger.error(getClass().getSimpleName(), "data length:"+(sresult == null ? 0 : sresult.length()));
		try {
			JSONObject json = new JSONObject(sresult);
			String result = json.optString("result");
			
			// result must be exactly "succ". When userInfo is present, its name and password are
			// stored encoded. Otherwise both stored values become encoded empty strings, replacing
			// any earlier account credentials.
			if(StringUtils.isNotEmpty(result) && result.equals("succ")){
				JSONObject info = json.optJSONObject("userInfo");
				if (info != null && !info.equals("{}")) {
					loginInfo.setName(info.optString("name"));
					loginInfo.setPwd(info.optString("password"));
					
					ConfigMgr.setString("","login_username_secret",Base64Helper.encode(loginInfo.getName(),"UTF-8","YOUR_KEY"),false);
					ConfigMgr.setString("","login_password_secret",Base64Helper.encode(loginInfo.getPwd(),"UTF-8","YOUR_KEY"),false);
					
				} else {
					
					ConfigMgr.setString("","login_username_secret",Base64Helper.encode("","UTF-8","YOUR_KEY"),false);
					ConfigMgr.setString("","login_password_secret",Base64Helper.encode("","UTF-8","YOUR_KEY"),false);
				}
				loginInfo.setId(json.optString("uid"));
				loginInfo.setSid(json.optString("sid"));
				// The nickname is the qqname field with the text weixin appended.
				loginInfo.setNickName(json.optString("qqname")+"weixin");
				loginInfo.setHeadPic(json.optString("head"));
				
				// Rebuilds the token, signature and device fields as one query string in a fixed
				// order and saves it as wx_secret_string.
				String accessTokenParam = "access_token="+wxInfo.getAccess_token();
				String expiresInParam = "&expires_in="+wxInfo.getExpires_in();
				String openidParam = "&openid="+wxInfo.getOpenid();
				String secretParam = "&secret="+wxInfo.getSecret();
				String fromParam = "&from="+wxInfo.getFrom();
				String devIdParam = "&dev_id="+wxInfo.getDev_id();
				String devNameParam = "&dev_name="+wxInfo.getDev_name();
				String devTypeParam = "&devType="+wxInfo.getDevType();
				String devResolutionParam = "&devResolution="+wxInfo.getDevResolution();
				String versionParam = "&version="+wxInfo.getVersion();
				String srcParam = "&src="+wxInfo.getInstall_source();
				String sxParam = "&sx="+wxInfo.getSx();
				String saveString = accessTokenParam+expiresInParam+openidParam+secretParam+fromParam+devIdParam+devNameParam+devTypeParam+devResolutionParam+versionParam+srcParam+sxParam;
				ConfigMgr.setString("","wx_secret_string",saveString,false);
				ConfigMgr.setString("","login_uid",loginInfo.getId(),false);
				ConfigMgr.setString("","login_sid",loginInfo.getSid(),false);
				ConfigMgr.setString("","login_nickname",loginInfo.getName(),false);
				ConfigMgr.setString("","login_headpic",loginInfo.getHeadPic(),false);
				ConfigMgr.setBoolean("", "login_auto_login_select", true, false);
				// The login type is saved as THIRD_WX and the one-key-login flag is cleared.
				ConfigMgr.setString("", "login_type", LoginInfo.TYPE.THIRD_WX.name(), false);
				ConfigMgr.setBoolean("","onekey_login",false,false);
				ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
					
					@Override
					public void call() {
						RoomManager.getUserInfoMgr().onLoginResult(true, loginInfo);
						UserInfoNotifier.notifyLoginInfo(true, loginInfo);
					}
				});
			}else{
				// Failure uses error type 1 and the server msg, or a generic login-failed text
				// when msg is empty.
				String msg = json.optString("msg");
				String enm = json.optString("enum");
				if(TextUtils.isEmpty(msg)){
					msg = "登录失败";
				}
				loginInfo.setErrorType(1);
				loginInfo.setErrorDesc(msg);
				
				ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
					
					@Override
					public void call() {
						RoomManager.getUserInfoMgr().onLoginResult(false, loginInfo);
						UserInfoNotifier.notifyLoginInfo(false, loginInfo);
					}
				});
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			// An unparseable login reply gives error type 0 with a parse-error description.
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("数据解析异常");
			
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
