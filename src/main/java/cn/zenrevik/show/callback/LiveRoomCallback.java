package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

import org.json.JSONObject;

/**
 * Most methods pass several bare ints. Swapped int arguments compile silently, so each
 * declaration's order must be followed exactly.
 */
public interface LiveRoomCallback extends EventObserver {
    public void onJavaScriptClose();

    public void onJavaScriptCode(int code);

    public void onJavaScriptCounts(int flag, int enableFlag);

    public void onIntTriple(int isBlocked, int isForbidden, int isVip);

    public void onJavaScriptIntString(int errorCode, String errorMessage);

    public void onJavaScriptThree(int errorCode, String errorMessage, int chargeValue);

    /**
     * isSuccess is an int and isStar a String here, not booleans.
     */
    public void onJavaScriptMixed(int isSuccess, String isStar, int isComplete, int privilegeId);

    /**
     * These are five positional parameters of mixed int and String types; only their order
     * distinguishes them.
     */
    public void onJavaScriptFive(int balance, String type, int directional, int categoryRoomId, int nsquare);

    public void onJavaScriptIntStrStr(int status, String cover, String platform);

    public void onCoinChanged(long delay);

    public void onJavaScriptString(String result);

    public void onJavaScriptPair(String key, String value);

    public void onJavaScriptEvent(String title, boolean success, String wealth, int configId);

    public void onJavaScriptMessage(JSONObject jsonObject);

    public void onJavaScriptFlag(boolean flag);

    public void onJavaScriptRefresh();

    /**
     * onJavaScriptCode, onJavaScriptIndex and onJavaScriptSelect all take a single int.
     */
    public void onJavaScriptIndex(int code);

    public void onJavaScriptPosition(int code, int status);

    /**
     * This has the same (int, String) shape as onJavaScriptIntString and onLoadRequest.
     */
    public void onJavaScriptIntStringAlt(int createRoom, String errMsg);

    public void onJavaScriptMixedAlt(int code, String message, int first, int second);

    public void onJavaScriptText(String result);

    public void onJavaScriptStringPair(String result, String error);

    public void onJavaScriptRequest();

    public void onJavaScriptSelect(int sid);

    public void onLoadRequest(int state, String message);

    public void onJavaScriptSync();

    public void onJavaScriptValue(int length);

    public void onIntStringDialog(int playTimes, String number);
}
