/*
 * Holds one entry of the room gift record as plain fields with paired getters and setters. It does
 * no parsing or checking, so each value is whatever a caller set; unset strings stay null and tm
 * stays 0.
 */
package cn.zenrevik.show.base.bean;

/**
 * One gift sent in the current room, as listed in the room's gift record.
 */
public class QTGiftInfo {
    private String uid;
    private String nickname;
    private String gid;
    /**
     * Gift count kept as text, so a caller must parse it before doing arithmetic with it.
     */
    private String cnt;
    private String gname;
    /** Send time, in seconds. */
    private long tm;
    private String onlinestatus;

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

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    /**
     * Seconds, not milliseconds: multiply by 1000 before building a Date.
     */
    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }
}
