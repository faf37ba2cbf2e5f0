/*
 * Callbacks for recording and playback: reset, play, progress as a long time, stop, error and
 * headset changes.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface RecordListener extends EventObserver {
    void onReset();

    void onPlayProgress(long time);

    void onHeadsetChanged(boolean hasEarphone);

    void onPlay();

    void onRecordStopped();

    void onPlayError();
}
