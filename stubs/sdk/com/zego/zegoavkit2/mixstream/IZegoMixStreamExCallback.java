/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2.mixstream;

public interface IZegoMixStreamExCallback {
    /** stateCode 0 means the mix was accepted. */
    void onMixStreamExConfigUpdate(int stateCode, String mixStreamID, ZegoMixStreamResultEx result);
}
