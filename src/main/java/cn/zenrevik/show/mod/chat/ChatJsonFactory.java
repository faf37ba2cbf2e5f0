/*
 * Builds chat JSON payloads: an enter notice for the logged-in user, a room announcement, and a
 * win announcement built from an incoming win message. The builders read login and current-room
 * data from RoomManager where needed. Each one catches JSONException, prints it, and returns
 * whatever object it has built so far.
 */
package cn.zenrevik.show.mod.chat;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatJsonFactory {
    public static JSONObject buildEnterMessage() {
        JSONObject msg = null;

        try {
            msg = new JSONObject();

            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();

            msg.put("cmd", "notifyenter");
            msg.put("uid", loginInfo.getId());

            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            // Outside a room, singeruid is left out rather than sent empty.
            if (roomInfo != null) {
                msg.put("singeruid", roomInfo.getOwnerInfo().getId());
            }
            msg.put("nickname", loginInfo.getNickName());
            msg.put("richlvl", loginInfo.getRichlvl());
            msg.put("pic", loginInfo.getPic());
            msg.put("role", loginInfo.getRole());
            msg.put("carid", loginInfo.getCar());

            // ext.u1 packs user attributes under one-letter keys: v holds attr, o the online
            // status, b the badges, s the star level.
            JSONObject ext=new JSONObject();
            JSONObject user1=new JSONObject();
            user1.put("v",loginInfo.getAttr());
            user1.put("o",loginInfo.getOnlinestatus());
            user1.put("b",loginInfo.getUserbadges());
            user1.put("s",loginInfo.getStarLev());
            ext.put("u1",user1);
            msg.put("ext",ext);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put fails partway, the partly filled object is still returned.
        return msg;
    }

    public static JSONObject buildAfficheMessage(String content) {
        JSONObject msg = null;

        try {
            msg = new JSONObject();

            msg.put("cmd", "notifyaffiche");
            msg.put("content", content);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    public static JSONObject buildWinMessage(JSONObject msg, String command) {
        JSONObject win = null;

        try {
            String uid = msg.optString("uid");
            String nickname = StringUtils.decode(msg.optString("nickname", ""));
            // Missing numeric fields default to 0. A missing onlinestatus defaults to "0", which
            // never triggers hiding.
            long cnt = msg.optLong("cnt");
            int winrate = msg.optInt("winrate");
            long wincoin = msg.optLong("wincoin");
            String gname = msg.optString("gname");

            String onlinestatus = msg.optString("onlinestatus", "0");

            String singerId;
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (roomInfo != null) {
                singerId = roomInfo.getOwnerInfo().getId().toString();
            } else {
                singerId = null;
            }

            boolean hide = false;
            // 非主播本人且处于隐身状态时显示为神秘人
            if (!TextUtils.isEmpty(singerId) && !singerId.equals("" + uid)) {
                // Example: with singer 100, uid 200 and onlinestatus "1", hide is true. With uid
                // 100, or with no current room, hide stays false.
                hide =  onlinestatus.equals("1") ? true : false;
            }

            String name = hide ? "神秘人" : nickname;
            // cnt, winrate and wincoin are appended as plain digits. For example, 10, 5 and 500
            // appear in the sentence exactly as written.
            String content = new StringBuilder().append("恭喜").append(name).append("送出").append(cnt).append("个").append(gname)
                    .append("中得").append(winrate).append("倍，共").append(wincoin).append("情天币").toString();

            win = new JSONObject();
            win.put("cmd", command);
            win.put("content", content);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null if an exception occurs before win is created.
        return win;
    }
}
