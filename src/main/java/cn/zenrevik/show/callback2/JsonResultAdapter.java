/*
 * Provides no-op bodies for JsonCallback's start, system message, chat message and chat forbid
 * events, so a subclass reacts only to the ones it overrides.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.JsonCallback;

import org.json.JSONObject;

/**
 * JsonCallback/JSON结果回调接口空实现适配器
 */
public class JsonResultAdapter implements JsonCallback {
    @Override public void onStart() {}
    @Override public void onSysMsg(JSONObject result) {}
    @Override public void onChatForbid(boolean success, String message) {}
    /**
     * flag and value are discarded here; an override receives them together with the success flag
     * and message of the status result.
     */
    @Override public void onGetChatForbidStatus(boolean success, String message, boolean flag, long value) {}
    @Override public void onChatMessage(JSONObject json) {}
    @Override public void onChatUnForbid(boolean success, String message) {}
    @Override public void onJsonSecond(JSONObject data) {}
}
