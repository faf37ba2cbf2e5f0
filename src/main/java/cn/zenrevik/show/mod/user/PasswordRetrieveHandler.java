/*
 * Decodes a password-retrieval reply with ByteCodec and reports through notifyPasswordRetrieved.
 * Success needs msg "ok" and status "200"; otherwise the server msg is both shown as a toast and
 * passed on.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.codec.ByteCodec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码找回
 */
public class PasswordRetrieveHandler extends ResponseCallback {
	@Override
	public void onResult(HttpResponse rep) {
		if (rep == null || !rep.isSuccess() || rep.data == null) {
			// On transport failure, the response's own errorMessage is forwarded when a response
			// exists.
			UserInfoNotifier.notifyPasswordRetrieved(false, rep != null ? rep.errorMessage : null);
			return;
		}
		String data = ByteCodec.decode(rep.getContent());
		try {
			JSONObject jsb = new JSONObject(data);
			String msg = jsb.optString("msg");
			String status = jsb.optString("status");
			// optString without a default returns "" for a missing key, so these equals calls
			// never see null.
			if (msg.equals("ok") && status.equals("200")) {
				jsb.optString("msg", "");
				UserInfoNotifier.notifyPasswordRetrieved(true, "找回成功");
			} else {
				msg = jsb.optString("msg", "");
				ToastUtils.show(msg);
				UserInfoNotifier.notifyPasswordRetrieved(false, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyPasswordRetrieved(false, "数据解析异常");
		}
	}

	@Override
	protected void release() {
	}
}
