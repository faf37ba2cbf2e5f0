/*
 * Mutable holder for one bill line. Payment fields (amount, chargemethod, orderno) and gift fields
 * (the nicknames, gname, gid, num, coin, income) sit side by side. The class neither clears nor
 * checks either group, so which fields are set depends only on what filled the object.
 */
package cn.zenrevik.show.base.bean.user;

/**
 * One line of the user's bill: a recharge, a purchase or a received gift.
 */
public class QTMyBillBean {
    /** Time, in seconds. */
    private long tm;
    /**
     * amount is a long, while coin, income and num are int, so those totals must fit in an int.
     */
    private long amount;
    private int chargemethod;
    private String orderno;
    /** Sender nickname. */
    private String fnickname;
    /** Receiver nickname. */
    private String tnickname;
    private String gname;
    private int num;
    private int coin;
    private int income;
    /**
     * type is an int code kept as given; no constants for its values are defined here.
     */
    private int type;
    private int gid;

    /**
     * The value is in seconds, so multiply it by 1000 before passing it to java.util.Date or
     * Calendar, which take milliseconds; for example 1500000000 becomes 1500000000000.
     */
    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getChargemethod() {
        return chargemethod;
    }

    public void setChargemethod(int chargemethod) {
        this.chargemethod = chargemethod;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getFnickname() {
        return fnickname;
    }

    public void setFnickname(String fnickname) {
        this.fnickname = fnickname;
    }

    public String getTnickname() {
        return tnickname;
    }

    public void setTnickname(String tnickname) {
        this.tnickname = tnickname;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }
}
