package cn.zenrevik.show.base.bean.coffee;

import org.json.JSONObject;

/**
 * The counters of one coffee song, read from the whole answer of the other-info request, whose
 * "data" object holds them.
 */
public class CoffeeSongsOtherInfo {
    private String playCnt;
    private String praiseCount;

    public String getPlayCnt() {
        return playCnt;
    }

    public void setPlayCnt(String playCnt) {
        this.playCnt = playCnt;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * Fills the counters from the "data" object of the whole answer; without it they stay null.
     */
    public void parseJson(JSONObject root) {
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            return;
        }
        playCnt = data.optString("playCnt", "");
        praiseCount = data.optString("praiseCnt", "");
    }
}
