package cn.zenrevik.show.mod.chat.callback;

/**
 * Like ResultCallback, but success delivers a value of type T.
 */
public interface TypedCallback<T> {
    void onError(int i, String str);

    void onSuccess(T t);
}
