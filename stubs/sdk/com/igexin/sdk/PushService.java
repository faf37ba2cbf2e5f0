/* Stand-in for the Getui push SDK (not served): only the members this app calls; it registers no device. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's push service: with no push connection here it offers no binding and does no work. */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
