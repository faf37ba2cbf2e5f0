/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2.entities;

/** State of one CDN relay of a mixed stream. */
public class ZegoStreamRelayCDNInfo {
    public int state;
    public int detail;
}
