/*
 * Reports a record URL lookup through notifyRecordUrlLoaded, passing back the key given at
 * construction with every notice so listeners can match it to the request.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.mod.api.RoomDefine.NoticeSource;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class RecordUrlCallback extends ResponseCallback {

    /**
     * The URL sent on every failure; it stays an empty string.
     */
    String defaultUrl = "";
    String key = "";

    public RecordUrlCallback(String key2) {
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
                RoomNoticeSender.notifyRecordUrlLoaded(NoticeSource.FAILED, defaultUrl, key);
                return;
            }
        } else {
            RoomNoticeSender.notifyRecordUrlLoaded(NoticeSource.FAILED, defaultUrl, key);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(strRet);
            // Success needs the text "1" under "status"; a reply lacking "record_url" still
            // reports SUCCESS, with an empty URL.
            if ("1".equals(jsonObject.optString("status", ""))) {
                RoomNoticeSender.notifyRecordUrlLoaded(NoticeSource.SUCCESS, jsonObject.optString("record_url", ""), key);
            } else {
                RoomNoticeSender.notifyRecordUrlLoaded(NoticeSource.FAILED, defaultUrl, key);
            }
        } catch (Throwable e) {
            RoomNoticeSender.notifyRecordUrlLoaded(NoticeSource.FAILED, defaultUrl, key);
        }
    }

    @Override
    protected void release() {

    }

}
