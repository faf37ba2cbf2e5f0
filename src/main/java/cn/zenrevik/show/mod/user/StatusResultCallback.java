/*
 * Reports a flag detail response through UserInfoNotifier.notifyFlagDetail after first passing the
 * parsed body to UserInfoUtil.handleStatusKick.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResultCallback extends ResponseCallback {
    @Override
    public void onResult(HttpResponse res) {
        // A failed request is the only path that passes a fixed message.
        if (res == null || !res.isSuccess()) {
            UserInfoNotifier.notifyFlagDetail(false, false, "获取失败");
            return;
        }

        try {
            String result = new String(res.data, "UTF-8");
            parseResponse(result);
        } catch (UnsupportedEncodingException e) {
            UserInfoNotifier.notifyFlagDetail(false, false, null);
            e.printStackTrace();
        }
    }

    public void parseResponse(String result) {
        try {
            JSONObject jobj = new JSONObject(result);
            // handleStatusKick sees every parsed body before its status is interpreted here,
            // whatever that status is.
            UserInfoUtil.handleStatusKick(jobj);
            String status = jobj.optString("status", "");
            String statusdesc = jobj.optString("statusdesc", "");
            // Status "1" gives true and true, and "16" gives true and false. Any other status
            // gives false and false with the server's statusdesc, which is empty when absent.
            if ("1".equals(status)) {
                UserInfoNotifier.notifyFlagDetail(true, true, null);
            } else if ("16".equals(status)) {
                UserInfoNotifier.notifyFlagDetail(true, false, null);
            } else {
                UserInfoNotifier.notifyFlagDetail(false, false, statusdesc);
            }
        } catch (JSONException e) {
            // A body that is not valid JSON reports false with no message, and handleStatusKick is
            // not reached.
            e.printStackTrace();
            UserInfoNotifier.notifyFlagDetail(false, false, null);
        }
    }

    @Override
    protected void release() {

    }
}
