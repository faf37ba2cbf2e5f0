/*
 * Copies a guide prompt's type, picture, nickname, text and button label from JSON, defaulting to
 * 0 or an empty string; the inherited sender fields are left unset.
 */
package cn.zenrevik.jx.chat.message;

import org.json.JSONObject;

public class GuideMessage extends ChatMessage {
    public int guideType;  // 类型
    public String nickname2;
    public String picture;
    public String content;
    public String buttonText;

    public GuideMessage(JSONObject json) {
        guideType = json.optInt("guidetype", 0);
        picture = json.optString("pic", "");
        nickname2 = json.optString("nickname", "");
        content = json.optString("content", "");
        buttonText = json.optString("buttonText", "");
    }

}
