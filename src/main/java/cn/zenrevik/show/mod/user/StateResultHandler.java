/*
 * Decodes a reply as UTF-8 and reports through UserInfoNotifier.notifyUserId whether its integer
 * "state" field equals 1. Transport, encoding and parse failures report false.
 */
package cn.zenrevik.show.mod.user;

import java.io.UnsupportedEncodingException;

import cn.zenrevik.show.base.net.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class StateResultHandler extends ResponseCallback {

	/**
	 * Passed unchanged with every notification, success or failure, so the listener can tell which
	 * request it answers.
	 */
	public int resultCode;

	public StateResultHandler(int resultCode) {
		super();
		this.resultCode = resultCode;
	}

	@Override
	protected void release() {

	}

	@Override
	public void onResult(HttpResponse response) {

		if (response == null || !response.isSuccess() || response.data == null) {
			UserInfoNotifier.notifyUserId(false, resultCode);
			return;
		}
		
		String body = null;
		try {
			body = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyUserId(false, resultCode);
			return;
		}
		
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(body);
			// get throws JSONException when "state" is absent, which reports failure below.
			Integer state = (Integer)jsonObj.get("state");
			if (state == 1) {
				UserInfoNotifier.notifyUserId(true, resultCode);
			} else {
				UserInfoNotifier.notifyUserId(false, resultCode);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyUserId(false, resultCode);
			return;
		}

	}

}
