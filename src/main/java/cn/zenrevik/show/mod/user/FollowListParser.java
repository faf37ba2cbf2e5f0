/*
 * Parses a follow-list reply into followList, one QTFollowBean per element of the root "data"
 * array, in array order. followList stays null when the root or "data" is missing, and becomes an
 * empty list when "data" is not an array. Numeric fields use optInt, so absent ones read as 0.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowListParser extends NetRequestBaseResult{

    /**
     * Null until a reply with "data" is parsed; each parse replaces it with a new list.
     */
    public ArrayList<QTFollowBean> followList;

    @Override
    protected void doParse(Object obj) throws JSONException {
        if(null == obj)
            return;
        JSONObject objRoot = (JSONObject) obj;

        if( !objRoot.has("data"))
        {
            return;
        }
        if( objRoot.has("data"))
        {
            followList = new ArrayList<QTFollowBean>();
            JSONArray jsonArray = objRoot.optJSONArray("data");
            if(jsonArray!= null)
            {
                QTFollowBean followBean;
                JSONObject jsonItem;
                for(int i=0;i<jsonArray.length();i++)
                {
                    jsonItem = jsonArray.optJSONObject(i);
                    followBean = new QTFollowBean();
                    // The uid text goes through Long.parseLong, so an element without a numeric
                    // "uid" throws NumberFormatException. That is not a JSONException, and it
                    // leaves doParse. Only the nickname is passed through StringUtils.decode; pic
                    // and personsignature are stored as received.
                    followBean.setUid(Long.parseLong(jsonItem.optString("uid","")));
                    String nickName = jsonItem.optString("nickname","");
                    followBean.setNickname(StringUtils.decode(nickName));
                    followBean.setSex(jsonItem.optInt("sex"));
                    followBean.setSingerLevel(jsonItem.optInt("singerlevel"));
                    followBean.setRichlevel(jsonItem.optInt("richlevel"));
                    followBean.setPic(jsonItem.optString("pic", ""));
                    followBean.setPersonsignature(jsonItem.optString("personsignature", ""));
                    followBean.setStatus(jsonItem.optInt("status"));
                    followBean.setLivestatus(jsonItem.optInt("livestatus"));
                    followList.add(followBean);
                }
            }
        }
    }

}
