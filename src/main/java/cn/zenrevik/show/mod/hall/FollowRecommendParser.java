/*
 * Builds a list of Singer records from a response whose "data" member is an array, one per element
 * in array order, for HallManagerImpl.loadFollowRecommend.
 */
package cn.zenrevik.show.mod.hall;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowRecommendParser extends NetRequestBaseResult {
    
    public ArrayList<Singer> singers;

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
            // The list is null when "data" is absent, and empty when "data" is present but is not
            // a non-empty array.
            singers = new ArrayList<Singer>();
            JSONArray array = jObj.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    Singer singer = new Singer();
                    singer.setId(Long.parseLong(array.getJSONObject(i).optString("uid")));
                    singer.setName(StringUtils.decode(array.getJSONObject(i).optString("nickname")));
                    singer.setLogo(array.getJSONObject(i).optString("logo"));
                    singer.setLocation(array.getJSONObject(i).optString("location"));
                    // onlinecnt is read as a string here, so a numeric JSON value arrives in its
                    // text form; for example 120 becomes "120".
                    singer.setOnlineCnt(array.getJSONObject(i).optString("onlinecnt"));
                    singers.add(singer);
                }
            }
        }

    }

}
