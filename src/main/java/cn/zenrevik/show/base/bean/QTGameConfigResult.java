/*
 * Parses a game configuration response by reading only the first element of the "data" array into
 * a GameConfigInfo. When "data" is missing or empty, gameConfigInfo stays null, so callers must
 * check it.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.bean.user.GameConfigInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTGameConfigResult extends NetRequestBaseResult {

    public GameConfigInfo gameConfigInfo;

    @Override
    protected void doParse(Object result) throws JSONException {
        JSONObject object = (JSONObject) result;
        JSONArray array = object.optJSONArray("data");
        if (array == null) {
            return;
        }
        if (array.length() == 0) {//返回的数据是一个空数组
            return;
        }
        // The loop visits every index, but only index 0 builds the object; later elements are
        // skipped.
        for (int i = 0; i < array.length(); i++) {
            if (i == 0) { //只取第一个
                // getJSONObject throws JSONException when the first element is not an object, and
                // that exception propagates out of doParse.
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject != null) {
                    gameConfigInfo = new GameConfigInfo();
                    // Missing keys read as 0 or empty strings.
                    gameConfigInfo.setId(jsonObject.optLong("id"));
                    gameConfigInfo.setTitle(jsonObject.optString("title"));
                    gameConfigInfo.setPic(jsonObject.optString("pic"));
                    gameConfigInfo.setUrl(jsonObject.optString("url"));
                    gameConfigInfo.setScreen(jsonObject.optInt("screen"));
                    gameConfigInfo.setShowdesc(jsonObject.optString("showdesc"));
                    gameConfigInfo.setSingershow(jsonObject.optInt("singershow"));
                    gameConfigInfo.setRichlvl(jsonObject.optInt("richlvl"));
                    gameConfigInfo.setSort(jsonObject.optInt("sort"));
                    gameConfigInfo.setStatus(jsonObject.optInt("status"));
                    gameConfigInfo.setUpdatetm(jsonObject.optLong("updatetm"));
                }
            }
        }
    }
}
