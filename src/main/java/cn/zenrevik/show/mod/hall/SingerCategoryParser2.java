/*
 * Parses a response's data array into QTSingerCategory objects holding id, name and pic.
 * singerCategories stays null when the parsed object is null, has no data key or its data is not
 * an array; an array with no objects yields an empty list, and entries that are not objects are
 * skipped.
 */
package cn.zenrevik.show.mod.hall;

import cn.zenrevik.show.base.bean.QTSingerCategory;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerCategoryParser2 extends NetRequestBaseResult {
    public ArrayList<QTSingerCategory> singerCategories;

    @Override
    protected void doParse(Object obj)throws JSONException {
        if (obj == null) {
            return;
        }
        // A non-JSONObject argument throws ClassCastException here.
        JSONObject object = (JSONObject) obj;

        if (!object.has("data")) {
            return;
        }

        if (object.has("data")) {
            JSONArray singerArray = object.optJSONArray("data");
            if (singerArray != null) {
                singerCategories = new ArrayList<QTSingerCategory>();
                for (int index = 0; index < singerArray.length(); index++) {
                    JSONObject nodeObj = singerArray.optJSONObject(index);
                    if( nodeObj != null ) {
                        QTSingerCategory singer = new QTSingerCategory();
                        // Missing fields take defaults: [{"id":3,"name":"Pop"}] gives id 3, name
                        // Pop and pic as an empty string; an absent id gives 0.
                        singer.setId(nodeObj.optInt("id"));
                        singer.setName(nodeObj.optString("name"));
                        singer.setPic(nodeObj.optString("pic"));
                        singerCategories.add(singer);
                    }
                }
            }
        }

    }
}
