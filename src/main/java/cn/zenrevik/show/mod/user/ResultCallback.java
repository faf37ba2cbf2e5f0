/*
 * Reports the result of an admin request through UserInfoNotifier.notifyAdminFinish. Status "1"
 * sends true for both flags and anything else sends false for both, with a message only when the
 * request itself failed.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCallback extends ResponseCallback {
    @Override
    public void onResult(HttpResponse res) {
        // A failed request is the only path that passes a message to the notifier.
        if (res == null || !res.isSuccess()) {
            UserInfoNotifier.notifyAdminFinish(false, false, "获取失败");
            return;
        }

        try {
            String result = new String(res.data, "UTF-8");
            parseResponse(result);
        } catch (UnsupportedEncodingException e) {
            UserInfoNotifier.notifyAdminFinish(false, false, null);
            e.printStackTrace();
        }
    }

    /**
     * Public, so an already decoded body can be checked directly. Any status other than the string
     * "1", including a missing one, reports false, and a JSON syntax error does the same.
     */
    public void parseResponse(String result) {
        try {
            JSONObject jobj = new JSONObject(result);
            String status = jobj.optString("status", "");
            if ("1".equals(status)) {
                UserInfoNotifier.notifyAdminFinish(true, true, null);
            } else {
                UserInfoNotifier.notifyAdminFinish(false, false, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyAdminFinish(false, false, null);
        }
    }

    @Override
    protected void release() {

    }
}
