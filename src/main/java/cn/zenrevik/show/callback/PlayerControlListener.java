/*
 * Callbacks for player state (prepared, paused, resumed, completed, error), plus float volume and
 * int position changes.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface PlayerControlListener extends EventObserver {
    void onPrepared();

    void onVolumeChanged(float volume);

    void onPositionChanged(int position);

    void onPaused();

    void onResumed();

    void onCompleted();

    void onError();
}
