/*
 * Parses a room-settings response into a new RoomSetInfo, but only when the base result reports
 * success. Otherwise getRoomSetInfo keeps returning null.
 */
package cn.zenrevik.show.base.bean.setting;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间设置返回结果,取值
 */
public class RoomSetResult extends NetRequestBaseResult {

    private RoomSetInfo roomSetInfo;

    public RoomSetInfo getRoomSetInfo() {
        return roomSetInfo;
    }

    @Override
    protected void doParse(Object data) throws JSONException {
        JSONObject responObj = (JSONObject) data;
        if (isSuccess()) {
            // Every field below is read with optInt or optString defaults, so a missing key yields
            // 0 or "" instead of an exception.
            JSONObject dataObj = responObj.optJSONObject("data");
            roomSetInfo = new RoomSetInfo();
            roomSetInfo.setUid( dataObj.optInt("uid", 0));
            roomSetInfo.setLogo(dataObj.optString("logo", ""));
            // The key is read exactly as "videoQuatity", independent of the field's name.
            roomSetInfo.setVideoQuality(dataObj.optInt("videoQuatity", 0));
            roomSetInfo.setChatLevel(dataObj.optInt("chatLevel", 0));
            roomSetInfo.setChatFlag(dataObj.optInt("chatFlag", 0));
            roomSetInfo.setFansChatFlag(dataObj.optInt("fansChatFlag", 0));
            roomSetInfo.setHourGid(dataObj.optInt("hourGid", 0));
            roomSetInfo.setHeadlineGid(dataObj.optInt("headlineGid", 0));
        }
    }


}
