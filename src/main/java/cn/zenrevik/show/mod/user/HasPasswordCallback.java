/*
 * Turns the reply to a has-password request into a single UserInfoNotifier.notifyHasPassword call.
 * The arguments are: whether the request succeeded, whether a password is set, a shell value, and
 * a message.
 */
package cn.zenrevik.show.mod.user;

import java.io.UnsupportedEncodingException;

import cn.zenrevik.show.base.net.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HasPasswordCallback extends ResponseCallback{

	public HasPasswordCallback() {
		super();
	}

	@Override
	public void onResult(HttpResponse resp) {
		String message = "获取用户是否设置过密码请求失败";
		String result = "";
		// A missing response, a failed status or a null body reports failure with shell 0 and the
		// failure text.
		if(resp==null || !resp.isSuccess() || resp.data==null){
			UserInfoNotifier.notifyHasPassword(false, false,0, message);
			return;
		}
		
		try {
			result = new String(resp.data,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			UserInfoNotifier.notifyHasPassword(false, false, 0,"获取用户是否设置过密码请求失败");
			e.printStackTrace();
			return;
		}
		parseResponse(result);
	}

	public void parseResponse(String result){
		JSONObject json = null;
		String code_result = "";
		try {
			json = new JSONObject(result);
			code_result = json.optString("stat","");
			
			// Only stat "200" counts as success. The password flag is true only when haspwd is
			// exactly the string "1", so "0", an absent field or any other value gives false.
			// shell falls back to 0 when absent.
			if("200".equals(code_result)){
				String haspwd = json.optString("haspwd","");
				int shell = json.optInt("shell",0);
				if("1".equals(haspwd)){
					UserInfoNotifier.notifyHasPassword(true, true, shell, null);
				}else{
					UserInfoNotifier.notifyHasPassword(true, false, shell, null);
				}
			}else{
				UserInfoNotifier.notifyHasPassword(false, false, 0, "获取用户是否设置过密码请求失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed body reports failure with a null message, while a non-200 stat passes
			// the failure text.
			UserInfoNotifier.notifyHasPassword(false, false,0, null);
		}
	}

	@Override
	protected void release() {
		
	}

}
