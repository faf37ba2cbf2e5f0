package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * One record of gifts the user received: sender, gift, count, coins gained and when.
 */
public class PressentInfo {
    private String fromUser;
    private String giftName;
    private String giftCnt;
    /** Coins gained. */
    private String xbCoin;
    /** Formatted send time. */
    private String sendTime;

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftCnt() {
        return giftCnt;
    }

    public void setGiftCnt(String giftCnt) {
        this.giftCnt = giftCnt;
    }

    public String getXbCoin() {
        return xbCoin;
    }

    public void setXbCoin(String xbCoin) {
        this.xbCoin = xbCoin;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Reads one entry of the lucky-gift (probability) record list.
     */
    public static PressentInfo probrecordFromJS(JSONObject item) {
        return fromRecord(item);
    }

    /**
     * Reads one entry of the system gift record list.
     */
    public static PressentInfo systemchongfromJS(JSONObject item) {
        return fromRecord(item);
    }

    /**
     * Both record lists use the keys of the present record: "fname", "gname", "cnt", "gain" and
     * "tm" in seconds. Empty values leave the field null.
     */
    private static PressentInfo fromRecord(JSONObject item) {
        PressentInfo info = new PressentInfo();
        info.setFromUser(valueOrNull(item, "fname"));
        info.setGiftName(valueOrNull(item, "gname"));
        info.setGiftCnt(valueOrNull(item, "cnt"));
        info.setXbCoin(valueOrNull(item, "gain"));
        long tm = item.optLong("tm", 0);
        if (tm > 0) {
            info.setSendTime(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(tm * 1000L)));
        }
        return info;
    }

    /** The value under key, or null when it is absent or empty. */
    private static String valueOrNull(JSONObject item, String key) {
        String value = item.optString(key, "");
        return TextUtils.isEmpty(value) ? null : value;
    }
}
