/*
 * Declares one notification carrying a success flag and a PushMessage.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.PushMessage;
import cn.zenrevik.show.event.EventObserver;

public interface PushMessageCallback extends EventObserver {
    void onPushMessage(boolean success, PushMessage pushMessage);
}
