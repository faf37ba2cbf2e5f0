/*
 * Keeps the status, status description and data of a response as plain strings. All three default
 * to empty strings when absent, and data holds the text form of whatever JSON value it had.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusDataParser extends NetRequestBaseResult {
    String status;
    String statusDesc;
    String data;


    @Override
    protected void doParse(Object parser) throws JSONException {
        JSONObject jobj = (JSONObject) parser;
        status = jobj.optString("status", "");
        statusDesc = jobj.optString("statusdesc", "");
        data = jobj.optString("data");
    }
}
