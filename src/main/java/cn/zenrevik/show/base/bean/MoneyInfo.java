package cn.zenrevik.show.base.bean;

/**
 * One recharge record: amount, channel, coins credited, time and state, as shown to the user.
 */
public class MoneyInfo {
    /** Amount paid. */
    private String topMoney;
    /** Recharge channel. */
    private String topMethod;
    /** Coins credited. */
    private String xbCoin;
    /** Formatted recharge time. */
    private String topTime;
    /** Recharge state. */
    private String topState;

    public String getTopMoney() {
        return topMoney;
    }

    public void setTopMoney(String topMoney) {
        this.topMoney = topMoney;
    }

    public String getTopMethod() {
        return topMethod;
    }

    public void setTopMethod(String topMethod) {
        this.topMethod = topMethod;
    }

    public String getXbCoin() {
        return xbCoin;
    }

    public void setXbCoin(String xbCoin) {
        this.xbCoin = xbCoin;
    }

    public String getTopTime() {
        return topTime;
    }

    public void setTopTime(String topTime) {
        this.topTime = topTime;
    }

    public String getTopState() {
        return topState;
    }

    public void setTopState(String topState) {
        this.topState = topState;
    }
}
