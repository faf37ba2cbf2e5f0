package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.QTPaster;
import cn.zenrevik.show.event.EventObserver;

/**
 * onPasterDownloaded passes only a type string, not the paster object.
 */
public interface PasterListener extends EventObserver {
    void onPasterCleared();

    void onPasterSelected(QTPaster paster);

    void onPasterDownloaded(String type);

    void onPasterToggled(boolean enabled);

    void onPasterResult(boolean success, String message);
}
