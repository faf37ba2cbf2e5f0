/*
 * Turns an HTTP response into exactly one notifySmsCodeSent call on every path. It decodes the
 * body with ByteCodec, reads msg, status and tm from the JSON, and reports success or failure with
 * a message and the tm value.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.codec.ByteCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneHandler extends ResponseCallback {

    @Override
    public void onResult(HttpResponse resp) {
        // A null response, a failed request or missing data all report failure; the error message
        // comes from the response when there is one, and tm is sent as an empty string.
        if(resp == null || !resp.isSuccess() || resp.data == null)
        {
            UserInfoNotifier.notifySmsCodeSent(false, resp == null ? null : resp.errorMessage, "");
            return;
        }

        String sresult = ByteCodec.decode(resp.getContent());
        AppLogger.error(getClass().getSimpleName(), "sresult:" + sresult);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(sresult);
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifySmsCodeSent(false, "数据解析异常", "");
            return;
        }
        String msg = jsonObj.optString("msg");
        String status = jsonObj.optString("status");

        // Success is decided by msg equal to ok, not by status; the tm value from the body goes
        // with it, empty if absent, since optString defaults to an empty string.
        if(msg.equals("ok"))
        {
            String tm = jsonObj.optString("tm");
            UserInfoNotifier.notifySmsCodeSent(true, jsonObj.optString("msg",""), tm);
        }
        else
        {
            String errMsg = jsonObj.optString("msg", "");
            // Status 1117 swaps the server message for a fixed prompt, and whichever message
            // remains is shown as a toast and also sent with the failure.
            if(status.equals("1117"))
                errMsg = "该手机没有被绑定，请重新输入手机号";
            ToastUtils.show(errMsg);
            UserInfoNotifier.notifySmsCodeSent(false, errMsg, "");
        }
    }

    @Override
    protected void release() {
    }
}
