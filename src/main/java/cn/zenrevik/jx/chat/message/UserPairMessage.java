/*
 * Parses an event about a target user and a sender. The target's id and decoded nickname fill the
 * inherited sender fields, while the sender provides only a decoded nickname.
 */
package cn.zenrevik.jx.chat.message;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.data.ChatUser;

import org.json.JSONObject;

public class UserPairMessage extends ChatMessage {
    public String senderNickname;
    public String targetId;
    public String targetNickname;
    public int targetRichLevel;

    public UserPairMessage(JSONObject json) {
        try {
            targetId = json.optString("tid");
            targetNickname = StringUtils.decode(json.optString("tnickname"));
            nickname = targetNickname;
            userId = targetId;
            // A non-numeric trichlvl throws, and the catch leaves extra and senderNickname null.
            targetRichLevel = Integer.parseInt(json.optString("trichlvl", "0"));

            extra = new ChatUser();
            extra.setRank("" + targetRichLevel);
            extra.setRole(json.optInt("role", 0));

            String snickname = json.optString("snickname");
            senderNickname = StringUtils.decode(snickname);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
