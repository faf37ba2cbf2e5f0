package cn.zenrevik.show.base.config;

import cn.zenrevik.show.LiveSdk;

public final class AppConfig2 {
    public static final boolean ENABLED = true;
    /**
     * Initializers differ from resetDefaults. For example, pkOn starts true but becomes false
     * after a reset, while chatOn, liveOn, bannerOn and guideOn start false until a reset sets
     * them true.
     */
    public static boolean chatOn, liveOn, giftOn, pkOn = true, shareOn = true, bannerOn,
            rankOn = true, feedOn = true, searchOn = true, recordOn = true, replayOn = true, guideOn;

    public static void resetDefaults() {
        liveOn = true;
        chatOn = true;
        shareOn = true;
        pkOn = false;
        guideOn = true;

        rankOn = true;
        feedOn = true;
        bannerOn = true;

        giftOn = false;
        searchOn = true;
        recordOn = true;
        replayOn = false;
    }

    public static String getEmptyString() {
        return "";
    }

    /**
     * Whether a debuggable build (manifest flag) may run in debug mode; see AppInfo.init.
     */
    public static boolean debugEnabled = true;

    /**
     * Default of the floating-player switch of VideoPlayInfo.
     */
    public static boolean videoSuspensionPlay = true;

    /**
     * 1: the hall shows the singer-category tabs; any other value a single hot page.
     */
    private static int hallType = 1;

    /**
     * 1 turns on the feature module at start-up.
     */
    private static int featureSwitch = 1;

    public static int getHallType() {
        return hallType;
    }

    public static int getFeatureSwitch() {
        return featureSwitch;
    }

    /**
     * The name of the app's storage folder: the last part of the package name, e.g. "qingtian".
     */
    public static String getBaseConfig() {
        String name = LiveSdk.getAppContext().getPackageName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static final String VERSION = "1.2.0.0";
    private static String packageName = "";

    /**
     * The package name is cached after the first call and needs the LiveSdk context. Two known
     * packages return 1 or 201; every other package returns 0.
     */
    public static int getAppType() {
        if (packageName.length() == 0) {
            packageName = LiveSdk.getAppContext().getPackageName();
        }

        if (packageName.equals("cn.zenrevik.qingtian")) {
            return 1;
        } else if (packageName.equals("cn.zenrevik.qingmolive")) {
            return 201;
        } else {
            return 0;
        }
    }
}
