/*
 * Parses the gift list response into GiftInfo objects keyed by gift id text, in array order. Each
 * gift's attr bit field is split into flags, and its icon URL is built from its id and version.
 * Its id-to-version pair is also recorded in GiftInfo.GiftVersionCache. serverTime takes the
 * response's "systm" value.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;
import cn.zenrevik.show.base.utils.LiveUrls;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTGiftListResult extends NetRequestBaseResult {
    private static final String TAG = "QTGiftListResult";

    public Map<String, GiftInfo> mGifInfos = new LinkedHashMap<String, GiftInfo>();
    public long serverTime;

    /** 是否双击礼物掩码 */
    private final int DOUBLE_HIT_MASK = 1;
    /** 是否为幸运礼物掩码 */
    private final int LUCK_MASK = 2;
    /** 是否为小礼物掩码 */
    private final int SMALL_MASK = 8;
    /**
     * Bit that sets the currency flag.
     */
    private final int CURRENCY_MASK = 16;
    /** 是否为涂鸦礼物 */
    private final int GRAFFITI_MASK = 32;
    /**
     * Bit that sets the display-match-height flag.
     */
    private final int MATCH_HEIGHT_MASK = 64;

    @Override
    protected void doParse(Object obj) throws JSONException {
        JSONObject jsonObj = (JSONObject) obj;
        // Falls back to the device clock in seconds (milliseconds divided by 1000) when "systm" is
        // absent.
        serverTime = jsonObj.optLong("systm", System.currentTimeMillis() / 1000);

        JSONArray giftArray = jsonObj.optJSONArray("data");
        if (giftArray != null) {
            for (int i = 0; i < giftArray.length(); i++) {
                GiftInfo info = new GiftInfo();
                JSONObject giftObj = (JSONObject) giftArray.get(i);
                info.id = giftObj.optInt("gid");
                info.name = giftObj.optString("gname");
                info.coin = giftObj.optInt("price");
                info.version = giftObj.optInt("ver");
                info.count = giftObj.optString("cnt");
                info.starttm = giftObj.optLong("starttm");
                info.endtm = giftObj.optLong("endtm");
                info.setGdesc(giftObj.optString("gdesc"));
                info.setExpCoinRatio(giftObj.optInt("ratio", 0));

                // Each flag tests one bit. For example, attr 41 (32 + 8 + 1) marks a double-hit,
                // small, graffiti gift and clears the lucky, currency and match-height flags.
                int attr = giftObj.optInt("attr");
                info.isDoubleHit = (attr & DOUBLE_HIT_MASK) == DOUBLE_HIT_MASK;
                info.setLucky((attr & LUCK_MASK) == LUCK_MASK);
                info.setCurrency((attr & CURRENCY_MASK) == CURRENCY_MASK);
                info.isSmallGift = (attr & SMALL_MASK) == SMALL_MASK;
                info.setGraffitiGift((attr & GRAFFITI_MASK) == GRAFFITI_MASK);
                info.setDisplayMatchHeight((attr & MATCH_HEIGHT_MASK) == MATCH_HEIGHT_MASK);
                info.type = giftObj.optInt("type");
                // 直接赋上礼物icon的url
                info.setIcon(LiveUrls.buildGiftPngUrl(info.getId(), info.getVersion() + ""));
                // A repeated gid replaces the earlier GiftInfo but keeps its first position.
                mGifInfos.put(info.id + "", info);
                GiftInfo.GiftVersionCache.putGiftId2Version(info.id + "", info.version + "");
            }
        }
    }
}
