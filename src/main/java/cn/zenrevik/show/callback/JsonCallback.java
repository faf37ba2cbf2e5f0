package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

import org.json.JSONObject;

public interface JsonCallback extends EventObserver {
    public void onStart();

    public void onSysMsg(JSONObject respInfo);

    void onChatForbid(boolean isSuccess, String message);

    /**
     * The long time comes after two booleans and a String, so its position is fixed by this
     * order.
     */
    void onGetChatForbidStatus(boolean isSuccess, String targetUid, boolean isForbid, long time);

    /**
     * onChatMessage and onJsonSecond share a signature, as do onChatForbid and onChatUnForbid.
     */
    void onChatMessage(JSONObject info);

    void onChatUnForbid(boolean isSuccess, String message);

    void onJsonSecond(JSONObject info);
}
