/*
 * Publishes a headline fetch outcome to OBSERVER_QT_HEADLINE observers through onHeadlineCommand,
 * passing the success flag and headline object unchanged.
 */
package cn.zenrevik.show.mod.headline;

import cn.zenrevik.show.callback.HeadlineListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.base.bean.headline.TheHeadCmd;

/**
 * 头条消息事件分发
 */
public final class HeadlineEventDispatcher {
    public static void dispatchHeadline(final boolean isSucc, final TheHeadCmd headline) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HEADLINE, new ObserverManager.ObserverCallback<HeadlineListener>() {
            @Override
            public void call() {
                ob.onHeadlineCommand(isSucc, headline);
            }
        });
    }
}
