/*
 * Gives PushMessageCallback's single method an empty body, so a received PushMessage and its
 * success flag are discarded unless a subclass overrides it.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.PushMessage;
import cn.zenrevik.show.callback.PushMessageCallback;

/**
 * PushMessageCallback/推送消息回调接口空实现适配器
 *
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class PushMessageAdapter implements PushMessageCallback {
    @Override public void onPushMessage(boolean success, PushMessage message) {}
}
