/*
 * Reports a media URL lookup through notifyMediaUrlLoaded, passing back the key given at
 * construction so listeners can match the reply to its request.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.mod.api.RoomDefine.NoticeSource;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class MediaUrlCallback extends ResponseCallback {

    /**
     * Sent as the URL on every failure; it stays an empty string.
     */
    String defaultUrl = "";
    String key = "";

    public MediaUrlCallback(String key2) {
        this.key = key2;
    }

    @Override
    public void handleResponse(HttpResponse response) {

        String strRet = "";
        if (response != null && response.isSuccess() && response.data != null) {
            try {
                strRet = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                RoomNoticeSender.notifyMediaUrlLoaded(NoticeSource.FAILED, defaultUrl, this.key);
                return;
            }
        } else {
            RoomNoticeSender.notifyMediaUrlLoaded(NoticeSource.FAILED, defaultUrl, this.key);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(strRet);
            // Success needs the text "1" in "stat"; a reply without "mediaurl" still reports
            // SUCCESS, with an empty URL.
            if ("1".equals(jsonObject.optString("stat", ""))) {
                RoomNoticeSender.notifyMediaUrlLoaded(NoticeSource.SUCCESS, jsonObject.optString("mediaurl", ""), this.key);
            } else {
                RoomNoticeSender.notifyMediaUrlLoaded(NoticeSource.FAILED, defaultUrl, this.key);
            }
        } catch (Throwable e) {
            RoomNoticeSender.notifyMediaUrlLoaded(NoticeSource.FAILED, defaultUrl, this.key);
        }
    }

    @Override
    protected void release() {

    }

}
