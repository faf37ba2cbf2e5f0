/*
 * Handles the reply to an account check by decoding the body as UTF-8, parsing it as JSON and
 * making one UserInfoNotifier.notifyUserHint call. A missing response, an unsuccessful response,
 * no body, a bad encoding or bad JSON each report false with no id and no message.
 */
package cn.zenrevik.show.mod.user;

import java.io.UnsupportedEncodingException;

import cn.zenrevik.show.base.net.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCheckHandler extends ResponseCallback {

	/**
	 * Reported back on success; it comes from the caller, not from the reply.
	 */
	String userId = null;
	public AccountCheckHandler(String userId) {
		super();
		this.userId = userId;
	}
	
	@Override
	protected void release() {

	}

	@Override
	public void onResult(HttpResponse response) {

		if (response == null || !response.isSuccess() || response.data == null) {
			UserInfoNotifier.notifyUserHint(false, null, null);
			return;
		}
		
		String body = null;
		try {
			body = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyUserHint(false, null, null);
			return;
		}
		
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(body);
			String status = jsonObj.optString("status", "");
			String desc = jsonObj.optString("statusdesc", "");
			if ("1".equals(status)) {
				UserInfoNotifier.notifyUserHint(true, userId, null);
			} else {
				UserInfoNotifier.notifyUserHint(false, null, desc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyUserHint(false, null, null);
			return;
		}	
	}

}
