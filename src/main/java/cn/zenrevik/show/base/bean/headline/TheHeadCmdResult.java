/*
 * Turns a network response's "data" object into a TheHeadCmd, but only when the base result
 * reports success.
 */
package cn.zenrevik.show.base.bean.headline;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class TheHeadCmdResult extends NetRequestBaseResult {
    public TheHeadCmd theHeadCmd;

    @Override
    protected void doParse(Object json) throws JSONException {
        // On failure theHeadCmd stays null, and a missing data object also gives null because from
        // returns null for it.
        if (isSuccess()) {
            JSONObject content = (JSONObject) json;
            JSONObject data = content.optJSONObject("data");
            this.theHeadCmd = TheHeadCmd.from(data);
        }
    }
}
