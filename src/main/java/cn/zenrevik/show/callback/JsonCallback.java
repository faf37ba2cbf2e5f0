package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

import org.json.JSONObject;

public interface JsonCallback extends EventObserver {
    public void onStart();

    public void onJson(JSONObject respInfo);

    void onMessage(boolean isSuccess, String message);

    /**
     * The long delay comes after two booleans and a String, so its position is fixed by this
     * order.
     */
    void onTimedResult(boolean isSuccess, String result, boolean isHidden, long delay);

    /**
     * onJsonFirst and onJsonSecond share a signature, as do onMessage and onFailMessage.
     */
    void onJsonFirst(JSONObject info);

    void onFailMessage(boolean isSuccess, String message);

    void onJsonSecond(JSONObject info);
}
