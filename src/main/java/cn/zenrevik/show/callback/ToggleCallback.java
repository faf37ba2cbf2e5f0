package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface ToggleCallback extends EventObserver {
    void onToggled(boolean isToggled);

    void onToggleResult(String key, String value);

    /**
     * onToggleFlag and onToggleFlagSecond have identical signatures; onToggleResult takes no
     * boolean flag.
     */
    void onToggleFlag(boolean isToggled, String key, boolean value);

    void onToggleFlagSecond(boolean isToggled, String key, boolean value);
}
