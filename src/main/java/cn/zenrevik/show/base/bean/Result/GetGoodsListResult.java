/*
 * Collects the "id" string of each object in the "goodslist" array into GoodsListIds.
 */
package cn.zenrevik.show.base.bean.Result;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsListResult extends NetRequestBaseResult{
    public ArrayList GoodsListIds;
    @Override
    protected void doParse(Object dataObj) throws JSONException {
        JSONArray goodsJsonArray = ((JSONObject) dataObj).optJSONArray("goodslist");
        // An absent or empty "goodslist" leaves GoodsListIds null, not an empty list.
        if(goodsJsonArray != null && goodsJsonArray.length() > 0) {
            ArrayList tempList = new ArrayList();
            for(int i=0; i<goodsJsonArray.length(); ++i) {
                // A non-object element throws here and is skipped, so the result can be shorter
                // than the array.
                try {
                    tempList.add(goodsJsonArray.getJSONObject(i).optString("id"));
                }catch(JSONException e) {
                    e.printStackTrace();
                }
            }
            // The field is assigned only after the loop, so it is never seen half filled.
            this.GoodsListIds = tempList;
        }
    }
}
