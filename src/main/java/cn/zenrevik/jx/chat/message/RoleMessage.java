/*
 * Parses a role change for a target user. tid and role must be numeric text, or parsing throws
 * NumberFormatException, and the inherited sender fields are not set.
 */
package cn.zenrevik.jx.chat.message;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

public class RoleMessage extends ChatMessage {
    public long targetId;
    public String targetNickname;
    public int role;

    public RoleMessage(JSONObject json) {
        targetId = Long.parseLong(json.optString("tid"));
        targetNickname = StringUtils.decode(json.optString("tnickname"));
        role = Integer.parseInt(json.optString("role"));
    }
}
