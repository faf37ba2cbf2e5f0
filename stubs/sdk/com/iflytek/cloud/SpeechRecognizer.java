/* Stand-in for the iFlytek speech SDK (not served; native): only the members this app calls; it recognises no speech. */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One process-wide recognizer. It initialises fine, but there is no speech engine, so every listening
 * session ends at once with an error through the listener and never yields text.
 */
public class SpeechRecognizer {
    private static final int ERROR_NO_ENGINE = -1;
    private static SpeechRecognizer recognizer;

    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    public static synchronized SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /** Sets one parameter; the key "params" with a null value clears all of them. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        listener.onError(new SpeechError(ERROR_NO_ENGINE, "no speech engine is available"));
        return ERROR_NO_ENGINE;
    }

    public void stopListening() {
    }

    public boolean isListening() {
        return false;
    }
}
