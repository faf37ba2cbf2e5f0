/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2.mixstream;

import com.zego.zegoavkit2.entities.ZegoStreamRelayCDNInfo;

public interface IZegoMixStreamRelayCDNCallback {
    void onMixStreamRelayCDNStateUpdate(ZegoStreamRelayCDNInfo[] infos, String mixStreamID);
}
