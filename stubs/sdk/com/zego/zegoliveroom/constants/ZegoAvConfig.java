/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoliveroom.constants;

/** A preset audio/video configuration chosen by level. */
public class ZegoAvConfig {
    final int level;

    public ZegoAvConfig(int level) {
        this.level = level;
    }
}
