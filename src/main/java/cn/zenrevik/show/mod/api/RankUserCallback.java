/*
 * Requires a numeric "stat" of 200 and turns each object in the "data" array into a UserInfo, in
 * array order. Every other outcome sends FAILED with a null list.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.mod.api.RoomDefine.FamilyRankType;
import cn.zenrevik.show.mod.api.RoomDefine.NoticeSource;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a family top-rank reply and reports it through RoomNoticeSender, tagged with the rank
 * type given at construction so listeners can tell rank requests apart.
 */
public class RankUserCallback extends ResponseCallback {

    /**
     * Rank type echoed in every notice; it is only assigned in the constructor.
     */
    private FamilyRankType callback = null;

    public RankUserCallback(FamilyRankType type) {
        this.callback = type;
    }

    @Override
    public void handleResponse(HttpResponse response) {
        String strRet = "";
        if (response != null && response.isSuccess() && response.data != null) {
            try {
                strRet = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                RoomNoticeSender.notifyFamilyTopRankLoad(NoticeSource.FAILED, callback, null);
                return;
            }
        } else {
            RoomNoticeSender.notifyFamilyTopRankLoad(NoticeSource.FAILED, callback, null);
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(strRet);
            // getInt, unlike optInt, throws when stat is absent or not numeric, and the
            // JSONException catch reports that as failure.
            if (jsonObj.getInt("stat") == 200) {
                JSONArray jsonArray = jsonObj.optJSONArray("data");
                ArrayList<UserInfo> arrayList = null;
                // A missing or empty data array still reports SUCCESS, but with a null list rather
                // than an empty one, so listeners must accept null on success.
                if (jsonArray != null && jsonArray.length() != 0) {
                    arrayList = new ArrayList<UserInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An element that is not a JSON object throws here and discards the
                        // entries built so far; the whole reply then reports failure.
                        JSONObject object = jsonArray.getJSONObject(i);
                        UserInfo userInfo = new UserInfo();
                        // Absent fields fall back to rank 0 and empty strings; only pic and
                        // nickName go through StringUtils.decode.
                        userInfo.setRank(object.optInt("rank"));
                        userInfo.setId(object.optString("uid", ""));
                        userInfo.setId(object.optString("uid", ""));
                        userInfo.setRid(object.optString("rid", ""));
                        userInfo.setFid(object.optString("fid", ""));
                        userInfo.setConsume(object.optString("cnt", ""));
                        userInfo.setPic(StringUtils.decode(object.optString("pic", "")));
                        userInfo.setNickname(StringUtils.decode(object.optString("nickName", "")));
                        userInfo.setRichlvl(object.optString("richLevel", ""));
                        userInfo.setSingerlvl(object.optString("singerlvl", ""));
                        // Every ranked user is marked online with "1" whatever the reply says.
                        userInfo.setOnlinestatus("1");
                        arrayList.add(userInfo);
                    }
                }
                RoomNoticeSender.notifyFamilyTopRankLoad(NoticeSource.SUCCESS, callback, arrayList);
            } else {
                RoomNoticeSender.notifyFamilyTopRankLoad(NoticeSource.FAILED, callback, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RoomNoticeSender.notifyFamilyTopRankLoad(NoticeSource.FAILED, callback, null);
        }
    }

    @Override
    protected void release() {

    }
}
