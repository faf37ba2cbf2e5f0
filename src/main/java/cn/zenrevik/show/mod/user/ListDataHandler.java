/*
 * Fetches a value for the user and reports it through UserInfoNotifier.notifyUserTriple, tagged
 * with dataKey. The key decides the shape: KEY_CNT copies the "cnt" field, and KEY_LIST joins the
 * "data" array into one comma-separated string.
 */
package cn.zenrevik.show.mod.user;

import java.io.UnsupportedEncodingException;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataHandler extends ResponseCallback {
	
	private String dataKey;
    
	public static final String KEY_CNT = "cnt";
	public static final String KEY_LIST = "list";
    
	public ListDataHandler(String dataKey) {
		super();
		this.dataKey = dataKey;
	}
	
	@Override
	protected void release() {
		// Releasing the handler reports a failure for its key, just as a failed request does.
		UserInfoNotifier.notifyUserTriple(false, null, dataKey, null);
	}

	@Override
	public void onResult(HttpResponse response) {

		if (response == null || !response.isSuccess()) {
			UserInfoNotifier.notifyUserTriple(false, null, dataKey, null);
			return;
		}
		
		String body = null;
		try {
			body = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			UserInfoNotifier.notifyUserTriple(false, null, dataKey, null);
			e.printStackTrace();
			return;
		}		
		parseResponse(body);
	}

	public void parseResponse(String body) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(body);
			String status = jsonObj.optString("status", "");
			// Only status "200" counts. A dataKey other than the two constants still succeeds,
			// with an empty string.
			if ("200".equals(status)) {
				String cnt = "";
				if (StringUtils.isEqual(dataKey, KEY_CNT)) {
					cnt = jsonObj.optString(KEY_CNT, "");
				} else if (StringUtils.isEqual(dataKey, KEY_LIST)) {
					// getJSONArray throws JSONException when "data" is missing or not an array,
					// which leads to the failure branch below. Elements are joined in order with
					// no trailing comma, e.g. [3, 5, 8] gives "3,5,8". An empty array reports
					// failure.
					JSONArray array = jsonObj.getJSONArray("data");
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							if(i == array.length()-1){
								cnt += array.get(i);
							}else{
								cnt += (array.get(i) + ",");
							}
						}
					} else {
						UserInfoNotifier.notifyUserTriple(false, null, dataKey, null);
						return;
					}
				}
				UserInfoNotifier.notifyUserTriple(true, cnt, dataKey, null);
			} else {
				UserInfoNotifier.notifyUserTriple(false, null, dataKey, null);
			}
		} catch (JSONException e) {
			UserInfoNotifier.notifyUserTriple(false, null, dataKey, null);
			e.printStackTrace();
			return;
		}	
	}

}
