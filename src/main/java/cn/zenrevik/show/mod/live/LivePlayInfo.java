/*
 * Parses the live-play response: the stream URL and server time on success, and the end time from
 * the data object when the status is 4015.
 */
package cn.zenrevik.show.mod.live;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

// 获取liveUrl
public class LivePlayInfo extends NetRequestBaseResult {

    public String liveUrl;
    public long serverTime;
    public long endTime;

    @Override public void parse(String jsonStr) throws JSONException {
        super.parse(jsonStr);
        // A 4015 status reads only "endtm" from "data"; a missing "endtm" leaves endTime at 0, and
        // a missing "data" throws JSONException.
        if (getStatus() == 4015) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject data = jsonObject.getJSONObject("data");
            endTime = data.optLong("endtm");
        }
    }

    @Override
    protected void doParse(Object json) throws JSONException {
        JSONObject jsonObj = (JSONObject) json;
        AppLogger.error(getClass().getName(), "jsonObj:" + jsonObj.toString());
        // getJSONObject throws when "data" is absent, while optString yields an empty string for a
        // missing "liveurl".
        JSONObject liveUrlObj = jsonObj.getJSONObject("data");
        liveUrl = liveUrlObj.optString("liveurl");
        // Copies the inherited systm field.
        serverTime = systm;
    }

}
