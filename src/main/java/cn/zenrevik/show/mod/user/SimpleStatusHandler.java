/*
 * Reads a JSON reply in which status "1" means success, and passes its statusdesc to
 * notifyUserNotice as the message in both the success and failure cases. Transport, encoding and
 * parse failures send no message.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用回话Handler
 * 
 * status 为1表示成功； statusdesc为提示信息
 * 
 */
public class SimpleStatusHandler extends ResponseCallback {
	@Override
	public void onResult(HttpResponse rep) {
		if (rep == null || !rep.isSuccess() || rep.data == null) {
			UserInfoNotifier.notifyUserNotice(false, null,
					null);
			return;
		}

		String data = null;
		try {
			data = new String(rep.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyUserNotice(false, null,
					null);
			return;
		}

		try {
			JSONObject json = new JSONObject(data);

			String status = json.optString("status", "");
			String statusDesc = json.optString("statusdesc", "");

			// A missing status defaults to "" and so counts as failure.
			if ("1".equals(status)) {
				UserInfoNotifier.notifyUserNotice(true, statusDesc, null);
				return;
			}
			UserInfoNotifier.notifyUserNotice(false, statusDesc, null);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyUserNotice(false, null,
					null);
		}
	}

	@Override
	protected void release() {
	}
}
