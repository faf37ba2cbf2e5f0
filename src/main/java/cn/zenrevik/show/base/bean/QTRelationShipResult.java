/*
 * Parses a list of users from the response's "data" array into mUserList, one UserPageInfo per
 * object, copying id, decoded nickname, sex, levels, picture and signature as strings.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTRelationShipResult extends NetRequestBaseResult {
    private static final String TAG = "QTRelationShipResult";

    public ArrayList<UserPageInfo> mUserList;

    @Override
    protected void doParse(Object obj) throws JSONException {
        JSONObject data = (JSONObject) obj;
        JSONArray mutualFollows = data.optJSONArray("data");
        // A fresh list is made on each parse, so a second parse replaces the earlier users rather
        // than appending to them.
        mUserList = new ArrayList<UserPageInfo>();

        // The "data" array is expected to be present; entries that are not objects are skipped by
        // the null check below.
        for (int i = 0; i < mutualFollows.length(); i++) {
            JSONObject mutualFollow = mutualFollows.optJSONObject(i);
            if (mutualFollow != null) {
                UserPageInfo item = new UserPageInfo();
                item.setId(mutualFollow.optString("uid"));
                // The "" fallback gives decode a string even when the nickname key is absent.
                String nickname = mutualFollow.optString("nickname", "");
                item.setNickname(StringUtils.decode(nickname));
                item.setGender(mutualFollow.optString("sex"));
                item.setRichlvl(mutualFollow.optString("richlevel"));
                item.setSingerlvl(mutualFollow.optString("singerlevel"));
                item.setPic(mutualFollow.optString("pic"));
                item.setPersonsignature(mutualFollow.optString("personsignature"));

                mUserList.add(item);
            }
        }
    }
}
