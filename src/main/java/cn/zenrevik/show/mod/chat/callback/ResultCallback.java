/*
 * Callback reporting either completion or an error with a numeric code and message.
 */
package cn.zenrevik.show.mod.chat.callback;

public interface ResultCallback {
    void onComplete();

    void onError(int code, String message);
}
