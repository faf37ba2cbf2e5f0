package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface ToggleCallback extends EventObserver {
    void onConfigUpdated(boolean success);

    void onConfigChanged(String section, String key);

    /**
     * onToggleFlag and onToggleFlagSecond have identical signatures; onConfigChanged takes no
     * boolean flag.
     */
    void onToggleFlag(boolean isToggled, String key, boolean value);

    void onToggleFlagSecond(boolean isToggled, String key, boolean value);
}
