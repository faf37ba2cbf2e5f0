/*
 * Parses the "data" array of a response into RoomManagerInfo entries appended to the public list.
 * Each entry takes its singer id, uid, picture, nickname, levels, sex, signature, live status and
 * "tm", with 0 or an empty string for missing keys. The nickname is passed through
 * StringUtils.decode with utf-8.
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
 * 我管理的主播列表
 *
 */
public class MyMangeSingerResult extends NetRequestBaseResult {

    public ArrayList<RoomManagerInfo> list = new ArrayList<RoomManagerInfo>();

    @Override
    protected void doParse(Object dataObj) throws JSONException {
        JSONObject data = ((JSONObject) dataObj);
        JSONArray singerArray = data.optJSONArray("data");
        // With no "data" array, the list stays empty.
        if (singerArray != null) {
            for (int i = 0; i < singerArray.length(); ++i) {
                // A non-object element throws JSONException and stops the loop, keeping the
                // entries added so far.
                JSONObject manageObj = singerArray.getJSONObject(i);
                RoomManagerInfo info = new RoomManagerInfo();
                info.setSingerId(manageObj.optInt("singerid", 0));
                info.setHeaderPic(manageObj.optString("pic", ""));
                info.setUid(manageObj.optInt("uid", 0));
                // A decode failure leaves the nickname unset but still adds the entry.
                try {
                    info.setNickName(StringUtils.decode(manageObj.optString("nickname", ""), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                info.setRichlvl(manageObj.optInt("richlevel", 0));
                // "tm" is read as an int, so a value above the int range does not come through
                // intact.
                info.setAppointTime(manageObj.optInt("tm", 0));
                info.setSex(manageObj.optInt("sex", 0));
                info.setPersonSignature(manageObj.optString("personsignature", ""));
                info.setSingerlvl(manageObj.optInt("singerlevel", 0));
                info.setLivestatus(manageObj.optInt("livestatus", 0));
                list.add(info);
            }
        }
    }
}
