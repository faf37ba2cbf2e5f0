package cn.zenrevik.show.base.bean;

/**
 * One record of the user's gift spending: who got which gift, how many, for how many coins and when.
 */
public class ConsumeInfo {
    /** Record id. */
    private String conid;
    /** Nickname of the receiver. */
    private String toUser;
    private String giftName;
    private String giftCnt;
    /** Coins spent. */
    private String xbCoin;
    /** Formatted send time. */
    private String sendTime;

    public String getConid() {
        return conid;
    }

    public void setConid(String conid) {
        this.conid = conid;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftCnt() {
        return giftCnt;
    }

    public void setGiftCnt(String giftCnt) {
        this.giftCnt = giftCnt;
    }

    public String getXbCoin() {
        return xbCoin;
    }

    public void setXbCoin(String xbCoin) {
        this.xbCoin = xbCoin;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
