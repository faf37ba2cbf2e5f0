/*
 * Flattens a "data" object whose values are JSON array texts into one list of
 * SingerRecordListInfo. fastjson parses that object into a LinkedHashMap so the groups keep the
 * map's entry order. Records are appended group by group. Only the first record of each group
 * carries the group key through setIsShowTime.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.SingerRecordListInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerRecordListParser extends NetRequestBaseResult {
    public List<SingerRecordListInfo> singerRecords;

    @Override
    protected void doParse(Object parser) throws JSONException {
        if (parser == null) {
            return;
        }
        JSONObject jobj = (JSONObject) parser;
        if (!jobj.has("data")) {
            return;
        }
        if (jobj.has("data")) {
            String data = jobj.optString("data");
            if (data == null) {
                return;
            }
            LinkedHashMap<String, String> map = JSON.parseObject(
                    data, new TypeReference<LinkedHashMap<String, String>>() {
            });
            // An empty map returns before singerRecords is created, leaving its earlier value.
            if (map == null || map.size() <= 0) {
                return;
            }
            singerRecords = new ArrayList<>();
            for (Map.Entry<String, String> m : map.entrySet()) {
                // Each value must be JSON array text whose elements are objects. new JSONArray
                // throws JSONException otherwise, and the cast fails for non-object elements.
                JSONArray jarr = new JSONArray(m.getValue());
                for (int i = 0; i < jarr.length(); i++) {
                    SingerRecordListInfo listInfo = SingerRecordListInfo.fromJS((JSONObject) jarr.get(i));
                    // The key is set only at index 0, so when that first element gives null, no
                    // record in the group gets the key.
                    if (i == 0 && listInfo != null) {
                        listInfo.setIsShowTime(m.getKey());
                    }
                    if (listInfo != null) {
                        singerRecords.add(listInfo);
                    }
                }
            }
        }
    }
}
