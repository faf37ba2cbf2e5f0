/*
 * Reads a greeting event. The first element of the user array supplies the sender's id, room, chat
 * id, nickname, badge and online status, and these are also copied into the shared sender fields.
 * Packet id, coin amount and the decoded greeting come from the top level, and ext, when present,
 * becomes extra through ChatUser.fromJson.
 */
package cn.zenrevik.jx.chat.message;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.data.ChatUser;

import org.json.JSONObject;

public class GreetingMessage extends ChatMessage {
    public String userId2;         // 表示聊天信息发送者id
    public String nickname3;      // 昵称
    public int identity;
    public String onlineStatus2;
    public String roomId;
    public String userBadge;
    public String packetId;
    public String getCoin;
    public String greetings;

    public GreetingMessage(JSONObject json) {
        try {
            // getJSONArray and getJSONObject throw JSONException when user is missing or empty.
            // The catch below then leaves every later field at its default, including greetings
            // and extra.
            JSONObject fuserJSON = json.getJSONArray("user").getJSONObject(0);

            if (fuserJSON != null) {
                userId2 = fuserJSON.optString("id", "");
                identity = fuserJSON.optInt("identity", 0);
                roomId = fuserJSON.optString("rid", "");
                chatId = fuserJSON.optString("chatid", "");
                nickname3 = StringUtils.decode(fuserJSON.optString("nickname"));
                onlineStatus2 = fuserJSON.optString("onlinestatus", "");
                userBadge = fuserJSON.optString("userbadge", "");

                userId = userId2;
                nickname = nickname3;
                onlineStatus = onlineStatus2;
            }

            packetId = json.optString("packetid", "");
            getCoin = json.optString("getcoin", "0");

            greetings = StringUtils.decode(json.optString("greetings"), "utf-8");

            JSONObject jsonObject = json.optJSONObject("ext");
            if (jsonObject != null) {
                extra = ChatUser.fromJson(jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
