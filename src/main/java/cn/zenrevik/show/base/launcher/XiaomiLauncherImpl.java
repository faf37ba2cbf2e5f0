/*
 * Sets the count by reflection: it reads a field named extraNotification declared on the
 * notification's runtime class and calls setMessageCount(int) on its value. The same Notification
 * object is changed and returned.
 */
package cn.zenrevik.show.base.launcher;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XiaomiLauncherImpl implements LauncherImpl {
    @Override
    public Notification applyCount(@NonNull Context context, Notification notification, int count) {
        if (notification == null) {
            return null;
        }

        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");

            Object extraNotification = field.get(notification);

            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);

            method.invoke(extraNotification, count);

            return notification;
        } catch (Throwable throwable) {
            return null;
        }
    }
}
