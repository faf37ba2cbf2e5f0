package cn.zenrevik.live.modules;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.ui.utils.JumpUtils;

/**
 * Opens pages that modules ask for without knowing the screens.
 */
public class PageNavigator implements AccompanyDownloader {

    /**
     * Opens the help and feedback page for a user who cannot start a broadcast.
     */
    public void showUnableLiveHelp() {
        JumpUtils.showFeedback();
    }
}
