package cn.zenrevik.show.mod.share;

/**
 * Ids under which this app is registered with the social platforms.
 */
public final class ShareConstants {

    /**
     * The QQ Connect app id of this app, used for QQ login and for QQ and QZone shares (like
     * TencentImService.SDK_APP_ID, this copy of the code does not carry the real value).
     */
    private static final String QZONE_APP_ID = "0";

    private ShareConstants() {
    }

    public static String getQzoneAppId() {
        return QZONE_APP_ID;
    }
}
