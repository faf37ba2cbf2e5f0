/* Stand-in for the Huawei HMS push SDK (not served): only the members this app calls; it registers no device. */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/** Asks HMS core for the app's push token. */
public class HmsInstanceId {
    /** The app whose token was last asked for. */
    private static String requestedPackage;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** No HMS core runs here, so the request fails as on a phone without it. */
    public String getToken(String appId, String scope) throws ApiException {
        requestedPackage = context.getPackageName();
        throw new ApiException("HMS core not installed: no " + scope + " token for " + requestedPackage);
    }
}
