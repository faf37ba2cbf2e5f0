/*
 * Reads expireTm and systemTm from the response object only when its "status" is "1"; for any
 * other status both stay 0.
 */
package cn.zenrevik.show.base.bean.Result;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBigMainExpireResult extends NetRequestBaseResult{

    public long expireTm;
    public long systemTm;

    @Override
    protected void doParse(Object dataObj) throws JSONException {
        JSONObject objectResult = (JSONObject) dataObj;

        String status = objectResult.optString("status", "");
        // optString also turns a numeric 1 into "1", so both forms pass.
        if ("1".equals(status)) {
            this.expireTm = objectResult.optLong("expireTm");
            this.systemTm = objectResult.optLong("systemTm");
        }
    }
}
