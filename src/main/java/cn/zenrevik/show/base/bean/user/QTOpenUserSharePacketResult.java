/*
 * Copies the response's "data" value, read as a string, into packetNumber. Without a payload or a
 * "data" key, the field keeps its starting "".
 */
package cn.zenrevik.show.base.bean.user;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class QTOpenUserSharePacketResult  extends NetRequestBaseResult {
	public String packetNumber = "";

	@Override
	protected void doParse(Object data) throws JSONException {
		if(data==null)
			return;
		JSONObject rootDta  =(JSONObject)data;
		if(rootDta.has("data"))
		packetNumber = rootDta.optString("data");
	}

}
