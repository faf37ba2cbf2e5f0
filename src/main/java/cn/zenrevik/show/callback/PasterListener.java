package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.QTPaster;
import cn.zenrevik.show.event.EventObserver;

/**
 * onPasterTextEntered passes only the entered text, not the paster object.
 */
public interface PasterListener extends EventObserver {
    void onPasterFontsLoaded();

    void onPasterSelected(QTPaster paster);

    void onPasterTextEntered(String text);

    void onCurrentPasterLoaded(boolean success);

    void onPasterResult(boolean success, String message);
}
