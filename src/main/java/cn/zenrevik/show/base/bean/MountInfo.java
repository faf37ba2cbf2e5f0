package cn.zenrevik.show.base.bean;

import org.json.JSONObject;

/**
 * A mount the user owns. flags "1" marks an entry that is not listed; expireFlag "1" marks an
 * expired mount. gift is the mount item itself, read from the entry's "gift" object.
 */
public class MountInfo {
    private String flags;
    private String expireFlag;
    private MountDetailsInfo gift;

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getExpireFlag() {
        return expireFlag;
    }

    public void setExpireFlag(String expireFlag) {
        this.expireFlag = expireFlag;
    }

    public MountDetailsInfo getGift() {
        return gift;
    }

    public void setGift(MountDetailsInfo gift) {
        this.gift = gift;
    }

    /**
     * Reads the owner part of one mount entry; the caller reads "gift" with MountDetailsInfo.
     */
    public static MountInfo fromJS(JSONObject json) {
        MountInfo info = new MountInfo();
        info.setFlags(json.optString("flags", ""));
        info.setExpireFlag(json.optString("expireFlag", ""));
        return info;
    }
}
