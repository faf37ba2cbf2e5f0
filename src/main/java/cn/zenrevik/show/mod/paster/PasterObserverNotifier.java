/*
 * Static helpers that broadcast paster events to listeners registered under OBSERVER_QT_PASTER
 * through ObserverManager.notifyObservers, each forwarding its arguments to one PasterListener
 * method.
 */
package cn.zenrevik.show.mod.paster;

import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.PasterListener;

public class PasterObserverNotifier {
    /**
     * Sent after a catalogue request, with true and a null message, or false with the failure
     * description or the server's message.
     */
    public static void notifyPasterResult(boolean success, String msg){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PASTER, new ObserverManager.ObserverCallback<PasterListener>() {
            @Override
            public void call() {
                ob.onPasterResult(success,msg);
            }
        });
    }

    /**
     * Reports whether a singer's current paster was resolved; false also covers an id that is not
     * in the catalogue.
     */
    public static void notifyPasterStatus(boolean success){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PASTER, new ObserverManager.ObserverCallback<PasterListener>() {
            @Override
            public void call() {
                ob.onCurrentPasterLoaded(success);
            }
        });
    }

    /**
     * Sent once per font batch, after its last file.
     */
    public static void notifyFontsLoaded(){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PASTER, new ObserverManager.ObserverCallback<PasterListener>() {
            @Override
            public void call() {
                ob.onPasterFontsLoaded();
            }
        });
    }
}
