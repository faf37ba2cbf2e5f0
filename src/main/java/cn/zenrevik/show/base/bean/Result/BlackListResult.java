/*
 * Parses a response whose "data" array holds one object per blocked user, turning each into a
 * BlackUserInfo appended to the public list. Missing fields fall back to 0 or an empty string. The
 * nickname is passed through StringUtils.decode with utf-8 before it is stored.
 */
package cn.zenrevik.show.base.bean.Result;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.BlackUserInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单列表
 *
 */
public class BlackListResult extends NetRequestBaseResult {

    public ArrayList<BlackUserInfo> list = new ArrayList<BlackUserInfo>();

    @Override
    protected void doParse(Object dataObj) throws JSONException {
        JSONObject data = ((JSONObject) dataObj);
        JSONArray singerArray = data.optJSONArray("data");
        // With no "data" array, the list stays empty rather than becoming null.
        if (singerArray == null) {
            return;
        }
        for (int i = 0; i < singerArray.length(); ++i) {
            // getJSONObject throws JSONException for an element that is not an object, which ends
            // the parse but keeps the entries already added.
            JSONObject manageObj = singerArray.getJSONObject(i);
            BlackUserInfo blackInfo = new BlackUserInfo();
            blackInfo.setUid(manageObj.optInt("uid", 0));
            blackInfo.setHeaderPic(manageObj.optString("pic", ""));
            // If decoding fails, the nickname stays unset but the entry is still added.
            try {
                blackInfo.setNickName(StringUtils.decode(manageObj.optString("nickname", ""), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            blackInfo.setTm(manageObj.optLong("tm", 0));
            list.add(blackInfo);
        }
    }
}
