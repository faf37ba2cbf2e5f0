/*
 * Builds a room-entry event from JSON. The entrant's id and decoded nickname go into the shared
 * sender fields, and rank, role and ext.u1 profile data go into a new ChatUser. The online flag
 * comes from ext.u1.o and is forced to "0" when no current singer is named or the entrant is that
 * singer.
 */
package cn.zenrevik.jx.chat.message;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.data.ChatUser;

import org.json.JSONObject;

public class EnterRoomMessage extends ChatMessage {
    public String senderId;      // 进入者或主播ID
    public String decodedNickname;
    public int richLevel;
    public String secretFlag;
    public String singerId;
    public String carId;
    public String carName;
    public String carDir;
    public String carVersion;

    /**
     * The constructor does not set this, so it stays false until setEntered is called.
     */
    private boolean entered;

    public EnterRoomMessage(JSONObject json) {
        try {
            senderId = json.optString("uid");
            decodedNickname = StringUtils.decode(json.optString("nickname"));
            userId = senderId;
            nickname = decodedNickname;
            // A non-numeric richlvl throws NumberFormatException, which is caught below. Every
            // field after this point then keeps its default, including chatId and extra, and
            // onlineStatus stays "0".
            richLevel = Integer.parseInt(json.optString("richlvl", "0"));
            chatId = json.optString("chatid");
            singerId = json.optString("singeruid");

            extra = new ChatUser();
            extra.setRank("" + richLevel);
            extra.setRole(json.optInt("role", 0));

            carId = json.optString("carid");
            carName = json.optString("carname", "座驾");
            carDir = json.optString("cardir", "");
            carVersion = json.optString("carversion", "");

            JSONObject jsonObject = json.optJSONObject("ext");
            if (jsonObject != null) {
                JSONObject jsonUser = jsonObject.optJSONObject("u1");
                if (jsonUser != null) {
                    extra.setBadge(jsonUser.optString("b", ""));
                    extra.setAvatar(jsonUser.optString("a", ""));
                    extra.setSex(jsonUser.optInt("s", 0));
                    extra.setLevel(jsonUser.optInt("v", 0));
                    // A result of -1 means o is missing and leaves secretFlag unchanged; 0 maps to
                    // "0" and any other number maps to "1".
                    int online = jsonUser.optInt("o", -1);
                    if (online != -1)
                        secretFlag = online == 0 ? "0" : "1";
                }
            }

            String cursingerId = json.optString("cursingerid", "");
            // 主播进入该直播间所显示的对应身份时
            if (TextUtils.isEmpty(cursingerId) || cursingerId.equals(senderId))
                secretFlag = "0";
            // secretFlag is still null when ext.u1.o is absent and a different current singer is
            // named, and that null replaces the "0" default.
            onlineStatus = secretFlag;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getEntered() {
        return entered;
    }

    public void setEntered(boolean entered) {
        this.entered = entered;
    }
}
