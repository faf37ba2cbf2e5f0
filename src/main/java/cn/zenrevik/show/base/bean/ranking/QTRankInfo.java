/*
 * Mutable holder for one contribution rank row, with a plain getter and setter per field and no
 * conversion of any value.
 */
package cn.zenrevik.show.base.bean.ranking;

/**
 * One user of a contribution rank list. All values are kept as the strings the server sent.
 */
public class QTRankInfo {
    private String uid;
    private String nickName;
    private String pic;
    /**
     * coin and rank stay text, so a caller that sorts or adds them must parse them and handle null
     * or non-numeric values itself.
     */
    private String coin;
    private String rank;
    private String richLevel;
    /** "1" when the user is online. */
    private String onlinestatus;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(String richLevel) {
        this.richLevel = richLevel;
    }

    /**
     * Named onlinestatus with a lower-case s, unlike the camel-case nickName and richLevel, so the
     * property name must be matched exactly as written.
     */
    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }
}
