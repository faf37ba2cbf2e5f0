/*
 * Turns an account status reply into one UserInfoNotifier.notifyAccountChanged call. The body is
 * decoded as UTF-8 and parsed as JSON, and its string field "status" picks the case. Transport,
 * encoding and parse failures all report false with null arguments.
 */
package cn.zenrevik.show.mod.user;

import java.io.UnsupportedEncodingException;

import cn.zenrevik.show.base.net.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountStatusHandler extends ResponseCallback {

	String userId = null;
	public AccountStatusHandler(String userId) {
		super();
		this.userId = userId;
	}
	
	@Override
	protected void release() {

	}

	@Override
	public void onResult(HttpResponse response) {

		if (response == null || !response.isSuccess() || response.data == null) {
			UserInfoNotifier.notifyAccountChanged(false, null, null);
			return;
		}
		
		String body = null;
		try {
			body = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyAccountChanged(false, null, null);
			return;
		}
		
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(body);
			String status = jsonObj.optString("status", "");
			String desc = jsonObj.optString("statusdesc", "");
			// Status "1" is the only success and reports the id given to the constructor. Codes 9,
			// 26, 27 and 40 are passed on as the second argument so each stays distinct. Any other
			// code, or a missing one (read as ""), reports null.
			if ("1".equals(status)) {
				UserInfoNotifier.notifyAccountChanged(true, userId, null);
			} else if ("9".equals(status)) {
				UserInfoNotifier.notifyAccountChanged(false, "9", null);
			} else if ("26".equals(status)) {
				UserInfoNotifier.notifyAccountChanged(false, "26", null);				
			} else if ("27".equals(status)) {
				UserInfoNotifier.notifyAccountChanged(false, "27", null);				
			} else if ("40".equals(status)) {
				UserInfoNotifier.notifyAccountChanged(false, "40", null);				
			} else {
				UserInfoNotifier.notifyAccountChanged(false, null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyAccountChanged(false, null, null);
			return;
		}	
	}

}
