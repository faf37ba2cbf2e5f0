package cn.zenrevik.show.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel the APK was built for, from the UMENG_CHANNEL meta-data of the
 * application.
 */
final class ChannelHelper {
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private ChannelHelper() {
    }

    /**
     * Returns "" when the manifest declares no channel.
     */
    static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(CHANNEL_KEY);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return "";
    }
}
