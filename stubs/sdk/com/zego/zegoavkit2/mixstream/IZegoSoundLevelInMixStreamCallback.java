/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2.mixstream;

import java.util.ArrayList;

public interface IZegoSoundLevelInMixStreamCallback {
    void onSoundLevelInMixStream(ArrayList<ZegoSoundLevelInMixStreamInfo> levels);
}
