/*
 * Broadcasts live-room outcomes to the ChatRoomListener observers registered under
 * OBSERVER_QTLIVE, one static method per listener callback. In the shown code LiveRoomManager
 * makes these calls: a failed or successful room entry, an anonymous-session result, a grown swipe
 * list and a closed show each end in one of them. Arguments are captured as final so the
 * ObserverCallback can pass them on whenever ObserverManager runs it.
 */
package cn.zenrevik.show.mod.qtlive;

import cn.zenrevik.show.callback.ChatRoomListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.liveroom.RoomCallback;
import cn.zenrevik.show.mod.live.LiveStats;

public final class LiveEventNotifier {
    /**
     * msg is the text observers receive; LiveRoomManager sends it when login info or the singer id
     * is missing.
     */
    public static void notifyEnterRoomFailed(final String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverManager.ObserverCallback<ChatRoomListener>() {
            @Override
            public void call() {
                ob.onEnterRoomFailed(msg);
            }
        });
    }

    /**
     * roomExtras is forwarded unchanged and can be null, since LiveRoomManager calls this for
     * rooms entered without extras too.
     */
    public static void notifyEnterRoom(final String singerId, final RoomCallback.RoomExtras roomExtras) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverManager.ObserverCallback<ChatRoomListener>() {
            @Override
            public void call() {
                ob.onEnterRoomSuccess(singerId, roomExtras);
            }
        });
    }

    /**
     * success and msg come straight from the anonymous-session result, whether or not a new uid
     * and sid pair was stored.
     */
    public static void notifyAnonymousSessionSet(final boolean success, final String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverManager.ObserverCallback<ChatRoomListener>() {
            @Override
            public void call() {
                ob.onAnonymousSessionResult(success, msg);
            }
        });
    }

    /**
     * Reports through onSwitchListUpdated. LiveRoomManager calls it only with true, after new
     * singers were appended to the switch list.
     */
    public static void notifySwitchListUpdated(final boolean success) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverManager.ObserverCallback<ChatRoomListener>() {
            @Override
            public void call() {
                ob.onSwitchListUpdated(success);
            }
        });
    }

    /**
     * Reports the end of a live show through onLiveClosed, along with its stats.
     */
    public static void notifyLiveClosed(final boolean success, final LiveStats liveStats) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTLIVE, new ObserverManager.ObserverCallback<ChatRoomListener>() {
            @Override
            public void call() {
                ob.onLiveClosed(success, liveStats);
            }
        });
    }
}
