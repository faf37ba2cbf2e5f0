package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

import org.json.JSONObject;

/**
 * Most methods pass several bare ints. Swapped int arguments compile silently, so each
 * declaration's order must be followed exactly.
 */
public interface LiveRoomCallback extends EventObserver {
    public void onStart();

    public void onIntResult(int code);

    public void onIntPair(int flag, int enableFlag);

    public void onIntTriple(int isBlocked, int isForbidden, int isVip);

    public void onIntStringResult(int errorCode, String errorMessage);

    public void onIntStringInt(int errorCode, String errorMessage, int chargeValue);

    /**
     * isSuccess is an int and isStar a String here, not booleans.
     */
    public void onIntStringIntInt(int isSuccess, String isStar, int isComplete, int privilegeId);

    /**
     * These are five positional parameters of mixed int and String types; only their order
     * distinguishes them.
     */
    public void onIntStringIntIntInt(int balance, String type, int directional, int categoryRoomId, int nsquare);

    public void onIntStringString(int status, String cover, String platform);

    public void onLongResult(long delay);

    public void onStringResult(String result);

    public void onStringPair(String key, String value);

    public void onStringBoolean(String title, boolean success, String wealth, int configId);

    public void onJsonResult(JSONObject jsonObject);

    public void onFlagResult(boolean flag);

    public void refresh();

    /**
     * onIntResult, onIntResultSecond and onIntResultThird all take a single int.
     */
    public void onIntResultSecond(int code);

    public void onIntIntResult(int code, int status);

    /**
     * This has the same (int, String) shape as onIntStringResult and onIntStringThird.
     */
    public void onIntStringResultSecond(int createRoom, String errMsg);

    public void onIntStringIntIntSecond(int code, String message, int first, int second);

    public void onStringOnly(String result);

    public void onStringPairSecond(String result, String error);

    public void onUpdate();

    public void onIntResultThird(int sid);

    public void onIntStringThird(int state, String message);

    public void onFinish();

    public void onIntDialog(int length);

    public void onIntStringDialog(int playTimes, String number);
}
