package cn.zenrevik.show.base.bean.mv;

/**
 * One MV of the MV list.
 */
public class MvInfo {
    private String id;
    /** Song name. */
    private String fname;
    private String playCnt;
    private String picPath;
    private String praiseCount;
    /** 1 for an MV, to tell MVs from coffee songs in one list. */
    private int typeMVAndCoffee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getPlayCnt() {
        return playCnt;
    }

    public void setPlayCnt(String playCnt) {
        this.playCnt = playCnt;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getTypeMVAndCoffee() {
        return typeMVAndCoffee;
    }

    public void setTypeMVAndCoffee(int typeMVAndCoffee) {
        this.typeMVAndCoffee = typeMVAndCoffee;
    }
}
