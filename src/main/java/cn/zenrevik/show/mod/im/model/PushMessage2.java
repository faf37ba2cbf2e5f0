/*
 * Parses a push payload JSON string into a PushMessage2, reading fields with optInt and optString
 * so that absent keys become 0 or an empty string. An optional nested ext object adds the share
 * fields. Any JSON error, in the outer text or in ext, yields null instead of a partial object.
 */
package cn.zenrevik.show.mod.im.model;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage2 {
    public static final int STATE_ONE = 1;
    public static final int STATE_THREE = 3;
    public static final int STATE_TWO = 2;
    public static final int STATE_ZERO = 0;
    public int jumpType;
    public String jumpValue;
    public String title;
    public String content;
    public String sharePic;
    public String shareName;
    public String shareUid;
    public int showType;
    public String messageContent;
    public String pic;
    public int picWidth;
    public int picHeight;
    public static final int MSG_TYPE_PLAIN = 1;
    public static final int MSG_TYPE_LINK = 2;
    public static final int MSG_TYPE_CUSTOM_100 = 100;
    public static final int MSG_TYPE_CUSTOM_101 = 101;

    public static PushMessage2 parse(String str) {
        try {
            PushMessage2 pushMessage2 = new PushMessage2();
            JSONObject jSONObject = new JSONObject(str);
            // msgType 1 forces showType to 100. For example, {"msgType":1,"showType":5} gives 100,
            // while msgType 2 with the same showType gives 5.
            pushMessage2.showType = jSONObject.optInt("msgType") == MSG_TYPE_PLAIN ? MSG_TYPE_CUSTOM_100 : jSONObject.optInt("showType");
            // Falls back to the content key when msgContent is missing or empty, so messageContent
            // and content can end up holding the same text.
            pushMessage2.messageContent = jSONObject.optString(StringUtils.isNotEmpty(jSONObject.optString("msgContent")) ? "msgContent" : "content");
            pushMessage2.pic = jSONObject.optString("pic");
            pushMessage2.jumpType = jSONObject.optInt("jumpType");
            pushMessage2.jumpValue = jSONObject.optString("jumpValue");
            pushMessage2.picHeight = jSONObject.optInt("picHeight");
            pushMessage2.picWidth = jSONObject.optInt("picWidth");
            pushMessage2.title = jSONObject.optString("title");
            pushMessage2.content = jSONObject.optString("content");
            String optString = jSONObject.optString("ext");
            // When ext is present, jumpValue is overwritten by shareUid even if shareUid is
            // absent, in which case jumpValue becomes an empty string.
            if (StringUtils.isNotEmpty(optString)) {
                JSONObject jSONObject2 = new JSONObject(optString);
                pushMessage2.sharePic = jSONObject2.optString("sharePic");
                pushMessage2.shareName = jSONObject2.optString("shareName");
                pushMessage2.shareUid = jSONObject2.optString("shareUid");
                // A shared user replaces the jump target
                pushMessage2.jumpValue = pushMessage2.shareUid;
            }
            return pushMessage2;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
