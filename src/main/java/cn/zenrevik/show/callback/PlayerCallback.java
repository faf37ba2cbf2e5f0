/*
 * Declares player and live stream notifications: live status, remote views joining or leaving,
 * preview, recording, start and stop outcomes, network loss and recovery, frame rate, end results
 * and publish results. Many are argument-free signals. The rest carry a status, a SurfaceView with
 * its size and mode, or end statistics.
 */
package cn.zenrevik.show.callback;

import android.view.SurfaceView;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.mod.live.LiveStatus;

public interface PlayerCallback extends EventObserver {
    void onLiveStatus(LiveStatus status);

    void onJoinAddRemoteView(SurfaceView surface, int width, int height, int viewMode);

    void onPreviewStarted();

    void onAVEngineStop();

    void onEndFailed(String message);

    void onFrameRate(float frameRate);

    void onNetDisconnect();

    void onNetRecovery();

    void onStateChanged(int code);

    void onPreRecordDone();

    void onRecordingError();

    void onStopSuccess();

    void onStartSuccess();

    void onPreviewFailed();

    void onResetPreview();

    void onStartFailed();

    void onStopFailed();

    /**
     * Removal reports a flag and an int state, while joining passes the SurfaceView itself.
     */
    void onJoinRemoveRemoteView(boolean success, int state);

    void onEnd(boolean success, LiveStats stats);

    void onLiveRecordFailed(int code, String message);

    void onPublishResult(HttpResultData result);
}
