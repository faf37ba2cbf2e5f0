/* Stand-in for the Meizu push SDK (not served): only the members this app calls; it registers no device. */
package com.meizu.cloud.pushsdk;

import android.content.Context;

/** Registration with Meizu push. No Meizu push service runs here, so no register status ever comes. */
public class PushManager {
    /** The app that asked to register. */
    private static String registeredPackage;

    public static void register(Context context, String appId, String appKey) {
        registeredPackage = context.getPackageName();
    }
}
