/*
 * Keeps the response's "data" value as text: empty when absent, and a nested object or array as
 * its JSON string.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class QTCommonResult extends NetRequestBaseResult {
    private static final String TAG = "QTCommonResult";

    public String resultData;

    @Override
    protected void doParse(Object obj) throws JSONException {
        JSONObject o = (JSONObject) obj;
        resultData = o.optString("data");
    }
}
