/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2.soundlevel;

public interface IZegoSoundLevelCallback {
    void onSoundLevelUpdate(ZegoSoundLevelInfo[] levels);

    void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo captureLevel);
}
