/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2.mixstream;

/** A full mix request: the inputs and the output stream settings. */
public class ZegoCompleteMixStreamInfo {
    public ZegoMixStreamInfo[] inputStreamList;
    public String outputStreamId;
    public boolean outputIsUrl;
    public int outputFps;
    public int outputBitrate;
    public int outputAudioBitrate;
    public int outputWidth;
    public int outputHeight;
    public int channels;
}
