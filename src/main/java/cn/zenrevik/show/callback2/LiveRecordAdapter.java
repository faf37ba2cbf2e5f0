/*
 * Gives each of PlayerCallback's twenty-one callbacks an empty body, so a caller can subclass this
 * and override only the outcomes it reacts to; any callback left alone is silently dropped.
 */
package cn.zenrevik.show.callback2;

import android.view.SurfaceView;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.mod.live.LiveStatus;

/**
 * PlayerCallback/开播回调接口空实现适配器
 *
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class LiveRecordAdapter implements PlayerCallback {
    @Override public void onLiveStatus(LiveStatus status) {}
    /**
     * The surface is neither kept nor attached here; a subclass that shows remote views should
     * override this together with onJoinRemoveRemoteView.
     */
    @Override public void onJoinAddRemoteView(SurfaceView surface, int width, int height, int viewMode) {}
    @Override public void onPreviewStarted() {}
    @Override public void onAVEngineStop() {}
    @Override public void onEndFailed(String message) {}
    @Override public void onFrameRate(float frameRate) {}
    @Override public void onNetDisconnect() {}
    @Override public void onNetRecovery() {}
    @Override public void onStateChanged(int code) {}
    @Override public void onPreRecordDone() {}
    @Override public void onRecordingError() {}
    @Override public void onStopSuccess() {}
    @Override public void onStartSuccess() {}
    @Override public void onPreviewFailed() {}
    @Override public void onResetPreview() {}
    @Override public void onStartFailed() {}
    @Override public void onStopFailed() {}
    @Override public void onJoinRemoveRemoteView(boolean success, int state) {}
    @Override public void onEnd(boolean success, LiveStats stats) {}
    /**
     * The failure code and message are lost unless this is overridden.
     */
    @Override public void onLiveRecordFailed(int code, String message) {}
    @Override public void onPublishResult(HttpResultData result) {}
}
