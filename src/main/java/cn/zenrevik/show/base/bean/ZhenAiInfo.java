package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

/**
 * One member of a singer's fan group, with the fan value that orders the list.
 */
public class ZhenAiInfo {
    private String uid;
    private String nickname;
    private String pic;
    /** Fan value. */
    private long cnt;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getCnt() {
        return cnt;
    }

    public void setCnt(long cnt) {
        this.cnt = cnt;
    }

    /**
     * Reads the user part of a fan-group entry from the answer's user map. The caller sets uid
     * and cnt. A missing user object gives an entry without name and picture.
     */
    public static ZhenAiInfo fromJS(JSONObject user) {
        ZhenAiInfo info = new ZhenAiInfo();
        if (user != null) {
            info.setNickname(StringUtils.decode(user.optString("nickname", "")));
            info.setPic(user.optString("pic", ""));
        }
        return info;
    }
}
