/*
 * Reads a follow event in which fcid and fn become the sender and tcid and tn the followed user,
 * with both online states fixed at "0". When ext is present, profile data comes from
 * ChatUser.fromJson, and both nicknames are copied into it.
 */
package cn.zenrevik.jx.chat.message;

import cn.zenrevik.jx.chat.data.ChatUser;

import org.json.JSONObject;

public class FollowMessage extends ChatMessage {
    public String toUserId;
    public String toNickname;
    public String toOnlineStatus;
    public String fromOnlineStatus;
    public String value;
    public String extraText;
    public String extraLabel;
    public int toRole;
    public int fromRole;
    public int fromIdentity;
    public int fansCount;

    public FollowMessage(JSONObject json) {
        userId = json.optString("fcid", "0");
        nickname = json.optString("fn", "");
        toOnlineStatus = "0";
        toUserId = json.optString("tcid", "0");
        toNickname = json.optString("tn", "");
        fromOnlineStatus = "0";
        value = json.optString("value", "");
        JSONObject jsonObject = json.optJSONObject("ext");
        if (jsonObject != null) {
            extra = ChatUser.fromJson(jsonObject);
            // The nickname copies run only when fromJson returned an object; otherwise extra stays
            // null.
            if (extra != null) {
                extra.setNickname(nickname);
                extra.setPartnerNickname(toNickname);
            }
        }
    }
}
