package cn.zenrevik.show.base.bean;

/**
 * One entry of a room black list: the blocked user and when the block was set.
 */
public class BlackUserInfo {
    private int uid;
    private String headerPic;
    private String nickName;
    /** Block time, in seconds. */
    private long tm;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }
}
