package cn.zenrevik.show.base.bean;

/**
 * One entry of a hall rank page (hour, day or user list).
 */
public class QTRankItemBean {
    private int rank;
    private String pic;
    private long coin;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }
}
