/*
 * Parses search results from a "data" array into Singer records in array order. It reads a
 * different field set from the other Singer parsers: pic, sex, singer level and online status
 * instead of logo, location and online count.
 */
package cn.zenrevik.show.mod.hall;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser extends NetRequestBaseResult {
    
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

        // data
        if (jObj.has("data")) {
            // The list is null without "data", and empty when "data" is not a non-empty array.
            singers = new ArrayList<Singer>();
            JSONArray array = jObj.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    Singer singer = new Singer();
                    // A missing uid yields the empty string, and Long.parseLong then throws
                    // NumberFormatException; sex defaults to 0 when absent.
                    singer.setId(Long.parseLong(array.getJSONObject(i).optString("uid")));
                    singer.setName(StringUtils.decode(array.getJSONObject(i).optString("nickname")));
                    singer.setPic(array.getJSONObject(i).optString("pic"));
                    singer.setSex(array.getJSONObject(i).optInt("sex"));
                    singer.setSingerlvl(array.getJSONObject(i).optString("singerlevel"));
                    singer.setLivestatus(array.getJSONObject(i).optString("onlinestatus"));
                    singers.add(singer);
                }
            }
        }
    }

}
