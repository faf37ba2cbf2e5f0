package cn.zenrevik.show.base.bean.coffee;

import org.json.JSONObject;

/**
 * Details of one coffee song, read from the "data" object of the song-info answer.
 */
public class CoffeeSongsInfo {
    private String id;
    /** Song name. */
    private String fname;
    private String playCnt;
    private String picPath;
    private String praiseCount;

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

    /**
     * Fills the details from the "data" object of the song-info answer, with the keys of the
     * coffee-song list.
     */
    public void parseJson(JSONObject data) {
        id = data.optString("id", "");
        fname = data.optString("songname", "");
        playCnt = data.optString("playCnt", "");
        picPath = data.optString("picpath", "");
        praiseCount = data.optString("praiseCnt", "");
    }
}
