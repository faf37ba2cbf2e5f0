/*
 * Parses the data object of a gift-wall response: list entries become GiftWallInfo items, and the
 * total and light values are kept as strings. Each part is read on its own, so a response can fill
 * the counts without a list.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.GiftWallInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftWallResponse extends NetRequestBaseResult {
    public ArrayList<GiftWallInfo> giftWalls = null;
    public String totalCount;
    public String lightCount;

    @Override
    protected void doParse(Object rawObject) throws JSONException {
        if (rawObject == null) return;

        JSONObject root = (JSONObject) rawObject;
        JSONObject dataObj = null;
        if (root.has("data")) {
            dataObj = root.optJSONObject("data");
        }
        if (dataObj == null) return;

        if (dataObj.has("list")) {
            // The list is created whenever the list key exists, even if the array turns out empty.
            giftWalls = new ArrayList<>();
            JSONArray jSonArray = dataObj.optJSONArray("list");
            for (int i = 0; i < jSonArray.length(); i++) {
                GiftWallInfo giftwallinfo = new GiftWallInfo();
                JSONObject jObject = jSonArray.getJSONObject(i);
                // Each result of fromJS is added as returned, with no null check, in server order.
                GiftWallInfo giftwall = GiftWallInfo.fromJS(jObject, giftwallinfo);
                giftWalls.add(giftwall);
            }
        }
        if (dataObj.has("total")) {
            totalCount = dataObj.optString("total");
        }

        if (dataObj.has("light")) {
            // Without a light key, lightCount stays null, as totalCount does without total.
            lightCount = dataObj.optString("light");
        }
    }

}
