package cn.zenrevik.show.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permission checks and requests. The result of a request goes to the requesting
 * activity's or fragment's onRequestPermissionsResult, with the given request code. When a
 * permission was refused for good (asked before, and the system no longer shows its dialog), the
 * tip is shown instead, asking the user to grant it in the system settings.
 */
public final class PermissionUtils {
    private static final String PREFS = "PermissionUtils";

    /**
     * True from a request until its activity resumes, i.e. while the system dialog is up.
     */
    private static volatile boolean requesting;
    private static Activity requestingActivity;
    private static boolean callbacksRegistered;

    private PermissionUtils() {
    }

    /**
     * True when every permission is granted. requestCode only names the feature asking.
     */
    public static boolean checkPermissions(Context context, String[] permissions, int requestCode) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissions(Fragment fragment, String[] permissions, int requestCode) {
        return checkPermissions(fragment.getContext(), permissions, requestCode);
    }

    public static boolean isRequesting() {
        return requesting;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, String tip) {
        if (activity == null) {
            return;
        }
        if (refusedForGood(activity, permissions)) {
            ToastUtils.show(tip);
            return;
        }
        markRequesting(activity, permissions);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    @SuppressWarnings("deprecation")
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode, String tip) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (refusedForGood(activity, permissions)) {
            ToastUtils.show(tip);
            return;
        }
        markRequesting(activity, permissions);
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * True when some permission is missing, was asked for before, and the system would not show
     * its dialog again.
     */
    private static boolean refusedForGood(Activity activity, String[] permissions) {
        SharedPreferences asked = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && asked.getBoolean(permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized void markRequesting(Activity activity, String[] permissions) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
        requesting = true;
        requestingActivity = activity;
        if (!callbacksRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(new ResumeWatcher());
            callbacksRegistered = true;
        }
    }

    private static final class ResumeWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            endRequestOf(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            endRequestOf(activity);
        }

        /** Ends the pending request when this activity made it. */
        private void endRequestOf(Activity activity) {
            synchronized (PermissionUtils.class) {
                if (activity == requestingActivity) {
                    requesting = false;
                    requestingActivity = null;
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
