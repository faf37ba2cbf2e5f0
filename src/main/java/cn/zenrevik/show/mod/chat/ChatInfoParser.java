/*
 * Parses the chat-server connection reply into a ChatInfo. Only when the inherited success flag is
 * set does it copy ip, port and systm from data, then the login and join ids and signatures from
 * data.channel.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatInfoParser extends NetRequestBaseResult {
    public ChatInfo chatInfo;

    @Override
    protected void doParse(Object json) throws JSONException {
        // On failure chatInfo is not assigned here, so readers should check it before use.
        if (isSuccess()) {
            JSONObject data = ((JSONObject) json).optJSONObject("data");

            // A new ChatInfo is made on each parse. Missing string keys become empty strings
            // through optString.
            chatInfo = new ChatInfo();
            chatInfo.setIp(data.optString("ip"));
            chatInfo.setTm(data.optString("systm"));
            chatInfo.setPort(data.optString("port"));

            JSONObject channel = data.optJSONObject("channel");
            JSONObject login = channel.optJSONObject("login");
            chatInfo.setChatname(login.optString("chatname"));
            chatInfo.setLogin_id(login.optString("id"));
            chatInfo.setLogin_sig(login.optString("sig"));

            JSONObject join = channel.optJSONObject("join");
            chatInfo.setJoin_id(join.optString("id"));
            chatInfo.setJoin_sig(join.optString("sig"));
        }
    }
}
