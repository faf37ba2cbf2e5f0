package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.event.EventObserver;

/**
 * Implementers must provide all five callbacks, since none has a default body.
 */
public interface AccompanyListener extends EventObserver {
    void onAccompanyAdded(AccompanyMusic music);

    void onAccompanyPlayed(AccompanyMusic music, int position);

    void onAccompanyLoaded(AccompanyMusic music, int position, String path);

    void onAccompanyRemoved(AccompanyMusic music);

    void onAccompanyUpdated(AccompanyMusic music);
}
