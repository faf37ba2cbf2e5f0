/*
 * Decodes the body as UTF-8 and reads a numeric status and a statusdesc text from the JSON.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Reports a pause-live result through notifyLivePaused. A missing, failed or undecodable
 * response returns without any notice.
 */
public class StopLiveCallback extends ResponseCallback {

    @Override
    public void handleResponse(HttpResponse response) {

        String strRet = "";
        if (response != null && response.isSuccess() && response.data != null) {
            try {
                strRet = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
        } else {
            return;
        }
        int status = -1;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strRet);
            // optInt gives 0 and optString an empty string when the fields are absent, which leads
            // to the generic failure message.
            status = jsonObject.optInt("status");
            String statusdesc = jsonObject.optString("statusdesc");

            // Status 1 reports success with a fixed message; any other status uses the decoded
            // statusdesc, or a fixed failure message when it is empty.
            if (status == 1) {
                RoomNoticeSender.notifyLivePaused(true, "暂停直播成功");
            } else {
                if (StringUtils.isNotEmpty(statusdesc)) {
                    RoomNoticeSender.notifyLivePaused(false, StringUtils.decode(statusdesc));
                }
                else
                    RoomNoticeSender.notifyLivePaused(false, "暂停直播失败");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            RoomNoticeSender.notifyLivePaused(false, "暂停直播失败");
        }

    }

    @Override
    protected void release() {

    }
}
