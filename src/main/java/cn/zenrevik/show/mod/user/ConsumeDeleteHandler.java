/*
 * Interprets the reply to a delete request for one ConsumeInfo record and reports it through
 * notifyConsumeInfo. The record given to the constructor is handed back only on success; every
 * failure path sends null with a message.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeDeleteHandler extends ResponseCallback {

	private ConsumeInfo consumeInfo;

	ConsumeDeleteHandler(ConsumeInfo consumeInfo) {

		this.consumeInfo = consumeInfo;
	}

	@Override
	public void onResult(HttpResponse resp) {

		if (resp == null || !resp.isSuccess() || resp.data == null) {
			UserInfoNotifier.notifyConsumeInfo(false, null, "失败");
			return;
		}
		String dataStr = null;
		try {
			dataStr = new String(resp.data, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			UserInfoNotifier.notifyConsumeInfo(false, null, "失败");
			return;
		}
		try {
			JSONObject jsObj = new JSONObject(dataStr);
			String retStr = jsObj.optString("stat", "");
			String statusDesc = jsObj.optString("statdesc", "");
			// The statdesc text is run through StringUtils.decode, but only the failure branch
			// sends it; success sends a fixed message instead.
			statusDesc = StringUtils.decode(statusDesc);
			// stat must be exactly the string 1; a missing stat becomes empty and so counts as
			// failure.
			if ("1".equals(retStr)) {
				UserInfoNotifier.notifyConsumeInfo(true, consumeInfo, "删除成功");
			} else {
				UserInfoNotifier.notifyConsumeInfo(false, null, statusDesc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyConsumeInfo(false, null, "失败");
		}
	}

	@Override
	protected void release() {
	}

}
