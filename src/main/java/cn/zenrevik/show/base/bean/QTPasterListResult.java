/*
 * Parses a paster list response into mPasterInfos, grouping pasters by the category name of each
 * entry in the "data" array. doParse walks every category and builds one QTPaster per object in
 * that category's "list". It stamps each paster with the category name, so a paster still knows
 * its group once taken out of the map.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTPasterListResult extends NetRequestBaseResult {
    /**
     * LinkedHashMap keeps categories in response order; a repeated category name replaces the
     * earlier list but keeps its first position.
     */
    public Map<String,ArrayList<QTPaster>> mPasterInfos = new LinkedHashMap<>();

    @Override
    protected void doParse(Object obj) throws JSONException {
        JSONObject result = (JSONObject) obj;

        JSONArray ja = result.optJSONArray("data");
        // A missing "data" array leaves the map empty.
        if(ja == null){
            return;
        }
        for(int i=0;i<ja.length();i++){
            JSONObject jsonObject = (JSONObject) ja.get(i);
            String typeName = jsonObject.optString("name");
            ArrayList<QTPaster> subPasters = new ArrayList<>();
            // Each category is expected to carry a "list" array; absent numbers read as 0 and
            // absent strings as empty.
            JSONArray pasters = jsonObject.optJSONArray("list");
            for(int j=0;j<pasters.length();j++){
                JSONObject paster = pasters.optJSONObject(j);
                QTPaster pasterInfo = new QTPaster();
                pasterInfo.setTextColor(paster.optString("color"));
                pasterInfo.setLengthy(paster.optInt("lengthy"));
                pasterInfo.setLengthx(paster.optInt("lengthx"));
                pasterInfo.setType(paster.optInt("type"));
                pasterInfo.setSpace(paster.optInt("space"));
                pasterInfo.setTextSize(paster.optInt("size"));
                pasterInfo.setName(paster.optString("name"));
                pasterInfo.setEditWidth(paster.optInt("width"));
                pasterInfo.setId(paster.optInt("id"));
                pasterInfo.setTypeName(typeName);
                pasterInfo.setFont(paster.optString("font"));
                subPasters.add(pasterInfo);
            }
            mPasterInfos.put(typeName,subPasters);
        }

    }
}
