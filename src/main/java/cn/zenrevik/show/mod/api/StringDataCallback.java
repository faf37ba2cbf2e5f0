/*
 * Fetches a room text. A reply with numeric status 1 sends its "data" string through
 * notifyRoomTextChanged with true, and every other outcome sends false with an empty string.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class StringDataCallback extends ResponseCallback {

    @Override
    public void handleResponse(HttpResponse response) {
        String strRet = "";
        if (response != null && response.isSuccess() && response.data != null) {
            try {
                strRet = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 must be supported by every Java platform, so this return without a notice
                // is not expected to run.
                e.printStackTrace();
                return;
            }
        } else {
            RoomNoticeSender.notifyRoomTextChanged(false, "");
            return;
        }
        int status = -1;
        try {
            JSONObject jsonObject = new JSONObject(strRet);
            status = jsonObject.optInt("status");
            if (status == 1) {
                // getString throws when data is absent, and the catch reports that as failure.
                RoomNoticeSender.notifyRoomTextChanged(true, jsonObject.getString("data"));
            } else {
                RoomNoticeSender.notifyRoomTextChanged(false, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            RoomNoticeSender.notifyRoomTextChanged(false, "");
        }
    }

    @Override
    protected void release() {

    }
}
