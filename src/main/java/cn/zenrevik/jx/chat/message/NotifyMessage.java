/*
 * Turns a system notification into display text chosen by its cmd value. The user id, room,
 * nickname and online status are read first from the top level, and some commands then replace
 * them from user[0] through applyUser or from other keys. An unmatched cmd falls back to the
 * decoded content field. None of the inherited ChatMessage fields are set here.
 */
package cn.zenrevik.jx.chat.message;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyMessage extends ChatMessage {
    public String userId3; // 表示聊天信息发送者id
    public String roomId;
    public String nickname4;
    public String onlineStatus4;
    public String content;   // 系统公告
    public String coinAmount;

    public NotifyMessage(JSONObject json) {
        userId3 = json.optString("id", "");
        roomId = json.optString("rid", "");
        nickname4 = StringUtils.decode(json.optString("nickname", ""));
        onlineStatus4 = json.optString("onlinestatus", "0");
        String cmd = json.optString("cmd");

        // A missing cmd gives an empty string, which matches no branch and reaches the final else.
        if (cmd.equals("notifyfanstop")) {
            applyUser(json);
            // The templates keep a literal '|' that this class does not replace.
            content = "系统消息: 恭喜 | 进入本场贡献榜，所有用户行注目礼！";
        } else if (cmd.equals("notifyfansrankfall")) {
            applyUser(json);
            content = "系统消息: 亲爱的 | 匆匆忙忙消失在贡献榜，速来刷刷礼物，快来情浓守护！";
        } else if (cmd.equals("notifyguardian")) {
            // This reads the online key, not onlinestatus, with no default, so a missing key gives
            // an empty string.
            onlineStatus4 = json.optString("online");
            content = "系统消息: 恭喜 | 开通了守护，拥有房间超值特权";
        } else if (cmd.equals("notifyrobredpackgamefeecoin")) {
            coinAmount = json.optString("coin", "");
            content = "系统消息: 恭喜 | 抢到" + coinAmount + "星币！";
        } else if (cmd.equals("notifymicconnect")) {
            userId3 = json.optString("uid", "");
            // type defaults to 0, and any value other than 1 or 2 leaves content null.
            int type = json.optInt("type");
            if (type == 1)
                content = "主播已接受 | 连麦";

            if (type == 2)
                content = " | 断开连麦";
        } else if (cmd.equals("notifysingerlvl")) {
            content = "恭喜" + StringUtils.decode(json.optString("nickname")) +
                    "主播等级升到" + AttrLevelHelper.formatSingerLevel(json.optString("singerlvl"), json.optString("sex"));

        } else if (cmd.equals("notifyrichlvl")) {  // 富豪等级升级提醒
            userId3 = json.optString("userid", "");
            String cursingerId = json.optString("cursingerid", "");
            // Example: onlinestatus "1", userid "7" and cursingerid "9" show the fixed name 神秘人;
            // with cursingerid "7" the decoded nickname is shown instead.
            boolean sameSingerUser = !TextUtils.isEmpty(cursingerId) && cursingerId.equals(userId3);

            content = "恭喜" +
                    ("1".equals(onlineStatus4) && !sameSingerUser ? "神秘人" : StringUtils.decode(json.optString("nickname")))
                    + "升到" + AttrLevelHelper.getRichLevelName(json.optString("richlvl"));
        } else {
            content = StringUtils.decode(json.optString("content", ""));
        }
    }

    /**
     * Overwrites the four user fields from user[0]. A missing user array throws JSONException,
     * which is caught, so the top-level values remain. The fanstop and fansrankfall branches call
     * this before setting content.
     */
    public void applyUser(JSONObject json) {
        try {
            JSONArray jArray = json.getJSONArray("user");
            if (jArray != null && jArray.length() > 0) {
                JSONObject fuserJSON = jArray.getJSONObject(0);
                if (fuserJSON != null) {
                    userId3 = fuserJSON.optString("id");
                    roomId = fuserJSON.optString("rid");
                    nickname4 = StringUtils.decode(fuserJSON.optString("nickname"));
                    onlineStatus4 = fuserJSON.optString("onlinestatus");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
