/* Stand-in for the Xiaomi MiPush SDK (not served): only the members this app calls; it registers no device. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Registration with MiPush. No MiPush service runs here, so no register result ever comes. */
public class MiPushClient {
    /** The app that asked to register. */
    private static String registeredPackage;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredPackage = context.getPackageName();
    }
}
