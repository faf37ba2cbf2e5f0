/*
 * Hooks the host implements; LiveSdk.initWithCallback stores the instance and calls onSdkReady,
 * and CallbackDispatcher forwards every other method here.
 */
package cn.zenrevik.show;

public interface ShowCallback {
    void onSdkReady();
    /**
     * 处理客户端自定义的消息
     */
    void sendMessage(Object msg);

    /**
     * 是否已登陆
     */
    boolean isLoggedIn();

    /**
     * 跳转到外部界面
     */
    boolean openPage(String urlString);

    /**
     * 是否是debug模式
     */
    boolean isDebugMode();

    void release();

    /**
     * 处理自定义协议
     */
    boolean handleScheme(String scheme);
}
