/*
 * Reports the outcome of a password change through UserInfoNotifier.notifyPasswordModified as a
 * success flag plus a message.
 */
package cn.zenrevik.show.mod.user;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.utils.codec.ByteCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordCallback extends ResponseCallback{

	@Override
	public void onResult(HttpResponse resp) {
		String message = "修改失败";
		// Transport failure and an empty decoded body both report the generic modification-failed
		// text.
		if(resp==null || !resp.isSuccess() || resp.data == null){
			UserInfoNotifier.notifyPasswordModified(false, "修改失败");
			return;
		}
		String result = ByteCodec.decode(resp.getContent());
		AppLogger.error(getClass().getSimpleName(), "sresult:"+result);
		if(TextUtils.isEmpty(result))
		{
			UserInfoNotifier.notifyPasswordModified(false, "修改失败");
			return;
		}
		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			// Malformed JSON reports its own parse-error text instead of the generic one.
			message = "数据解析异常";
			UserInfoNotifier.notifyPasswordModified(false, "数据解析异常");
			e.printStackTrace();
			return;
		}

		if(json == null)
		{
			UserInfoNotifier.notifyPasswordModified(false, message);
			return;
		}else{
			String code_result = json.optString("status");
			// Success needs status "200" as a string and sends an empty message. Any other value
			// passes the server's msg, which is empty when absent.
			if("200".equals(code_result))
			{
				UserInfoNotifier.notifyPasswordModified(true, "");
			}else
			{
				UserInfoNotifier.notifyPasswordModified(false, json.optString("msg"));
			}
		}
	}

	@Override
	protected void release() {
		
	}

}
