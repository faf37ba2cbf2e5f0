/*
 * Reads the user's chat ban state for the current room from "data": the ban flag and its expiry,
 * converted to milliseconds.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回用户当前房间聊天状态
 *
 */
public class QTUserChatStatusResult extends NetRequestBaseResult {
    private static final String TAG = "QTUserChatStatusResult";

    /** 禁言标识 */
    public boolean forbidden = false;
    /** 禁言到期时间(unixstamp毫秒) */
    public long expireTime;

    @Override
    protected void doParse(Object obj) throws JSONException {
        JSONObject result = (JSONObject) obj;
        JSONObject item = result.optJSONObject("data");
        // Only a chatflag of exactly 1 counts as banned; a missing or other value clears it.
        forbidden = item.optInt("chatflag") == 1;
        long expire = item.optLong("expiretm");
        // Non-negative seconds are scaled, so 120 becomes 120000; a negative value such as -1
        // passes through unchanged.
        expireTime = expire >= 0 ? expire * 1000 : expire;
    }
}
