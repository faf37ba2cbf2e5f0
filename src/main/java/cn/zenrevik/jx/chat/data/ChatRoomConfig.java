/*
 * Holds a chat room's settings as plain mutable fields, with getters and setters that take any
 * value without checks.
 */
package cn.zenrevik.jx.chat.data;

import java.util.HashMap;
import java.util.List;

public class ChatRoomConfig {

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private int type;
    private String anchorId;
    private String icon;
    private String link;
    private String subtitle;
    /**
     * The getter returns this same map, so changes made through it change this config.
     */
    private HashMap<String, BadgeInfo> extras;
    private List<Integer> ids;
    private int count;
    /**
     * Stays 2 until setVersionAndCount changes it; no setter changes it alone.
     */
    private int version = 2;
    private int priority;
    private int score;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public HashMap<String, BadgeInfo> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, BadgeInfo> extras) {
        this.extras = extras;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    public int getCount() {
        return count;
    }

    public int getVersion() {
        return version;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Takes the version first and the count second; the count can also be set alone through
     * setCount.
     */
    public void setVersionAndCount(int versionSupport, int countBadge) {
        this.count = countBadge;
        this.version = versionSupport;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
