package cn.zenrevik.show.base.bean.Plume;

/**
 * Count of one free gift the user holds, as sent with the chat heartbeat.
 */
public class Plume {
    private String gid;
    private String cnt;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }
}
