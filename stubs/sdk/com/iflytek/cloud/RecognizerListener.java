/* Stand-in for the iFlytek speech SDK (not served; native): only the members this app calls; it recognises no speech. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onResult(RecognizerResult result, boolean isLast);

    void onVolumeChanged(int volume, byte[] data);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
