/*
 * Collects a gift-list event. Sender and receiver come from the first entries of the fuser and
 * tuser arrays, and the items come from the gift array inside the first giftlist entry. Each item
 * becomes a bare GiftMessage holding only id, name and count, so its inherited sender fields stay
 * unset. gifts is created before the loop and stays empty when giftlist or its gift array is
 * missing or empty.
 */
package cn.zenrevik.jx.chat.message;

import cn.zenrevik.jx.base.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListMessage extends ChatMessage {
    public String toOnlineStatus;
    public String fromOnlineStatus;
    public String groupId;
    public String fromNickname;
    public String fromId;
    public String toId;
    public String toNickname;
    public String giftName;

    public ArrayList<GiftMessage> gifts;

    public GiftListMessage(JSONObject json) {
        try {
            JSONArray fuser = json.optJSONArray("fuser");
            // A missing array or a non-object first element leaves the three sender fields null.
            if (fuser != null && fuser.optJSONObject(0) != null) {
                fromId = fuser.optJSONObject(0).optString("id");
                fromOnlineStatus = fuser.optJSONObject(0).optString("onlinestatus");
                fromNickname = StringUtils.decode(fuser.optJSONObject(0).optString("nickname"));
            }

            JSONArray tuser = json.optJSONArray("tuser");
            if (tuser != null && tuser.optJSONObject(0) != null) {
                toId = tuser.optJSONObject(0).optString("id");
                toOnlineStatus = tuser.optJSONObject(0).optString("onlinestatus");
                toNickname = StringUtils.decode(tuser.optJSONObject(0).optString("nickname"));
            }

            groupId = json.optString("gid");
            // The default name is used only when giftname is absent.
            giftName = json.optString("giftname", "幸运灯");

            gifts = new ArrayList<>();
            JSONArray giftlist = json.optJSONArray("giftlist");
            if (giftlist != null && giftlist.length() > 0) {
                // Only the first giftlist entry is read, and any later entries are ignored.
                JSONArray gift = giftlist.optJSONObject(0).optJSONArray("gift");
                if (gift != null) {
                    for (int i = 0; i < gift.length(); i++) {
                        GiftMessage giftItem = new GiftMessage();

                        JSONObject item = gift.optJSONObject(i);
                        // optInt gives 0 for a missing or non-numeric gid or cnt.
                        giftItem.giftId = item.optInt("gid");
                        giftItem.giftName = item.optString("giftname", "礼物");
                        giftItem.count = item.optInt("cnt");

                        gifts.add(giftItem);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
