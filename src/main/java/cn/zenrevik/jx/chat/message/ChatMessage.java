/*
 * Holds the sender fields that the message subclasses fill from JSON; onlineStatus starts at "0"
 * until a subclass overwrites it.
 */
package cn.zenrevik.jx.chat.message;

import cn.zenrevik.jx.chat.data.ChatUser;

public abstract class ChatMessage {
    public String nickname;      // 昵称
    public String chatId;        // 聊天id
    public String userId;        // 表示聊天信息发送者id
    public String onlineStatus = "0";
    public ChatUser extra;       // 扩展用户信息
}
