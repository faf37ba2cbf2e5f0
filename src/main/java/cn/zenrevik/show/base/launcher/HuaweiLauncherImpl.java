/*
 * Implements LauncherImpl by calling the launcher's badge provider with "change_badge", passing
 * the package, the launcher class name and the count. On success it returns the notification
 * unchanged.
 */
package cn.zenrevik.show.base.launcher;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Sets the icon badge through the Huawei launcher's badge provider. The notification itself is
 * returned unchanged.
 */
public class HuaweiLauncherImpl implements LauncherImpl {
    private static final Uri BADGE_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

    @Override
    public Notification applyCount(@NonNull Context context, Notification notification, int count) {
        // A null notification returns null before the provider is called, so no badge is set.
        if (notification == null) {
            return null;
        }
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", LauncherHelper.getLauncherClassName(context));
            extra.putInt("badgenumber", count);
            context.getContentResolver().call(BADGE_URI, "change_badge", null, extra);
            return notification;
        } catch (Throwable throwable) {
            return null;
        }
    }
}
