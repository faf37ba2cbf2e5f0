/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2.soundlevel;

/** The sound level (0 to 100) of one stream. */
public class ZegoSoundLevelInfo {
    public String streamID;
    public float soundLevel;
}
