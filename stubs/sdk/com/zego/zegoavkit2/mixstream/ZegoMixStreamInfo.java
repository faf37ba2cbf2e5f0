/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2.mixstream;

/** One input stream of a mix and its place on the output canvas. */
public class ZegoMixStreamInfo {
    public String streamID;
    public int top;
    public int left;
    public int bottom;
    public int right;
    /** 0 mixes audio and video; other values leave part of the stream out. */
    public int contentControl;
}
