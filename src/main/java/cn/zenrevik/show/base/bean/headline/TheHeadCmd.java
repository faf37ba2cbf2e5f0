/*
 * Holds one headline gift event (sender, receiver, gift id and count, send time, avatars and total
 * coin) built from a server JSON object by the static factory from. Names pass through
 * StringUtils.decode, and missing keys fall back to the opt defaults: empty strings and zero
 * numbers.
 */
package cn.zenrevik.show.base.bean.headline;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONObject;

public class TheHeadCmd {
    public String singerId;
    public long giftCount;
    public long sendGiftTime;
    public String fromName;
    public String toName;
    public String fromdPic;
    public String toPic;
    public int giftId;
    public String fromId;
    public String toId;

    public long totalCoin;

    public String senderonlinestatus;

    //是否展示轻量送礼信息
    public boolean showShortInfo;

    /**
     * A null message gives null, and so does any exception thrown while the fields are read.
     */
    public static TheHeadCmd from(JSONObject message) {
        if (message == null)
            return null;

        try {
            TheHeadCmd data = new TheHeadCmd();
            data.singerId = message.optString("singeruid");
            data.fromId = message.optString("fid");
            // The sender's online status becomes "0" when fonlinestatus is absent.
            data.senderonlinestatus = message.optString("fonlinestatus", "0");
            data.fromName = StringUtils.decode(message.optString("fn"));
            data.toId = message.optString("tid");
            data.toName = StringUtils.decode(message.optString("tn"));
            data.giftId = message.optInt("gid");
            data.giftCount = message.optLong("cnt");
            data.sendGiftTime = message.optLong("tm", 0);
            // Triggered when tm is missing or 0: for example, endtm 1000 gives 820, and if endtm
            // is also missing the result is -180.
            if (data.sendGiftTime == 0) {
                // no send time given: take three minutes before the end time
                data.sendGiftTime = message.optLong("endtm") - (60 * 3);
            }
            data.fromdPic = message.optString("fpic");
            data.toPic = message.optString("tpic");
            data.totalCoin = message.optLong("totalcoin");
            return data;
        } catch (Exception e) {
        }
        return null;
    }
}
