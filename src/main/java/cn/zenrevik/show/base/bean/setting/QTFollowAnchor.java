package cn.zenrevik.show.base.bean.setting;

/**
 * A followed anchor in the live-remind list. flag "1" means live reminders are on for this anchor.
 */
public class QTFollowAnchor {
    private String uid;
    private String nickname;
    private String pic;
    private String flag;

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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
