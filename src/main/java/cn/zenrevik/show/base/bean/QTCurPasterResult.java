/*
 * Reads the current sticker's id, content and x/y position from the response's "data" object. When
 * that object is absent, the fields keep their defaults of 0 and null.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class QTCurPasterResult extends NetRequestBaseResult {

    public int pasterId;

    public String pasterContent; // 贴纸主体

    public int pasterX;

    public int pasterY;

    @Override
    protected void doParse(Object obj) throws JSONException {

        JSONObject o = (JSONObject) obj;

        JSONObject jsData = o.optJSONObject("data");
        if (jsData != null) {
            pasterId = jsData.optInt("cid");
            pasterContent = jsData.optString("content");
            pasterX = jsData.optInt("pointx");
            pasterY = jsData.optInt("pointy");
        }
    }
}
