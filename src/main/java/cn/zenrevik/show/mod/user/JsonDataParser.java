/*
 * Keeps the "data" value of a response as a raw JSONObject for callers to read. The field becomes
 * null when the value is not an object, and keeps its earlier value when the key is absent.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataParser extends NetRequestBaseResult {
    public JSONObject data;

    @Override
    protected void doParse(Object parser) throws JSONException {

        if (parser == null) {
            return;
        }
        JSONObject jobj = (JSONObject) parser;
        if (jobj.has("data")) {
            data = jobj.optJSONObject("data");
        }
    }
}
