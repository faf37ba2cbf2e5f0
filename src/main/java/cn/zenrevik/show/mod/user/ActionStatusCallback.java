/*
 * Turns the HTTP reply of a user action into one UserInfoNotifier.notifyUserDetail call. onResult
 * rejects a missing, unsuccessful or empty response, decodes the body as UTF-8 and hands the text
 * to parseResult, which reads the JSON "status" and "statusdesc" fields.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionStatusCallback extends ResponseCallback {

    @Override
    public void onResult(HttpResponse response) {
        if (null == response || !response.isSuccess() || null == response.data) {
            UserInfoNotifier.notifyUserDetail(false, null, "使用失败");
            return;
        }

        String resultStr = null;
        try {
            resultStr = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UserInfoNotifier.notifyUserDetail(false, null, null);
            e.printStackTrace();
            return;
        }
        parseResult(resultStr);
    }

    /**
     * Calls notifyUserDetail once per call. A status other than 200 sends the server's
     * description. Malformed JSON sends a failure. Status 200 falls through to the final call.
     * Because optInt yields 0 when "status" is absent, a reply without it takes the non-200
     * branch.
     */
    public void parseResult(String resultStr) {
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            String statusDesc = jsonObject.optString("statusdesc");
            int status = jsonObject.optInt("status");
            if (status != 200) {
                UserInfoNotifier.notifyUserDetail(true, statusDesc, null);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyUserDetail(false, null, null);
            return;
        }
        UserInfoNotifier.notifyUserDetail(true, "1", null);
    }

    @Override
    protected void release() {

    }

}
