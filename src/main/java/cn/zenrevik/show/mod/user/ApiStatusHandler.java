/*
 * Reports an API status check through UserInfoNotifier.notifyFlagChanged. The first flag says
 * whether a reply was read and the second whether its "stat" field was "200". onResult decodes the
 * body and hands it to parseResponse, which can also be called directly with a body string.
 */
package cn.zenrevik.show.mod.user;

import java.io.UnsupportedEncodingException;

import cn.zenrevik.show.base.net.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiStatusHandler extends ResponseCallback {

	@Override
	protected void release() {

	}

	@Override
	public void onResult(HttpResponse response) {

		if (response == null || !response.isSuccess() || response.data == null) {
			UserInfoNotifier.notifyFlagChanged(false, false, "获取失败");
			return;
		}
		
		String body = null;
		try {
			body = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			UserInfoNotifier.notifyFlagChanged(false, false, null);
			e.printStackTrace();
			return;
		}		
		parseResponse(body);
	}

	public void parseResponse(String body) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(body);
			String status = jsonObj.optString("stat", "");
			if ("200".equals(status)) {
				UserInfoNotifier.notifyFlagChanged(true, true, null);
			} else {
				// A readable reply with any other stat passes that raw value as the message, e.g.
				// "500", and a missing field passes "".
				UserInfoNotifier.notifyFlagChanged(true, false, status);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyFlagChanged(false, false, null);
			return;
		}	
	}
}
