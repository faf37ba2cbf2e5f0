package cn.zenrevik.show.base.bean.audiolive;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the channel-key request: the key that lets the anchor join the voice channel.
 */
public class ChannelKeyResult extends NetRequestBaseResult {
    public String key;

    @Override
    protected void doParse(Object content) throws JSONException {
        key = getStringFromJson((JSONObject) content, "key");
    }
}
