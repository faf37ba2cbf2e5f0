/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoliveroom.callback;

/** Told when the engine starts (first preview, publish or play) and when it stops (logout). */
public interface IZegoAVEngineCallback {
    void onAVEngineStart();

    void onAVEngineStop();
}
