/*
 * Broadcasts speech-to-text events to observers registered under OBSERVER_VOICE2TEXT, wrapping
 * each call in an ObserverCallback whose ob field is the RoomActionCallback being notified.
 */
package cn.zenrevik.show.mod.voice;

import cn.zenrevik.show.callback.RoomActionCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

public class VoiceObserverHelper {
    public VoiceObserverHelper() {
    }

    /**
     * As IflytekVoiceControl calls it, failure sends a null text with the SDK error code, and
     * success sends the joined text with error -1.
     */
    public static void postResult(final boolean success, final String text, final int error){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_VOICE2TEXT, new ObserverManager.ObserverCallback<RoomActionCallback>() {
            @Override
            public void call() {
                ob.onResultCode(success, text, error);
            }
        });
    }

    /**
     * Sent when the recognizer reports the start of speech, before any result.
     */
    public static void postStart(){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_VOICE2TEXT, new ObserverManager.ObserverCallback<RoomActionCallback>() {
            @Override
            public void call() {
                ob.onStart();
            }
        });
    }
}
