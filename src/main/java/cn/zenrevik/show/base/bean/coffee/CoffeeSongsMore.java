package cn.zenrevik.show.base.bean.coffee;

import org.json.JSONObject;

/**
 * One song of a "more songs" page (by artist or by type). isNewAndMore is 1 for songs loaded by
 * artist.
 */
public class CoffeeSongsMore {
    private String id;
    /** Song name. */
    private String fname;
    private String playCnt;
    private String picPath;
    private String praiseCount;
    private int isNewAndMore;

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

    public int getIsNewAndMore() {
        return isNewAndMore;
    }

    public void setIsNewAndMore(int isNewAndMore) {
        this.isNewAndMore = isNewAndMore;
    }

    /**
     * Fills the song from one entry of a "more songs" page, with the keys of the coffee-song list.
     * Absent keys give empty strings.
     */
    public void parseJson(JSONObject json) {
        id = json.optString("id", "");
        fname = json.optString("songname", "");
        playCnt = json.optString("playCnt", "");
        picPath = json.optString("picpath", "");
        praiseCount = json.optString("praiseCnt", "");
    }
}
