/*
 * Describes a gift-wall entry on top of GiftInfo, adding the first giver's and the top giver's
 * ids, nicknames, pictures and online states, plus an alert text. fromJS fills a caller-supplied
 * instance from JSON and derives its normal and grey icon URLs. isFonInvisible checks the first
 * giver against the current room's owner from RoomManager before reading the stored online status.
 * Equality stays by exact class and gift id, with hashCode inherited from GiftInfo.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.utils.LiveUrls;

import org.json.JSONObject;

public class GiftWallInfo extends GiftInfo {
    private String firstuid;
    private long firsttm;
    private String maxuid;
    private String firstpic;
    private String maxnickname;
    private String maxpic;
    private String firstnickname;
    private String fonlinestatus;
    private String monlinestatus;
    private String galert;

    public String getGalert() {
        return galert;
    }

    public void setGalert(String galert) {
        this.galert = galert;
    }

    public String getFonlinestatus() {
        return fonlinestatus;
    }

    public void setFonlinestatus(String fonlinestatus) {
        this.fonlinestatus = fonlinestatus;
    }

    public String getMonlinestatus() {
        return monlinestatus;
    }

    public void setMonlinestatus(String monlinestatus) {
        this.monlinestatus = monlinestatus;
    }

    public String getFirstnickname() {
        return firstnickname;
    }

    public void setFirstnickname(String firstnickname) {
        this.firstnickname = firstnickname;
    }

    public String getFirstpic() {
        return firstpic;
    }

    public void setFirstpic(String firstpic) {
        this.firstpic = firstpic;
    }

    public String getMaxnickname() {
        return maxnickname;
    }

    public void setMaxnickname(String maxnickname) {
        this.maxnickname = maxnickname;
    }

    public String getMaxpic() {
        return maxpic;
    }

    public void setMaxpic(String maxpic) {
        this.maxpic = maxpic;
    }

    public String getFirstuid() {
        return firstuid;
    }

    public void setFirstuid(String firstuid) {
        this.firstuid = firstuid;
    }

    /**
     * The field is a primitive long, so the value is boxed on return.
     */
    public Long getFirsttm() {
        return firsttm;
    }

    /**
     * The value is unboxed into the long field, so passing null throws NullPointerException.
     */
    public void setFirsttm(Long firsttm) {
        this.firsttm = firsttm;
    }

    public String getMaxuid() {
        return maxuid;
    }

    public void setMaxuid(String maxuid) {
        this.maxuid = maxuid;
    }

    /**
     * Fills and returns the same info object it is given. Missing keys default to 0, "0" for ids
     * and online states, or "". "gid" becomes the id that equals and hashCode use.
     */
    public static GiftWallInfo fromJS(JSONObject json, GiftWallInfo info) {
        info.setId(json.optInt("gid", 0));
        info.setCnt(json.optInt("cnt", 0));
        info.setFirstuid(json.optString("firstuid", "0"));
        info.setFirsttm(json.optLong("firsttm", 0));
        info.setMaxuid(json.optString("maxuid", "0"));
        info.setName(json.optString("gname", ""));
        info.setGdesc(json.optString("gdesc", ""));
        info.setCoin(json.optInt("coin", 0));
        info.setStarttm(json.optLong("starttm", 0));
        info.setEndtm(json.optLong("endtm", 0));
        info.setVersion(json.optInt("ver", 0));
        info.setEndtm(json.optLong("endtm", 0));
        info.setFirstnickname(json.optString("firstnickname", ""));
        info.setFirstpic(json.optString("firstpic", ""));
        info.setMaxnickname(json.optString("maxnickname", ""));
        info.setMaxpic(json.optString("maxpic", ""));
        info.setFonlinestatus(json.optString("fonlinestatus", "0"));
        info.setMonlinestatus(json.optString("monlinestatus", "0"));
        info.setGalert(json.optString("galert", ""));

        // The icon URLs depend on getId() and getVersion(), so they must be built after setId and
        // setVersion. A missing "ver" passes "0" as the version.
        String icon = LiveUrls.buildGiftPngUrl(info.getId(), info.getVersion() + "");
        info.setIcon(icon);
        icon = LiveUrls.buildGiftImageVersionUrl(info.getId(), info.getVersion() + "", "grey");
        info.setIconGrey(icon);
        return info;
    }

    /**
     * Returns false when the first giver is the current room's owner, compared as strings.
     * Otherwise it returns true only when fonlinestatus is exactly "1", so "0" or any other value
     * gives false.
     */
    public boolean isFonInvisible() {
        RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (room != null) {
            Singer singer = room.getOwnerInfo();
            if (singer != null && StringUtils.isEqual(getFirstuid(), singer.getId() + "")) {
                return false;
            }
        }
        boolean an = StringUtils.isEqual("1", getFonlinestatus());
        if (an) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Uses the same rule as GiftInfo.equals: exact class and equal id. The inherited hashCode,
        // which returns the id, stays consistent with it.
        if (!(obj instanceof GiftWallInfo)) {
            return false;
        }
        if (!getClass().getName().equals(obj.getClass().getName())) {
            return false;
        }
        return this.getId() == ((GiftWallInfo) obj).getId();
    }
}
