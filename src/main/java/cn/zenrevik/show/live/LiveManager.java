package cn.zenrevik.show.live;

import cn.zenrevik.show.core.manager.RoomManager;

/**
 * Prepares the live modules for the SDK's main page.
 */
public class LiveManager {

    private static LiveManager instance;

    public static synchronized LiveManager getInstance() {
        if (instance == null) {
            instance = new LiveManager();
        }
        return instance;
    }

    /**
     * Makes sure the module hub is set up; it does nothing when LiveSdk already did it.
     */
    public void init() {
        RoomManager.init();
    }
}
