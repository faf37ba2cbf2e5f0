/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    /** stateCode 0 means the stream is being published. */
    void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info);

    void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID);

    AuxData onAuxCallback(int dataLen);

    void onCaptureVideoSizeChangedTo(int width, int height);

    void onCaptureVideoFirstFrame();

    void onCaptureAudioFirstFrame();

    void onMixStreamConfigUpdate(int stateCode, String mixStreamID, HashMap<String, Object> info);

    void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality);
}
