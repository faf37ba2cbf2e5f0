/*
 * Broadcasts the room's suspension lifecycle to observers registered under OBSERVER_QTSUSPENTION
 * as ToolbarListener: entering a room shows it, leaving hides it and resuming resumes it. Each
 * static method wraps one listener call in an ObserverCallback and hands it to ObserverManager. No
 * state is kept here, so the calls may come in any order.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.show.callback.ToolbarListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

public final class QtSuspendNotifier {
    public static void notifyRoomEntered() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTSUSPENTION, new ObserverManager.ObserverCallback<ToolbarListener>() {
            @Override
            public void call() {
                ob.onShowSuspension();
            }
        });
    }

    public static void notifyRoomLeft() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTSUSPENTION, new ObserverManager.ObserverCallback<ToolbarListener>() {
            @Override
            public void call() {
                ob.onHideSuspension();
            }
        });
    }

    public static void notifyRoomResumed() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QTSUSPENTION, new ObserverManager.ObserverCallback<ToolbarListener>() {
            @Override
            public void call() {
                ob.onResumeSuspension();
            }
        });
    }

}
