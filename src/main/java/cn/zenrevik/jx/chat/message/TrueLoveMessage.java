/*
 * Holds only the istrueLove flag, which optBoolean reads as false when the key is absent or cannot
 * be parsed.
 */
package cn.zenrevik.jx.chat.message;

import org.json.JSONObject;

public class TrueLoveMessage extends ChatMessage {
    public boolean trueLove;  // 是否情侣

    public TrueLoveMessage(JSONObject json) {
        trueLove = json.optBoolean("istrueLove");
    }
}
