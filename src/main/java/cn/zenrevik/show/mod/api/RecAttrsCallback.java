/*
 * Decodes the body as UTF-8, parses it as JSON and accepts only a numeric status of 1.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Reads the "recattrs" text and passes it to notifyRecAttrsLoaded. Failed responses and parse errors
 * send false with an empty string.
 */
public class RecAttrsCallback extends ResponseCallback {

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
            RoomNoticeSender.notifyRecAttrsLoaded(false, "");
            return;
        }
        int status = -1;
        try {
            JSONObject jsonObject = new JSONObject(strRet);
            status = jsonObject.optInt("status");
            if (status == 1) {
                // getString throws when recattrs is absent, so a status-1 reply without it is
                // reported as failure by the catch.
                RoomNoticeSender.notifyRecAttrsLoaded(true, jsonObject.getString("recattrs"));
            } else {
                RoomNoticeSender.notifyRecAttrsLoaded(false, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            RoomNoticeSender.notifyRecAttrsLoaded(false, "");
        }
    }

    @Override
    protected void release() {

    }
}
