/*
 * Builds the recommended singer list from a reply's "roomlist" array and reports it through
 * notifyRecommendSingerUpdate. A null, failed or undecodable response, a status other than 1, or a
 * JSON error all report FAILED with a null list.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.mod.api.RoomDefine.NoticeSource;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerListCallback extends ResponseCallback {

    @Override
    public void handleResponse(HttpResponse response) {
        String strRet = "";
        if (response != null && response.isSuccess() && response.data != null) {
            try {
                strRet = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                RoomNoticeSender.notifyRecommendSingerUpdate(NoticeSource.FAILED, null);
                return;
            }
        } else {
            RoomNoticeSender.notifyRecommendSingerUpdate(NoticeSource.FAILED, null);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(strRet);
            // optInt gives 0 for a missing status, which counts as failure.
            int status = jsonObject.optInt("status");
            if (status == 1) {
                JSONArray jsonArray = jsonObject.optJSONArray("roomlist");
                ArrayList<Singer> list = null;
                // A missing or empty roomlist still reports SUCCESS with a null list, not an empty
                // one.
                if (jsonArray != null && jsonArray.length() != 0) {
                    list = new ArrayList<Singer>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element throws JSONException, dropping the whole list for a
                        // FAILED notice.
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Singer item = new Singer();
                        // The id falls back to 0 and text fields to empty strings. Nickname, logo
                        // and artpic are decoded, while livemethod, onlinecnt and livestatus are
                        // kept as sent.
                        item.setId(obj.optLong("id"));
                        item.setName(StringUtils.decode(obj.optString("nickname", "")));
                        item.setLogo(StringUtils.decode(obj.optString("logo", "")));
                        item.setArtPic(StringUtils.decode(obj.optString("artpic", "")));
                        item.setLiveMethod(obj.optString("livemethod", ""));
                        item.setOnlineCnt(obj.optString("onlinecnt", ""));
                        item.setLivestatus(obj.optString("livestatus", ""));
                        list.add(item);
                    }
                }
                RoomNoticeSender.notifyRecommendSingerUpdate(NoticeSource.SUCCESS, list);
            } else {
                RoomNoticeSender.notifyRecommendSingerUpdate(NoticeSource.FAILED, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RoomNoticeSender.notifyRecommendSingerUpdate(NoticeSource.FAILED, null);
        }
    }

    @Override
    protected void release() {

    }
}
