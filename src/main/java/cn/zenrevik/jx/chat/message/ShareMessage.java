/*
 * Reads a share event. The sharer's decoded nickname and uid go into the inherited fields, next to
 * the share count, the decoded singer name and the content, which is kept as sent.
 */
package cn.zenrevik.jx.chat.message;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

public class ShareMessage extends ChatMessage {
    // 将分享的赋值给ChatMessage中的nickname, userId
    public int shareCount;       // 分享次数
    public String singerName;    // 歌手名称
    public String content;       // 分享内容

    public ShareMessage(JSONObject json){
        nickname = StringUtils.decode(json.optString("nickname"));
        shareCount = json.optInt("sharecnt");
        singerName = StringUtils.decode(json.optString("singername"));
        content = json.optString("content");
        userId = json.optString("uid");
    }
}
