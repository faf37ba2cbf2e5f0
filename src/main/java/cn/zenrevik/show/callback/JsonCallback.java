package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

import org.json.JSONObject;

public interface JsonCallback extends EventObserver {
    public void onStart();

    public void onSysMsg(JSONObject respInfo);

    void onChatForbid(boolean isSuccess, String message);

    /**
     * The long delay comes after two booleans and a String, so its position is fixed by this
     * order.
     */
    void onChatEvent(boolean isSuccess, String result, boolean isHidden, long delay);

    /**
     * onChatMessage and onJsonSecond share a signature, as do onChatForbid and onChatUnForbid.
     */
    void onChatMessage(JSONObject info);

    void onChatUnForbid(boolean isSuccess, String message);

    void onJsonSecond(JSONObject info);
}
