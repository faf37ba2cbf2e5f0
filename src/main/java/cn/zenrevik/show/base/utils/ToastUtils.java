package cn.zenrevik.show.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenrevik.show.LiveSdk;

/**
 * Toasts on the application context. Calls from other threads are posted to the main thread.
 */
public final class ToastUtils {
    private static Handler mainHandler;

    private ToastUtils() {
    }

    /**
     * A short toast. Empty text shows nothing.
     */
    public static void show(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    /**
     * A short toast with a string resource.
     */
    public static void show(int resId) {
        showText(LiveSdk.getAppContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        showText(text, Toast.LENGTH_LONG);
    }

    private static void showText(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(LiveSdk.getAppContext(), text, duration).show();
            return;
        }
        handler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LiveSdk.getAppContext(), text, duration).show();
            }
        });
    }

    private static synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
