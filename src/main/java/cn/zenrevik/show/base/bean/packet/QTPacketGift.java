/*
 * Mutable holder for one gift entry: an id, a count, a name and a version, each read and written
 * through a plain getter and setter that checks nothing.
 */
package cn.zenrevik.show.base.bean.packet;

/**
 * One gift inside a red packet.
 */
public class QTPacketGift {
    private long gid;
    private long num;
    private String name;
    private int ver;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public long getNum() {
        return num;
    }

    /**
     * num is a long and is stored as given, so zero or negative counts are not rejected here.
     */
    public void setNum(long num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}
