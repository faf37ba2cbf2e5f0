/*
 * Represents one gift. The no-argument constructor gives an empty item that GiftListMessage fills
 * field by field. The JSON constructor reads sender, target, count, coin and graffiti, and it puts
 * ext.u1 profile data, rich levels and role into a new ChatUser. The online status is settled in
 * three steps, each overriding the last: fonlinestatus, then ext.u1.o, then a forced "0" for the
 * current singer or when no singer is named.
 */
package cn.zenrevik.jx.chat.message;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.data.ChatUser;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class GiftMessage extends ChatMessage {
    public String defaultStatus = "0";

    public int giftId;            // 礼物ID
    public int coin;              // 使用星币数
    public int count;             // 礼物数量
    public String graffiti;       // 涂鸦内容
    public String giftName;       // 礼物名称

    public String targetNickname; // 被赠送者昵称
    public long targetId;         // 被赠送者ID

    public GiftMessage() {
    }

    public GiftMessage(JSONObject json) {
        extra = new ChatUser();

        // Defaults apply only to absent keys. A present non-numeric gid or cnt throws
        // NumberFormatException out of the constructor, and so does a non-numeric tid below.
        giftId = Integer.parseInt(json.optString("gid", "999999"));
        count = Integer.parseInt(json.optString("cnt", "1"));
        onlineStatus = json.optString("fonlinestatus", "1");
        JSONObject iteminfo = json.optJSONObject("ext");
        if (iteminfo != null) {
            JSONObject jsonUser = iteminfo.optJSONObject("u1");
            if (jsonUser != null) {
                int online = jsonUser.optInt("o", -1);
                extra.setLevel(jsonUser.optInt("v", 0));
                extra.setBadge(jsonUser.optString("b", ""));
                extra.setSex(jsonUser.optInt("s", 0));
                extra.setAvatar(jsonUser.optString("a", ""));
                if (online != -1)
                    onlineStatus = online == 0 ? "0" : "1";
            }
        }

        targetNickname = StringUtils.decode(json.optString("tnickname", ""));
        targetId = Long.parseLong(json.optString("tid", "0"));

        extra.setRank(json.optString("frichlvl", "0"));
        extra.setRole(json.optInt("role", 0));
        userId = json.optString("fid", "");

        extra.setPartnerRank(json.optString("trichlvl", "0"));
        try {
            // If the charset is rejected, nickname stays null while the remaining fields are still
            // filled.
            nickname = StringUtils.decode(json.optString("fnickname", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        coin = json.optInt("coin", 0);
        graffiti = json.optString("graffiti", "");

        giftName = json.optString("giftName", "礼物");

        String cursingerId = json.optString("cursingerid", "");
        // userId is assigned above, before this check. Example: fonlinestatus "1", u1.o 1 and
        // cursingerid "88" with fid "88" give "0"; with fid "90" the status stays "1".
        if (TextUtils.isEmpty(cursingerId) || cursingerId.equals("" + userId))
            onlineStatus = "0";
    }
}
