package cn.zenrevik.show.base.net2;

/**
 * Description: 请求回调接口
 */
public interface RequestCallback<T> {
    /**
     * 请求成功
     */
    public void onSuccess(T result);

    /**
     * 请求失败
     */
    public void onFailure(String reason, Throwable exception);
}
