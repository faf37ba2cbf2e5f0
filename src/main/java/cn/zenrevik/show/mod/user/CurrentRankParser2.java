/*
 * Parses a ranking reply into a QTCurrentRankInfo whose data list holds one QTRankInfo per element
 * of the root "data" array. doParse leaves currentRank null when the root object or its "data" key
 * is missing. Otherwise it always creates currentRank, with an empty list when "data" is not an
 * array or has no elements.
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

public class CurrentRankParser2 extends NetRequestBaseResult{

    /**
     * Result of the last doParse; null until a reply containing "data" has been parsed.
     */
    public QTCurrentRankInfo currentRank;

    @Override
    protected void doParse(Object obj) throws JSONException {
        if(null == obj )
            return;
        JSONObject objRoot = (JSONObject) obj;

        if( !objRoot.has("data"))
            return;
        if( objRoot.has("data"))
        {
            currentRank = new QTCurrentRankInfo();
            ArrayList<QTRankInfo> rankList = new ArrayList<QTRankInfo>();
            JSONArray jsonArray = objRoot.optJSONArray("data");
            if (jsonArray == null) {
                currentRank.setDataList(rankList);
                return;
            }
            if(jsonArray.length() == 0)
            {
                currentRank.setDataList(rankList);
                return;
            }
            JSONObject userRank ;
            // getJSONObject throws JSONException on an element that is not an object, and that
            // exception leaves doParse. Nickname and pic are passed through StringUtils.decode,
            // and a missing onlinestatus defaults to "0".
            for(int i=0;i<jsonArray.length();i++)
            {
                userRank = jsonArray.getJSONObject(i);
                QTRankInfo info = new QTRankInfo();
                String uid = userRank.optString("uid", "");
                info.setUid(uid);
                String nickName =userRank.optString("nickname");
                info.setNickName(StringUtils.decode(nickName));
                info.setRichLevel(userRank.optString("richlvl", ""));
                info.setPic(StringUtils.decode(userRank.optString("pic", "")));
                info.setCoin(userRank.optString("coin", ""));
                info.setRank(userRank.optString("rank", ""));
                info.setOnlinestatus(userRank.optString("onlinestatus", "0"));
                rankList.add(info);
                currentRank.setDataList(rankList);
            }
        }
    }

}
