/* Stand-in for the Huawei HMS push SDK (not served): only the members this app calls; it registers no device. */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Receives HMS push events; no HMS core runs here, so no token is ever issued unless a test calls onNewToken. */
public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
