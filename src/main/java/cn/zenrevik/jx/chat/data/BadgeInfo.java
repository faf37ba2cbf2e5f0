package cn.zenrevik.jx.chat.data;

import org.json.JSONObject;

/**
 * A chat badge from the badge list. Badges are keyed by id, and the id names the badge picture.
 */
public class BadgeInfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads one entry of the badge list. An entry without "id" gives a badge with an empty id.
     */
    public static BadgeInfo fromJson(JSONObject json) {
        BadgeInfo info = new BadgeInfo();
        info.setId(json.optString("id", ""));
        return info;
    }
}
