/*
 * Finds the device's default home app and maps its package name to a short type string, which
 * LauncherManager and LauncherBadge use. It also reports whether any broadcast receiver matches an
 * intent and which activity class launches this app.
 */
package cn.zenrevik.show.base.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LauncherHelper {
    /**
     * Only these three packages have a type; any other package gives null from getLauncherType.
     * The type google has no case in LauncherManager.createImpl, so it resolves to no
     * implementation.
     */
    private static Map<String, String> launcherTypes = new HashMap<>();

    static {
        launcherTypes.put("com.huawei.android.launcher", "huawei");
        launcherTypes.put("com.miui.home", "xiaomi");
        launcherTypes.put("com.google.android.apps.nexuslauncher", "google");
    }

    @Nullable
    public static String getLauncherType(@NonNull String launcherName) {
        return launcherTypes.get(launcherName);
    }

    /**
     * 获取默认的launcher包名
     */
    @Nullable
    public static String getLauncherPackage(@NonNull Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // With flags 0 the home intent resolves to the activity chosen as default, and
        // activityInfo is read from that single match.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);

        if (resolveInfo.activityInfo == null) {
            return null;
        }

        //包名为android时视为没有默认的launcher
        if (resolveInfo.activityInfo.packageName.equals("android")) {
            return null;
        }

        return resolveInfo.activityInfo.packageName;
    }

    /**
     * check the BroadcastReceiver
     */
    public static boolean hasBroadcastReceiver(Context mContext, Intent intent) {
        // The result is true as soon as at least one receiver matches; a null or empty list gives
        // false.
        List<ResolveInfo> localList = mContext.getPackageManager()
                .queryBroadcastReceivers(intent, 0);
        if ((localList == null) || (localList.size() <= 0)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取启动类名
     */
    public static String getLauncherClassName(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(mContext.getPackageName());
        // Returns the class named in the component of the launch intent that the package manager
        // gives for this app's own package.
        return intent.getComponent().getClassName();
    }
}
