/*
 * Mutable holder for one rank list row, with a plain getter and setter per field; no setter checks
 * or converts its value, and unset fields stay zero or null.
 */
package cn.zenrevik.show.base.bean.ranking;

/**
 * One entry of the singer or user rank list.
 */
public class QTAllRankBean {
    /**
     * rank is only stored, so this class neither computes it nor orders rows by it.
     */
    private int rank;
    /**
     * uid is text here, while the levels and status are int codes; QTRankInfo in the same package
     * keeps every field as text instead.
     */
    private String uid;
    private String pic;
    private String nickName;
    private int singerLevel;
    private int richLvl;
    private int onlineStatus;
    /**
     * coin is a long, unlike the int levels and status, so large totals do not overflow an int.
     */
    private long coin;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSingerLevel() {
        return singerLevel;
    }

    public void setSingerLevel(int singerLevel) {
        this.singerLevel = singerLevel;
    }

    public int getRichLvl() {
        return richLvl;
    }

    public void setRichLvl(int richLvl) {
        this.richLvl = richLvl;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }
}
