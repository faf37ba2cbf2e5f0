/* Stand-in for the Xiaomi MiPush SDK (not served): only the members this app calls; it registers no device. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Base receiver of MiPush events. No MiPush service runs here, so no event arrives unless a test calls these. */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    /** No MiPush broadcast exists to decode. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
