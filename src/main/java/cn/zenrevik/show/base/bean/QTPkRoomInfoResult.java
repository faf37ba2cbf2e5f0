/*
 * Parses a battle room response: reads the server time and the singer fight from "data", then
 * copies that time onto the fight object.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对战房间信息的返回结果
 */
public class QTPkRoomInfoResult extends NetRequestBaseResult {

    public SingerFight singerFight;

    private long systm;


    @Override
    protected void doParse(Object obj) throws JSONException {
        JSONObject result = (JSONObject) obj;
        JSONObject data = result.optJSONObject("data");
        systm = data.optLong("systm");

        singerFight = SingerFight.fromJS(data.optJSONObject("singerfight"));

        // The time is only copied when a fight object exists.
        if (singerFight != null) {
            singerFight.serverSystem = systm;
        }
    }
}
