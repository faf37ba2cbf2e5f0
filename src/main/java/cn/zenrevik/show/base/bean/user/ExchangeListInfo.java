package cn.zenrevik.show.base.bean.user;

import org.json.JSONObject;

/**
 * One record of the user's exchange list: how many shells were exchanged and when.
 */
public class ExchangeListInfo {
    private String shell;
    /** Time, in seconds. */
    private long tm;

    public String getShell() {
        return shell;
    }

    public void setShell(String shell) {
        this.shell = shell;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    /**
     * Reads one row of the exchange list.
     */
    public static ExchangeListInfo fromQTJS(JSONObject json) {
        ExchangeListInfo info = new ExchangeListInfo();
        info.setShell(json.optString("shell", ""));
        info.setTm(json.optLong("tm"));
        return info;
    }
}
