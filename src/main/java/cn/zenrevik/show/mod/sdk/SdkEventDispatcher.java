package cn.zenrevik.show.mod.sdk;

import cn.zenrevik.show.LiveEventListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

/**
 * Posts the SDK events to the host's LiveEventListener, attached under OBSERVER_SDK by
 * LiveSdk.registerObserver. Every event reaches the listener on the main thread.
 */
public final class SdkEventDispatcher {

    private SdkEventDispatcher() {
    }

    /**
     * The SDK page came to the foreground.
     */
    public static void postStartEvent() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SDK, new ObserverManager.ObserverCallback<LiveEventListener>() {
            @Override
            public void call() {
                ob.onLiveStart();
            }
        });
    }

    /**
     * The SDK page went to the background.
     */
    public static void postStopEvent() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SDK, new ObserverManager.ObserverCallback<LiveEventListener>() {
            @Override
            public void call() {
                ob.onLiveStop();
            }
        });
    }

    /**
     * A data message for the host: the followed-anchors JSON, or a stat JSON when it failed.
     */
    public static void postMessageEvent(final String data) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SDK, new ObserverManager.ObserverCallback<LiveEventListener>() {
            @Override
            public void call() {
                ob.onMessage(data);
            }
        });
    }

    /**
     * A web-page message for the host: the h5 mission state JSON (cmd geth5missionstate).
     */
    public static void postWebActionEvent(final String data) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SDK, new ObserverManager.ObserverCallback<LiveEventListener>() {
            @Override
            public void call() {
                ob.onWebAction(data);
            }
        });
    }

    /**
     * The outcome of a third-party login: the uid when it succeeded, null when it failed.
     */
    public static void postLoginEvent(final String uid) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SDK, new ObserverManager.ObserverCallback<LiveEventListener>() {
            @Override
            public void call() {
                ob.onLoginChanged(uid != null);
            }
        });
    }
}
