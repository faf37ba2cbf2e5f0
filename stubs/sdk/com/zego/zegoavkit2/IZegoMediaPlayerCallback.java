/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface IZegoMediaPlayerCallback {
    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    void onPlayResume();

    void onPlayError(int errorCode);

    void onVideoBegin();

    void onAudioBegin();

    void onPlayEnd();

    void onBufferBegin();

    void onBufferEnd();

    void onLoadComplete();

    void onProcessInterval(long timestamp);

    void onSeekComplete(int errorCode, long timestamp);

    void onSnapshot(Bitmap bitmap);
}
