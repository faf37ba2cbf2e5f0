/*
 * Parses the "data" array of a response into RoomManagerInfo entries appended to the public list,
 * reading picture, uid, nickname, rich level, "tm" and sex. Unlike MyMangeSingerResult, it sets no
 * singer id, signature, singer level or live status, so those stay at the object's defaults.
 */
package cn.zenrevik.show.base.bean.Result;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.RoomManagerInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间管理列表
 *
 */
public class RoomManagerResult extends NetRequestBaseResult {

    public ArrayList<RoomManagerInfo> list = new ArrayList<RoomManagerInfo>();

    @Override
    protected void doParse(Object dataObj) throws JSONException {
        JSONObject data = ((JSONObject) dataObj);
        JSONArray adminArray = data.optJSONArray("data");
        // An absent "data" array leaves the list empty.
        if (adminArray != null) {
            for (int i = 0; i < adminArray.length(); ++i) {
                JSONObject manageObj = adminArray.getJSONObject(i);
                RoomManagerInfo info = new RoomManagerInfo();
                info.setHeaderPic(manageObj.optString("pic", ""));
                info.setUid(manageObj.optInt("uid", 0));
                // If decoding throws, the nickname is left unset and the entry is still added.
                try {
                    info.setNickName(StringUtils.decode(manageObj.optString("nickname", ""), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                info.setRichlvl(manageObj.optInt("richlevel", 0));
                // "tm" is read as an int.
                info.setAppointTime(manageObj.optInt("tm", 0));
                info.setSex(manageObj.optInt("sex", 0));
                list.add(info);
            }
        }
    }
}
