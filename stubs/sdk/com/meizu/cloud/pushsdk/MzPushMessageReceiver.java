/* Stand-in for the Meizu push SDK (not served): only the members this app calls; it registers no device. */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/** Base receiver of Meizu push events. No Meizu push service runs here, so no event arrives unless a test calls these. */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    /** No Meizu push broadcast exists to decode. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus status);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus status);

    public abstract void onPushStatus(Context context, PushSwitchStatus status);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus status);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus status);

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }
}
