/*
 * Parses an hourly room ranking into rankList in display order: the first-ranked user, then the
 * user just above the current one, the current one, and the user just below. thisRank and
 * beforeRank also hold the current and preceding entries, and thisRank.lastCoin records the coin
 * gap between them.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.RoomHourBean;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomHourRankParser extends NetRequestBaseResult {
    /**
     * Cleared only when a data object is present, so a reply without one leaves the previous list
     * in place.
     */
    public ArrayList<RoomHourBean> rankList = new ArrayList();

    public RoomHourBean thisRank;

    public RoomHourBean beforeRank;

    @Override
    protected void doParse(Object obj) throws JSONException {
        JSONObject reqJson = (JSONObject) obj;

        reqJson.optInt("status");
        JSONObject jData = reqJson.optJSONObject("data");
        if (jData != null) {
            rankList.clear();
            RoomHourBean tmpBean = null;
            JSONObject jFirstRank = jData.optJSONObject("firstrank");
            if (jFirstRank != null) {
                tmpBean = new RoomHourBean();
                tmpBean.uid = jFirstRank.optString("uid");
                tmpBean.rank = jFirstRank.optInt("rank");
                tmpBean.nickname = StringUtils.decode(jFirstRank.optString("nickname"));
                tmpBean.pic = jFirstRank.optString("pic");
                tmpBean.coin = jFirstRank.optLong("coin");
                rankList.add(tmpBean);
            }

            JSONObject jThisRank = jData.optJSONObject("thisrank");
            if (jThisRank != null) {
                String thisUid = jThisRank.optString("uid");
                // When the current user is the first-ranked one, the before and current entries
                // are skipped, so thisRank and beforeRank keep whatever they held from an earlier
                // parse.
                if ((tmpBean == null) || (!thisUid.equals(tmpBean.uid))) {
                    JSONObject jBeforeRank = jData.optJSONObject("beforerank");
                    // Created even without a beforerank object; it is then left out of the list,
                    // and its coin stays as RoomHourBean sets it for the gap below.
                    beforeRank = new RoomHourBean();
                    if (jBeforeRank != null) {
                        beforeRank.uid = jBeforeRank.optString("uid");
                        beforeRank.rank = jBeforeRank.optInt("rank");
                        beforeRank.nickname = StringUtils.decode(jBeforeRank.optString("nickname"));
                        beforeRank.pic = jBeforeRank.optString("pic");
                        beforeRank.coin = jBeforeRank.optLong("coin");
                        rankList.add(beforeRank);
                    }
                    thisRank = new RoomHourBean();
                    thisRank.uid = thisUid;
                    thisRank.rank = jThisRank.optInt("rank");
                    thisRank.nickname = StringUtils.decode(jThisRank.optString("nickname"));
                    thisRank.pic = jThisRank.optString("pic");
                    thisRank.coin = jThisRank.optLong("coin");
                    // Coins still needed to reach the preceding user: beforerank coin 500 and
                    // thisrank coin 320 give 180.
                    thisRank.lastCoin = (beforeRank.coin - thisRank.coin);
                    rankList.add(thisRank);
                }
                // Read only inside the thisrank branch, so a reply without thisrank adds no next
                // entry. For first 1, before 4, this 5 and next 6, the list reads 1, 4, 5, 6.
                JSONObject jNextRank = jData.optJSONObject("nextrank");
                if (jNextRank != null) {
                    RoomHourBean tmpBean2 = new RoomHourBean();
                    tmpBean2.uid = jNextRank.optString("uid");
                    tmpBean2.rank = jNextRank.optInt("rank");
                    tmpBean2.nickname = StringUtils.decode(jNextRank.optString("nickname"));
                    tmpBean2.pic = jNextRank.optString("pic");
                    tmpBean2.coin = jNextRank.optLong("coin");
                    rankList.add(tmpBean2);
                }
            }
        }
    }
}
