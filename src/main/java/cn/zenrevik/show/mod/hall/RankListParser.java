/*
 * Reads a rank response whose "data" object can hold three arrays: singerhourrank, singerdayrank
 * and userdayrank. Each array is turned into a SparseArray of QTRankItemBean carrying rank, pic
 * and coin, and all three are stored on one QTRankBean. The arrays are parsed the same way and
 * independently of each other, so any of them may be absent.
 */
package cn.zenrevik.show.mod.hall;

import android.util.SparseArray;

import cn.zenrevik.show.base.bean.QTRankBean;
import cn.zenrevik.show.base.bean.QTRankItemBean;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankListParser extends NetRequestBaseResult {

    /**
     * rank is null when "data" is missing or is not an object. Otherwise it is created even if
     * none of the three arrays is present, in which case its lists are never set here.
     */
    public QTRankBean rank;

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
            JSONObject dataObj = jObj.optJSONObject("data");
            if (dataObj == null) {
                return;
            }
            // rank is created only after dataObj is confirmed, so a non-null rank always comes
            // from a data object.
            rank = new QTRankBean();

            JSONArray hourArr = dataObj.optJSONArray("singerhourrank");
            if (hourArr != null) {
                SparseArray<QTRankItemBean> hourList = new SparseArray<QTRankItemBean>();
                for (int i = 0; i < hourArr.length(); i++) {
                    JSONObject item = hourArr.optJSONObject(i);
                    // Elements that are not objects are skipped and get no entry, so this loop
                    // does not throw on a bad element, unlike the list parsers.
                    if (item == null) {
                        continue;
                    }
                    QTRankItemBean rankItem = new QTRankItemBean();
                    rankItem.setRank(item.optInt("rank"));
                    rankItem.setPic(item.optString("pic"));
                    rankItem.setCoin(item.optLong("coin"));
                    // The keys are positions in the JSON array, not the rank field, and skipped
                    // elements leave gaps: [obj, null, obj] gives keys 0 and 2. Keys rise with i,
                    // which suits SparseArray.append.
                    hourList.append(i, rankItem);
                }
                rank.setHourList(hourList);
            }

            // This array gets the same handling as the hour rank; a missing or non-array value
            // leaves the day list unset.
            JSONArray dayArr = dataObj.optJSONArray("singerdayrank");
            if (dayArr != null) {
                SparseArray<QTRankItemBean> dayList = new SparseArray<QTRankItemBean>();
                for (int i = 0; i < dayArr.length(); i++) {
                    JSONObject item = dayArr.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    QTRankItemBean rankItem = new QTRankItemBean();
                    rankItem.setRank(item.optInt("rank"));
                    rankItem.setPic(item.optString("pic"));
                    rankItem.setCoin(item.optLong("coin"));
                    dayList.append(i, rankItem);
                }
                rank.setDayList(dayList);
            }

            JSONArray userArr = dataObj.optJSONArray("userdayrank");
            if (userArr != null) {
                SparseArray<QTRankItemBean> userList = new SparseArray<QTRankItemBean>();
                for (int i = 0; i < userArr.length(); i++) {
                    JSONObject item = userArr.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    QTRankItemBean rankItem = new QTRankItemBean();
                    rankItem.setRank(item.optInt("rank"));
                    rankItem.setPic(item.optString("pic"));
                    rankItem.setCoin(item.optLong("coin"));
                    userList.append(i, rankItem);
                }
                rank.setUserList(userList);
            }
        }
    }

}
