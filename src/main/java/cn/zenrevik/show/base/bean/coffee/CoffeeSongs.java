package cn.zenrevik.show.base.bean.coffee;

import org.json.JSONObject;

/**
 * One coffee song of the coffee-song list. Read with the keys of the MV list ("id", "songname",
 * "playCnt", "picpath", "praiseCnt"), so both kinds can be shown in one list.
 */
public class CoffeeSongs {
    private String id;
    /** Song name. */
    private String fname;
    private String playCnt;
    private String picPath;
    private String praiseCount;
    /** 0 for a coffee song, 1 for an MV. */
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

    /**
     * Fills the song from one entry of the coffee-song list (or a "more songs" page, or the "data"
     * object of the song-info answer, which use the same keys). Absent keys give empty strings.
     */
    public void parseJson(JSONObject json) {
        id = json.optString("id", "");
        fname = json.optString("songname", "");
        playCnt = json.optString("playCnt", "");
        picPath = json.optString("picpath", "");
        praiseCount = json.optString("praiseCnt", "");
    }
}
