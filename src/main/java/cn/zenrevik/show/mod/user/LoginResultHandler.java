/*
 * Turns a login reply into a filled LoginInfo, stores the session in ConfigMgr and reports it with
 * UserInfoNotifier.notifyLoginInfo. The caller's LoginInfo is changed in place and is sent to
 * listeners on failure as well as on success. Error type 0 means no usable reply arrived, and type
 * 1 means the reply refused the login.
 */
package cn.zenrevik.show.mod.user;

import android.text.TextUtils;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.utils.MapParser;
import cn.zenrevik.show.base.utils.codec.Base64Helper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultHandler extends ResponseCallback {

	LoginInfo loginInfo = null;
	
	public LoginResultHandler(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}
	
	@Override
	protected void release() {
		
	}

	@Override
	public void onResult(HttpResponse response) {
		
		if (response == null || !response.isSuccess() || response.data == null) {
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("网络");
			UserInfoNotifier.notifyLoginInfo(false, loginInfo);
			return;
		}
		
		// CR LF pairs are removed before the body goes to MapParser rather than to a JSON parser.
		String body = response.getContent().replaceAll("\r\n", "");
		Map<String, String> map = MapParser.parse(body);
		// A reply with neither a "ret" nor a "result" key gets error type 0, the same type as a
		// network failure, but with its own description.
		if (map == null || (map.get("ret") == null && map.get("result") == null)) {
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("系统");		
			UserInfoNotifier.notifyLoginInfo(false, loginInfo);
			return;
		}
		
		// Either key equal to "succ" means success. Otherwise the reply's "msg" becomes the
		// description, with a fixed fallback when it is empty.
		if (!(map.get("ret") != null && map.get("ret").equals("succ")) && !(map.get("result") != null && map.get("result").equals("succ"))) {
			String result = map.get("msg");
			String enumMsg = map.get("enum");
			if (TextUtils.isEmpty(result)) {
				result = "登录失败";
			}
			// the message is only passed on when the server also sends an error code
			if (TextUtils.isEmpty(enumMsg)) {
				result = "";
			}
			loginInfo.setErrorType(1);
			loginInfo.setErrorDesc(result);			
			UserInfoNotifier.notifyLoginInfo(false, loginInfo);
			return;
		}
		
		String userinfo = map.get("userInfo");
		if (userinfo != null && !userinfo.equals("{}")) {
			try {
				JSONObject object = new JSONObject(userinfo);
				loginInfo.setName(object.optString("name"));
				// The password in the reply is not kept: the login page refills it only after an account
				// login, not a QQ or Weibo one, so nothing would read it back.
				loginInfo.setPwd("");
				// At this point the name comes from userInfo. It is stored first and only
				// afterwards overwritten by "uname" below.
				ConfigMgr.setString("", "login_username_secret", Base64Helper.encode(loginInfo.getName(), "UTF-8", "YOUR_KEY"), false);
				ConfigMgr.setString("", "login_password_secret", Base64Helper.encode(loginInfo.getPwd(), "UTF-8", "YOUR_KEY"), false);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		} else {
			// With no user info, both stored secrets get the same encoded empty values that
			// clearLoginCache writes.
			ConfigMgr.setString("", "login_username_secret", Base64Helper.encode("", "UTF-8", "YOUR_KEY"), false);
			ConfigMgr.setString("", "login_password_secret", Base64Helper.encode("", "UTF-8", "YOUR_KEY"), false);
		}
		
		loginInfo.setId(map.get("uid"));
		loginInfo.setSid(map.get("sid"));
		loginInfo.setName(map.get("uname"));
		
		// Only these two types take a nickname from the reply; for any other type the nickname
		// keeps its earlier value.
		if (loginInfo.getType() == LoginInfo.TYPE.THIRD_QQ) {
			loginInfo.setNickName(map.get("qqname"));
		} else if (loginInfo.getType() == LoginInfo.TYPE.THIRD_SINA) {
			loginInfo.setNickName(map.get("wbname"));
		}
		
		loginInfo.setHeadPic(map.get("head"));
		// These writes read back from loginInfo, so they must follow the field updates above.
		// Every successful login turns auto-login on and one-key login off before listeners are
		// notified.
		ConfigMgr.setString("", "third_access_token", loginInfo.getAccessToken(), false);

		ConfigMgr.setString("", "third_expires_in", loginInfo.getExpiresIn(), false);
		ConfigMgr.setString("", "login_uid", loginInfo.getId(), false);
		ConfigMgr.setString("", "login_sid", loginInfo.getSid(), false);
		ConfigMgr.setString("", "login_nickname", loginInfo.getNickName(), false);
		ConfigMgr.setString("", "login_headpic", loginInfo.getHeadPic(), false);
		ConfigMgr.setBoolean("", "login_auto_login_select", true, false);
		ConfigMgr.setString("", "login_type", (loginInfo.getType() == LoginInfo.TYPE.THIRD_SINA) ? LoginInfo.TYPE.THIRD_SINA.name() : LoginInfo.TYPE.THIRD_QQ.name(), false);
		ConfigMgr.setBoolean("", "onekey_login", false, false);
		UserInfoNotifier.notifyLoginInfo(true, loginInfo);
	}

}
