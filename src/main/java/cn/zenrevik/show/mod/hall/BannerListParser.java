/*
 * Turns a JSON response whose "data" member is an array of objects into a list of Banner records,
 * one per element and in array order. Any missing field falls back to the org.json default, which
 * is an empty string or 0.
 */
package cn.zenrevik.show.mod.hall;

import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerListParser extends NetRequestBaseResult {
    
    /**
     * Stays null when the response has no "data" key, and becomes an empty list when "data" is
     * present but is not a non-empty array.
     */
    public ArrayList<Banner> banners;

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
            banners = new ArrayList<Banner>();
            JSONArray array = jObj.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    Banner banner = new Banner();
                    // getJSONObject throws JSONException if an element is not an object, which
                    // ends parsing with the list holding only the banners added so far.
                    banner.uid = array.getJSONObject(i).optString("id");
                    banner.title = array.getJSONObject(i).optString("title");
                    banner.picurl = array.getJSONObject(i).optString("picurl");
                    banner.jumpurl = array.getJSONObject(i).optString("jumpurl");
                    banner.jumptype = array.getJSONObject(i).optInt("jumptype");
                    banner.plat = array.getJSONObject(i).optInt("plat");
                    banner.level = array.getJSONObject(i).optInt("level");
                    banner.singershow = array.getJSONObject(i).optInt("singershow");
                    banner.location = array.getJSONObject(i).optInt("location");
                    banner.loginshow = array.getJSONObject(i).optInt("loginshow");
                    banner.isGame = array.getJSONObject(i).optInt("isgame");

                    banners.add(banner);
                }
            }
        }
    }

}
