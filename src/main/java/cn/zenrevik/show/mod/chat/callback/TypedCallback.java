/*
 * Generic callback delivering a typed result on success, or an error code and message.
 */
package cn.zenrevik.show.mod.chat.callback;

public interface TypedCallback<T> {
    void onError(int code, String message);

    void onSuccess(T t);
}
