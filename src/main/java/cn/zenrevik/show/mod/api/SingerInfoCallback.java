/*
 * Decodes the body as UTF-8 and hands it to parseSinger, which reads a string status and a decoded
 * msg.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a singer lookup through notifySingerInfoLoaded. The first argument is false only when the
 * response or its parsing fails.
 */
public class SingerInfoCallback extends ResponseCallback {

    @Override
    public void handleResponse(HttpResponse response) {
        if ((response != null) && (response.isSuccess())) {
            String strRet;
            try {
                strRet = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                RoomNoticeSender.notifySingerInfoLoaded(false, null, "获取失败");
                e.printStackTrace();
                return;
            }
            parseSinger(strRet);
        } else {
            RoomNoticeSender.notifySingerInfoLoaded(false, null, "获取失败");
        }
    }

    /**
     * Can be called with already-decoded text; it sends the notice itself in every case.
     */
    public void parseSinger(String strRet) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strRet);
            String status = jsonObject.optString("status", "");
            String msg = StringUtils.decode(jsonObject.optString("msg", ""));
            // The value is not used, but getJSONObject throws when data is absent or not an
            // object, turning such a reply into the false failure notice.
            jsonObject.getJSONObject("data");
            // Status "200" sends a newly built Singer with nothing copied from the reply; any
            // other status still sends true, with a null singer and the decoded msg.
            if ("200".equals(status)) {
                RoomNoticeSender.notifySingerInfoLoaded(true, new Singer(), msg);
            } else {
                RoomNoticeSender.notifySingerInfoLoaded(true, null, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RoomNoticeSender.notifySingerInfoLoaded(false, null, "获取失败");
        }
    }

    @Override
    protected void release() {

    }
}
