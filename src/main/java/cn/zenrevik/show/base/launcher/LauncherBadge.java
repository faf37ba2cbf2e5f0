/*
 * Applies a count to a notification through LauncherManager and posts it. The last manager,
 * notification and id are kept in static fields so that a later clearBadge can repost the same
 * notification with a count of zero. updateCount must run first: until it has stored a non-null
 * notification, a manager and a non-zero id, clearBadge does nothing. Clearing only happens when
 * the default launcher maps to the type huawei.
 */
package cn.zenrevik.show.base.launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.jx.base.log.AppLogger;

public class LauncherBadge {
    private static final String TAG = "LauncherManager";

    /**
     * Zero means no id has been stored, and clearBadge skips in that case, so a notification
     * posted with id 0 is never cleared here.
     */
    private static int notifyId=0;
    private static Notification notification;
    private static NotificationManager notificationManager;

    /**
     * 更新小红点数字(初始化动作)
     */
    public static boolean updateCount(
            @NonNull Context context,
            @NonNull NotificationManager nm,
            int notifyId,
            int count,
            @NonNull Notification nf) {
        AppLogger.info(TAG, "setLauncherNum --> " +
                "context: " + context +
                " ,nm: " + nm +
                " ,notify_id: " + notifyId +
                " ,count: " + count +
                " ,notification: " + nf);

        // The arguments are stored before the null check, so a call with a null notification also
        // drops the one kept for clearBadge.
        LauncherBadge.notifyId = notifyId;
        LauncherBadge.notification = nf;
        LauncherBadge.notificationManager = nm;

        if (nf == null) {
            AppLogger.info(TAG, "setLauncherNum --> " +
                    "通知发送失败!");
            return false;
        }

        try{
            // updateBadge returns null when the launcher is unknown or has no implementation, so
            // nothing is posted on such launchers; any exception from it or from notify lands in
            // the catch and yields false.
            nf = LauncherManager.getInstance().updateBadge(context, nf, count);
            if (nf == null) {
                AppLogger.info(TAG, "setLauncherNum --> " +
                        "通知发送失败!");
                return false;
            }

            nm.notify(notifyId, nf);
            AppLogger.info(TAG, "setLauncherNum --> " +
                    "通知发送成功!");
            return true;
        }catch (Throwable throwable){
            return false;
        }
    }

    public static void clearBadge(Context context) {
        AppLogger.info(TAG, "removeLauncherNum --> " +
                "context: " + context +
                " ,NOTIFICATION: " + notification +
                " ,notificationManager: " + notificationManager +
                " ,NOTIFY_ID: " + notifyId);

        if (context == null) {
            AppLogger.info(TAG, "removeLauncherNum --> " +
                    "清除失败!");
            return;
        }

        String launcherName = LauncherHelper.getLauncherPackage(context);
        AppLogger.info(TAG, "removeLauncherNum --> " +
                "launcherName: " + launcherName);

        if (TextUtils.isEmpty(launcherName)) {
            return;
        }

        String launcherType = LauncherHelper.getLauncherType(launcherName);
        AppLogger.info(TAG, "removeLauncherNum --> " +
                "launcherType: " + launcherType);

        if (TextUtils.isEmpty(launcherType)) {
            return;
        }

        if (launcherType == "huawei"
                && notification != null
                && notificationManager != null
                && notifyId != 0) {
            // The stored notification is replaced by the result; if that is null, later clearBadge
            // calls skip because the null check above fails.
            notification = LauncherManager.getInstance()
                    .updateBadge(context, notification, 0);

            if (notification == null) {
                AppLogger.info(TAG, "removeLauncherNum --> " +
                        "清除失败!");
                return;
            }

            notificationManager.notify(notifyId, notification);
            AppLogger.info(TAG, "removeLauncherNum --> " +
                    "清除成功!");
        }
    }
}
