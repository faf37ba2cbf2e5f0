/*
 * Stores the first element of the response's "data" array, as a string, in packetId. A null
 * payload, a missing array or an empty array leaves it as "".
 */
package cn.zenrevik.show.base.bean.user;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTIsNewUserSharePacketResult extends NetRequestBaseResult {
	public String packetId = "";

	@Override
	protected void doParse(Object data) throws JSONException {
		if (data == null)
			return;
		JSONObject rootDta = (JSONObject) data;
		JSONArray array = rootDta.optJSONArray("data");
		if (array != null) {
			if (array.length() > 0) {
				packetId = array.optString(0);
			}
		}

	}
}
