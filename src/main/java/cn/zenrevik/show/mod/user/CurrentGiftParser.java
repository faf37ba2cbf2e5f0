/*
 * Builds a QTCurrentGiftInfo from the "data" object of a response. It holds the total coin and
 * user count as strings, plus a list of QTGiftInfo entries read from the "list" array with
 * nicknames passed through StringUtils.decode.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.QTCurrentGiftInfo;
import cn.zenrevik.show.base.bean.QTGiftInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentGiftParser extends NetRequestBaseResult {
    public QTCurrentGiftInfo currentGiftInfo;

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
            // A new info object replaces the previous one on each parse that has a "data" key.
            currentGiftInfo = new QTCurrentGiftInfo();
            ArrayList<QTGiftInfo> list = new ArrayList<QTGiftInfo>();
            JSONObject obj = jobj.optJSONObject("data");
            currentGiftInfo.setTotalcoin(obj.optString("totalcoin"));
            currentGiftInfo.setUsercnt(obj.optString("usercnt"));
            JSONArray jsonarr = obj.optJSONArray("list");
            // A missing list and an empty list both still set an empty list, so currentGiftInfo
            // carries a non-null list in those cases.
            if (jsonarr == null) {
                currentGiftInfo.setDataList(list);
                return;
            }
            if (jsonarr.length() == 0) {
                currentGiftInfo.setDataList(list);
                return;
            }
            for (int i = 0; i < jsonarr.length(); i++) {
                // Elements must be JSON objects, because getJSONObject throws JSONException
                // otherwise.
                JSONObject jobj2 = jsonarr.getJSONObject(i);
                QTGiftInfo info = new QTGiftInfo();
                info.setUid(jobj2.optString("uid"));
                info.setNickname(StringUtils.decode(jobj2.optString("nickname")));
                info.setGid(jobj2.optString("gid"));
                info.setCnt(jobj2.optString("cnt"));
                info.setGname(jobj2.optString("gname"));
                info.setTm(jobj2.optLong("tm"));
                // Online status defaults to "0" when absent, while the other string fields default
                // to the empty string.
                info.setOnlinestatus(jobj2.optString("onlinestatus", "0"));
                list.add(info);
                // The same list object is set on each pass, so after the loop the info holds every
                // parsed entry.
                currentGiftInfo.setDataList(list);
            }
        }
    }
}
