/*
 * Builds a QTCurrentRankInfo from the "data" object of a response. It holds the total coin and
 * user count as strings, plus one QTRankInfo per element of the "list" array carrying uid,
 * nickname, rich level, picture, coin, rank and online status.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.ranking.QTCurrentRankInfo;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentRankParser extends NetRequestBaseResult {
    public QTCurrentRankInfo currentRankInfo;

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
            currentRankInfo = new QTCurrentRankInfo();
            ArrayList<QTRankInfo> list = new ArrayList<QTRankInfo>();
            JSONObject obj = jobj.optJSONObject("data");
            currentRankInfo.setTotalcoin(obj.optString("totalcoin", ""));
            currentRankInfo.setUsercnt(obj.optString("usercnt", ""));
            JSONArray jsonarr = obj.optJSONArray("list");
            // A missing list and an empty list both still set an empty list, so currentRankInfo
            // carries a non-null list in those cases.
            if (jsonarr == null) {
                currentRankInfo.setDataList(list);
                return;
            }
            if (jsonarr.length() == 0) {
                currentRankInfo.setDataList(list);
                return;
            }
            for (int i = 0; i < jsonarr.length(); i++) {
                // Elements must be JSON objects, because getJSONObject throws JSONException
                // otherwise.
                JSONObject jobj2 = jsonarr.getJSONObject(i);
                QTRankInfo info = new QTRankInfo();
                info.setUid(jobj2.optString("uid", ""));
                // Only the nickname goes through StringUtils.decode, and unlike the other fields
                // it is read with no explicit default.
                info.setNickName(StringUtils.decode(jobj2.optString("nickname")));
                info.setRichLevel(jobj2.optString("richlvl", ""));
                info.setPic(jobj2.optString("pic", ""));
                info.setCoin(jobj2.optString("coin", ""));
                info.setRank(jobj2.optString("rank", ""));
                // Online status defaults to "0" when absent, while the other fields default to the
                // empty string.
                info.setOnlinestatus(jobj2.optString("onlinestatus", "0"));
                list.add(info);
                // The same list object is set on each pass, so after the loop the info holds every
                // parsed entry.
                currentRankInfo.setDataList(list);
            }
        }
    }
}
