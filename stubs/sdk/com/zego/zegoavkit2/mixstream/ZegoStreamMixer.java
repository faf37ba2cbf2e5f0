/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2.mixstream;

import android.os.Handler;
import android.os.Looper;

/**
 * Accepts every mix request and reports it to the mix callback on the main thread as state 0 for
 * the request's output stream. Nothing is mixed, so no relay or sound level events follow.
 */
public class ZegoStreamMixer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoMixStreamExCallback mixCallback;

    public void setMixStreamExCallback(IZegoMixStreamExCallback callback) {
        mixCallback = callback;
    }

    public void setRelayCDNStateCallback(IZegoMixStreamRelayCDNCallback callback) {
        // Nothing is relayed, so this callback is never called.
    }

    public void setSoundLevelInMixStreamCallback(IZegoSoundLevelInMixStreamCallback callback) {
        // Nothing is mixed, so this callback is never called.
    }

    /** Returns false only when the request has no output stream id. */
    public boolean mixStream(ZegoCompleteMixStreamInfo info, int seq) {
        if (info == null || info.outputStreamId == null) {
            return false;
        }
        final String outputId = info.outputStreamId;
        final IZegoMixStreamExCallback callback = mixCallback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onMixStreamExConfigUpdate(0, outputId, new ZegoMixStreamResultEx());
                }
            }
        });
        return true;
    }
}
