/*
 * Declares the notifications a live room observer gets, mostly named for JavaScript events. They
 * cover page and dialog opening, pendant changes, sharing, recharge icons, web view refreshes, and
 * assorted int, String and JSON values. onJavaScriptMessage is the only method carrying a
 * JSONObject; all others take primitives or Strings.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

import org.json.JSONObject;

public interface LiveRoomCallback extends EventObserver {
    /**
     * onJavaScriptClose, onJavaScriptRefresh, onCancellationInfo and onJavaScriptSync take no
     * arguments.
     */
    public void onJavaScriptClose();

    public void onJavaScriptCode(int code);

    public void onJavaScriptCounts(int flag, int enableFlag);

    /**
     * Three ints arrive in a fixed order: blocked, forbidden, then VIP.
     */
    public void onIntTriple(int isBlocked, int isForbidden, int isVip);

    public void onOpenBigPage(int locationType, String url);

    public void onChangeH5Pendant(int locationType, String operate, int id);

    /**
     * onBottomDialogOpen and onCenterDialogOpen both take (int, String, int, int), but the first
     * int pair means top margin and height here and width and height in the center variant.
     */
    public void onBottomDialogOpen(int locationType, String url, int topMargin, int webViewHeight);

    /**
     * The carousel time comes last, after width and height.
     */
    public void onApplyH5MorePendant(int locationType, String url, int webViewWidth, int webViewHeight, int carouselTime);

    public void onOpenShare(int type, String url, String logo);

    /**
     * The icon value is a long, unlike the int arguments elsewhere in this interface.
     */
    public void onRechargeIcon(long icon);

    public void onRefreshWebView(String url);

    /**
     * onJavaScriptPair and onJavaScriptStringPair both take two Strings.
     */
    public void onJavaScriptPair(String key, String value);

    /**
     * A boolean sits between two Strings, and wealth is passed as a String.
     */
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
     * This has the same (int, String) shape as onOpenBigPage and onLoadRequest.
     */
    public void onFlyingScreenOperate(int locationType, String operate);

    public void onCenterDialogOpen(int locationType, String url, int webViewWidth, int webViewHeight);

    public void onJavaScriptText(String result);

    public void onJavaScriptStringPair(String result, String error);

    public void onCancellationInfo();

    public void onJavaScriptSelect(int sid);

    public void onLoadRequest(int state, String message);

    public void onJavaScriptSync();

    public void onJavaScriptValue(int length);

    public void onIntStringDialog(int playTimes, String number);
}
