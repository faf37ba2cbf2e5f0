/*
 * Reads the response's data field as a string into text, which stays null when the object is null
 * or lacks data.
 */
package cn.zenrevik.show.mod.hall;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class StringDataParser extends NetRequestBaseResult {
    public String text;

    @Override
    protected void doParse(Object obj)throws JSONException {
        if (obj == null) {
            return;
        }
        JSONObject object = (JSONObject) obj;
        if (!object.has("data")) {
            return;
        }

        // optString stringifies non-string values, so a numeric data of 12 gives "12".
        text = object.optString("data");
    }
}
