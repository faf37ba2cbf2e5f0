/*
 * Parses a follow-state event with numeric sender and target ids and decoded nicknames; a missing
 * or non-numeric fid or tid throws NumberFormatException. The sender's online status becomes "0"
 * unless a different current singer is named.
 */
package cn.zenrevik.jx.chat.message;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

public class FollowStateMessage extends ChatMessage {
    public String toOnlineStatus = "0";

    public long fromId;
    public String fromNickname;
    public long toId;
    public String toNickname;

    public FollowStateMessage(JSONObject json) {
        onlineStatus = json.optString("fonlinestatus", "0");
        toOnlineStatus = json.optString("tonlinestatus", "0");

        fromId = Long.parseLong(json.optString("fid"));
        fromNickname = StringUtils.decode(json.optString("fnickname"));

        toId = Long.parseLong(json.optString("tid"));
        toNickname = StringUtils.decode(json.optString("tnickname"));

        String cursingerId = json.optString("cursingerid", "");
        // The check compares the parsed id's decimal text, so fid "007" becomes "7" and does not
        // match cursingerid "007". Example: cursingerid "12", fid "34" and fonlinestatus "1" keep
        // "1".
        if (TextUtils.isEmpty(cursingerId) || cursingerId.equals("" + fromId))
            onlineStatus = "0";
    }
}
