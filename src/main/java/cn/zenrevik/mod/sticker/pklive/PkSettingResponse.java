/*
 * Parses a PK-settings response: when the JSON object has a "data" key, it is turned into setting
 * via QTUserPKSettingInfo.fromJS; otherwise setting stays null.
 */
package cn.zenrevik.mod.sticker.pklive;

import cn.zenrevik.show.base.bean.pklive.QTUserPKSettingInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PkSettingResponse extends NetRequestBaseResult {
    public QTUserPKSettingInfo setting = null;

    @Override
	protected void doParse(Object paramObject) throws JSONException {
		JSONObject data;
		if (paramObject != null) {
			data = (JSONObject)paramObject;
			if (data.has("data")) {
				setting = QTUserPKSettingInfo.fromJS(data.optJSONObject("data"));
			}
		}
	}
}
