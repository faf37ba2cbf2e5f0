package cn.zenrevik.show.base.bean.user;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A car (mount) the user owns, from the car list. endtm is the end of its validity in server
 * seconds; status "1" marks the car in use.
 */
public class QTMyCarInfo {
    private String gid;
    private String gname;
    private String ver;
    private String endtm;
    private String status;
    private boolean expireFlag;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getEndtm() {
        return endtm;
    }

    public void setEndtm(String endtm) {
        this.endtm = endtm;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isExpireFlag() {
        return expireFlag;
    }

    public void setExpireFlag(boolean expireFlag) {
        this.expireFlag = expireFlag;
    }

    /**
     * Reads one entry of the car list. Returns null for an entry without a gift id, which can be
     * neither shown nor used.
     */
    public static QTMyCarInfo fromQTJS(JSONObject json) {
        String gid = json.optString("gid", "");
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        QTMyCarInfo info = new QTMyCarInfo();
        info.setGid(gid);
        info.setGname(json.optString("gname", ""));
        info.setVer(json.optString("ver", ""));
        info.setEndtm(json.optString("endtm", "0"));
        info.setStatus(json.optString("status", ""));
        return info;
    }
}
