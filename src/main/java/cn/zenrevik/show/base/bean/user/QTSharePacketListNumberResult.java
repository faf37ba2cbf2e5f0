/*
 * Sets isNumber to true when the response's "data" array has at least one element. It is set false
 * for an empty array, and left false when the payload or the array is missing.
 */
package cn.zenrevik.show.base.bean.user;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTSharePacketListNumberResult extends NetRequestBaseResult {

	public boolean isNumber = false;

	@Override
	protected void doParse(Object data) throws JSONException {
		if(data ==null)
			return;
		JSONObject rootDta = (JSONObject)data;
		JSONArray array = rootDta.optJSONArray("data");
		if(array!=null){
			isNumber = array.length() > 0;
		}
	}

}
