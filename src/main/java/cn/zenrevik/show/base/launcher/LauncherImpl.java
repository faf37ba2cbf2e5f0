/*
 * One strategy per launcher type; LauncherManager hands back applyCount's result unchanged, and
 * null means failure.
 */
package cn.zenrevik.show.base.launcher;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;

public interface LauncherImpl {
   public Notification applyCount(@NonNull Context context, Notification notification, int count);
}
