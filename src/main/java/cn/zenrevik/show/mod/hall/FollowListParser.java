/*
 * Parses a follow response whose "data" member is an object holding a "total" count and a "list"
 * array, producing total and one QTFollowBean per list element in order.
 */
package cn.zenrevik.show.mod.hall;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowListParser extends NetRequestBaseResult {
    
    /**
     * Stays 0 unless data carries a "total" key; the value comes from the server and is not
     * derived from the size of follows.
     */
    public int total = 0;
    public ArrayList<QTFollowBean> follows;

    @Override
    protected void doParse(Object object) throws JSONException {
        if (object == null) {
            return;
        }
        JSONObject jObj = (JSONObject) object;
        if (!jObj.has("data")) {
            return;
        }
        if (jObj.has("data")) {
            // The list is created before data is checked, so a "data" value that is not an object
            // still leaves follows as an empty list rather than null.
            follows = new ArrayList<QTFollowBean>();
            JSONObject dataObj = jObj.optJSONObject("data");
            if (dataObj == null) {
                return;
            }
            if (dataObj.has("total")) {
                total = dataObj.optInt("total");
            }

            if (dataObj.has("list")) {
                JSONArray array = dataObj.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        QTFollowBean follow = new QTFollowBean();
                        // Each element needs a numeric uid string, because a missing uid gives the
                        // empty string, which Long.parseLong rejects with NumberFormatException.
                        follow.setUid(Long.parseLong(array.getJSONObject(i).optString("uid")));
                        follow.setNickname(StringUtils.decode(array.getJSONObject(i).optString("nickname")));
                        follow.setLogo(array.getJSONObject(i).optString("logo"));
                        follow.setLocation(array.getJSONObject(i).optString("location"));
                        follow.setOnlinecnt(array.getJSONObject(i).optInt("onlinecnt"));
                        follows.add(follow);
                    }
                }
            }
        }

    }

}
