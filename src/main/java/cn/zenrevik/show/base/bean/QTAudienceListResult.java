/*
 * Parses an audience list response. The "data" object supplies the online count text and a "users"
 * array, and each user is copied into a UserInfo stored under its userid in arrival order. Both
 * "data" and "users" must be present, because a missing one leaves a null reference that is then
 * dereferenced.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTAudienceListResult extends NetRequestBaseResult {

    public LinkedHashMap<String, UserInfo> allUserList = new LinkedHashMap<String, UserInfo>(); // 所有用户
    public String onlineCnt = ""; // 在线人数

    @Override
    protected void doParse(Object obj) throws JSONException {
        JSONObject jsonObj = (JSONObject) obj;
        JSONObject jsonData = jsonObj.optJSONObject("data");
        onlineCnt = jsonData.optString("onlinecnt");
        JSONArray userJs = jsonData.optJSONArray("users");
        for (int i = 0; i < userJs.length(); i++) {
            UserInfo st = new UserInfo();
            JSONObject objJs = userJs.optJSONObject(i);
            st.nickname = StringUtils.decode(objJs.optString("nickname"));
            st.pic = objJs.optString("pic");
            st.richlvl = objJs.optString("richlevel");
            st.id = objJs.optString("userid");
            st.role = objJs.optString("role");
            st.setOnlinestatus(objJs.optString("onlinestatus", "0"));
            st.attr = objJs.optInt("attr");
            st.setUserbadges(objJs.optString("userbadges", ""));
            st.setChatid(objJs.optString("chatid", ""));
            // A repeated userid replaces the earlier UserInfo but keeps that entry's original
            // position in the map.
            allUserList.put(st.id, st);
        }
    }

}
