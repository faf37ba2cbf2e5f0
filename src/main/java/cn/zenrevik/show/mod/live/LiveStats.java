/*
 * Parses a live-session statistics response into private fields exposed only through getters. The
 * fields are income, fan count, online count, live time and server time, all read from the
 * response's "data" object.
 */
package cn.zenrevik.show.mod.live;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStats extends NetRequestBaseResult {

    private long serverTime;

    private int income;
    private int fansCount;
    private int onlineCount;
    private int liveTime;

    @Override
    protected void doParse(Object json) throws JSONException {
        JSONObject jsonObj = (JSONObject) json;
        // optJSONObject returns null when "data" is missing or is not an object; that null is then
        // passed to each helper below.
        JSONObject liveStats = jsonObj.optJSONObject("data");

        // The server time comes from "systm" inside "data", read through the inherited helper.
        serverTime = getLongFromJson(liveStats, "systm");
        income = getIntFromJson(liveStats, "income");
        fansCount = getIntFromJson(liveStats, "fanscnt");
        onlineCount = getIntFromJson(liveStats, "onlinecnt");
        liveTime = getIntFromJson(liveStats, "livetm");
    }

    public long getServerTime() {
        return serverTime;
    }

    public int getIncome() {
        return income;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getLiveTime() {
        return liveTime;
    }

    public int getOnlineCount() {
        return onlineCount;
    }
}
