/*
 * Turns a response into one notifyFlagIdDetail call tagged with the requestCode given at
 * construction, so a listener can tell which request it answers. parseStatus is public and can be
 * fed a body string directly, skipping the HTTP checks in onResult.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusHandler extends ResponseCallback {
	public int requestCode;
	
	public StatusHandler(int request) {
		requestCode = request;
	}
	
	@Override
	public void onResult(HttpResponse resp) {
		if (resp == null || !resp.isSuccess()) {
			UserInfoNotifier.notifyFlagIdDetail(false, false, requestCode, "获取失败");
			return;
		}
		String dataStr = null;
		try {
			dataStr = new String(resp.data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			UserInfoNotifier.notifyFlagIdDetail(false, false, requestCode, null);
			e1.printStackTrace();
			return;
		}
		parseStatus(dataStr);
	}
	
	public void parseStatus(String dataStr)
	{
		try {
			JSONObject jsObj = new JSONObject(dataStr);
			String status = jsObj.optString("status", "");
			// Status 1 and status 19 both report success on both flags; only 19 passes the status
			// string along, so a listener can tell them apart by a non-null last argument. Any
			// other status, including a missing one, reports failure with null.
			if("1".equals(status))
			{
				UserInfoNotifier.notifyFlagIdDetail(true, true, requestCode, null);	
			}
			else if("19".equals(status)){
				UserInfoNotifier.notifyFlagIdDetail(true, true, requestCode, status);
			}else{
				UserInfoNotifier.notifyFlagIdDetail(false, false, requestCode, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyFlagIdDetail(false, false, requestCode, null);
			return;
		}
	}

	@Override
	protected void release() {
		
	}
}
