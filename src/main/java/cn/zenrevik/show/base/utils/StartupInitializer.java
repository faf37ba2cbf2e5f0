package cn.zenrevik.show.base.utils;

/**
 * The last step of the SDK's module start-up in the main process: it starts the foreground watch
 * and the daily app-uid check.
 */
public final class StartupInitializer {

    private StartupInitializer() {
    }

    /**
     * Main thread, after AppInfo.init and ConfigMgr.init.
     */
    public static void init() {
        AppInfo.startForegroundWatch();
        AppInfo.refreshAppUid();
    }
}
