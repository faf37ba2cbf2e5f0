/*
 * Turns a game-config fetch outcome into a broadcast: notifyConfigResult wraps the success flag in
 * a callback that ObserverManager runs for the observers registered under the game type, and each
 * of them receives the flag through onGetGameConfig.
 */
package cn.zenrevik.show.mod.game;

import cn.zenrevik.show.callback.VisibilityListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

public final class GameEvents {

    /**
     * Delivers the outcome to every observer registered under OBSERVER_GAME through
     * onGetGameConfig.
     */
    public static void notifyConfigResult(final boolean success) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GAME, new ObserverManager.ObserverCallback<VisibilityListener>() {
            @Override
            public void call() {
                ob.onGetGameConfig(success);
            }
        });
    }

}
