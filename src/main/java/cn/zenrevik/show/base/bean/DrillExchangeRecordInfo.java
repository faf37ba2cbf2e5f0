package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One record of diamonds exchanged for coins.
 */
public class DrillExchangeRecordInfo {
    private String id;
    /** Diamonds spent. */
    private String drill;
    /** Coins received. */
    private String coin;
    /** Time, in seconds. */
    private long tm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDrill() {
        return drill;
    }

    public void setDrill(String drill) {
        this.drill = drill;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    /**
     * Reads one exchange record. Returns null for an entry without an id.
     */
    public static DrillExchangeRecordInfo fromJS(JSONObject json) {
        String id = json.optString("id", "");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        DrillExchangeRecordInfo info = new DrillExchangeRecordInfo();
        info.setId(id);
        info.setDrill(json.optString("drill", ""));
        info.setCoin(json.optString("coin", ""));
        info.setTm(json.optLong("tm"));
        return info;
    }
}
