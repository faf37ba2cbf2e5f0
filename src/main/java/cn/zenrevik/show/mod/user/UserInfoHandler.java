/*
 * Parses a user-count response into a UserInfoCntInfo and passes it to notifyUserCount. Only stat
 * 1 with a non-null fromJS result reports success; bad encoding, bad JSON and any other stat
 * report failure with a null message, and only a null or failed response carries a fixed text.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.UserInfoCntInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHandler extends ResponseCallback {
	public UserInfoHandler() {
	}

	@Override
	protected void release() {
	}

	@Override
	public void onResult(HttpResponse resp) {

		if (resp == null || !resp.isSuccess()) {
			UserInfoNotifier.notifyUserCount(false, null, "获取失败");
			return;
		}
		
		String dataStr = null;
		try {
			dataStr = new String(resp.data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			UserInfoNotifier.notifyUserCount(false, null, null);
			e1.printStackTrace();
			return;
		}
		parseUserInfo(dataStr);
	}

	public void parseUserInfo(String dataStr) {

		try {
			JSONObject jsObj = new JSONObject(dataStr);
			String stat = jsObj.optString("stat", "");
			if ("1".equals(stat)) {
				// fromJS receives the whole top-level object, not a nested data field.
				UserInfoCntInfo user = UserInfoCntInfo.fromJS(jsObj);
				if (user != null) {
					UserInfoNotifier.notifyUserCount(true, user, null);
				} else {
					UserInfoNotifier.notifyUserCount(false, null, null);
				}
			} else {
				UserInfoNotifier.notifyUserCount(false, null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyUserCount(false, null, null);
		}
	}
}
