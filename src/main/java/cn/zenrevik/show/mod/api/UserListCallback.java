/*
 * Turns a reply's "userlist" array into UserInfo entries and reports them through
 * notifyRoomUserList. A null, failed or undecodable response sends no notice at all; a parsed
 * reply sends true with the list, or false with null.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListCallback extends ResponseCallback {

    @Override
    public void handleResponse(HttpResponse response) {
        String strRet = "";
        if (response != null && response.isSuccess() && response.data != null) {
            try {
                strRet = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
        } else {
            return;
        }
        // Built before parsing so the loop can fill it; a failure part way through discards it.
        ArrayList<UserInfo> arrayList = new ArrayList<UserInfo>();
        try {
            JSONObject jsonobj = new JSONObject(strRet);
            int status = jsonobj.optInt("status");
            if (status == 1) {
                JSONArray jsonArray = jsonobj.optJSONArray("userlist");
                // Status 1 with an empty or missing userlist counts as failure here, unlike the
                // singer and rank lists, which report success with null.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        UserInfo user = new UserInfo();
                        // Missing fields become empty strings, except onlinestatus, which defaults
                        // to "0". Only nickname is decoded, while pic is stored as sent.
                        user.setId(object.optString("id", ""));
                        user.setFid(object.optString("fid", ""));
                        user.setPic(object.optString("pic", ""));
                        user.setNickname(StringUtils.decode(object.optString("nickname", "")));
                        user.setRichlvl(object.optString("richLevel", ""));
                        user.setOnlinestatus(object.optString("onlinestatus", "0"));
                        arrayList.add(user);
                    }
                    RoomNoticeSender.notifyRoomUserList(true, arrayList);
                } else {
                    RoomNoticeSender.notifyRoomUserList(false, null);
                }
            } else {
                RoomNoticeSender.notifyRoomUserList(false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RoomNoticeSender.notifyRoomUserList(false, null);
        }
    }

    @Override
    protected void release() {

    }
}
