/*
 * Static UI helpers used from anywhere in the app. They cover the soft keyboard through
 * InputMethodManager, minute-second formatting, and click throttling on one shared timestamp. They
 * also cover three mobile-data confirmation dialogs, a square bitmap crop, navigation bar and
 * screen height, volume keys, clearing the TextLine cache by reflection, and a rate-limited prompt
 * to enable notifications. The three network dialogs share the isDialogShowing flag, so at most
 * one of them is open through this class at a time. Several helpers read
 * MainActivity.getCurrentActivity(), and isNavigationBarAbsent and handleVolumeKey dereference it
 * directly, so they need a current activity.
 */
package cn.zenrevik.show.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UiUtils {
    public static final int SECONDS_PER_MINUTE = 60;

    public static final int SECONDS_PER_HOUR = 3600;

    public static final int SECONDS_PER_DAY = 86400;

    /**
     * One timestamp for every caller of isThrottled, so a click accepted in one place throttles
     * clicks anywhere for the interval.
     */
    private static long lastClickTime;

    /**
     * Set when any of the three network dialogs opens and cleared only by its OK button, cancel
     * button or cancel listener.
     */
    private static boolean isDialogShowing;

    /**
     * Preference key for a record of the form version-timestamp-count; showNotificationDialog
     * reads it through the same literal and writes it through this constant.
     */
    public static final String NOTIFICATION_DIALOG_KEY = "isShowNotificationDialog";

    public UiUtils() {
    }

    public static boolean isSoftInputActive(Context context) {
        // Without a view argument isActive reports whether the input method is active in this
        // process at all, not for a particular view.
        return ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
    }

    public static boolean hideSoftInput(View view) {
        if(view == null) {
            return false;
        } else {
            InputMethodManager manager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED; the return
            // value is whether the hide request was acted on.
            return manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void toggleSoftInput(Context context) {
        if(context != null) {
            InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(manager.isActive()) {
                // Toggling flips the current state: it shows a hidden keyboard and hides a shown
                // one, so the caller must already know which state it is in.
                manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    public static void hideKeyboardForFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() is dereferenced without a null check.
        InputMethodManager manager = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(manager.isActive() && fragment.getActivity().getCurrentFocus() != null && fragment.getActivity().getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public static void hideKeyboardForEditText(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown, unlike the HIDE_NOT_ALWAYS helpers.
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideKeyboardOnMainActivity() {
        Activity activity = MainActivity.getCurrentActivity();
        if(activity != null) {
            View focus = activity.getCurrentFocus();
            InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding through the focused view works only when the input method is serving that
            // view; otherwise the state is toggled instead.
            if(focus != null && manager.isActive(focus)) {
                hideSoftInput(focus);
            } else {
                // An input in another window (the input popups) cannot be hidden through this
                // activity's window; those callers ask only while their keyboard is up.
                toggleSoftInput(activity);
            }
        }
    }

    public static boolean showSoftInput(View view) {
        if(view == null) {
            return false;
        } else {
            // The input method only shows for the focused view, so focus is requested first.
            if(!view.isFocused()) {
                view.requestFocus();
            }

            InputMethodManager manager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInputDelayed(final View view) {
        if(view != null) {
            // The focus request and show run 300 ms later through ObserverManager, so the call
            // returns at once and its result never reaches the caller.
            ObserverManager.postDelayed(300, new ObserverManager.TaskCallback() {
                public void call() {
                    view.requestFocus();
                    InputMethodManager manager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    public static void focusAndToggleSoftInput(final EditText editText) {
        // Select-all on focus makes the first keystroke replace the existing text; the delayed
        // toggle flips the keyboard, so it closes one that is already open.
        editText.setSelectAllOnFocus(true);
        editText.requestFocus();
        ObserverManager.postDelayed(300, new ObserverManager.TaskCallback() {
            public void call() {
                InputMethodManager manager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Example: 125 gives "02:05" and 3725 gives "62:05", because minutes are not wrapped into
     * hours; negative input gives "00:00".
     */
    public static String formatMinutesSeconds(int seconds) {
        StringBuffer buffer = new StringBuffer();
        if(seconds < 0) {
            seconds = 0;
        }

        int minutes = seconds / 60;
        buffer.append(minutes < 10?"0":"").append(minutes).append(":");
        int remainder = seconds % 60;
        buffer.append(remainder < 10?"0":"").append(remainder);
        return buffer.toString();
    }

    /**
     * Example with interval 500: last accepted at 1000 ms, a call at 1300 ms has elapsed 300 and
     * returns true without updating. A call at 1600 ms returns false and becomes the new
     * reference. Elapsed 0 or negative, for the same millisecond or a clock set back, counts as
     * not throttled.
     */
    public static boolean isThrottled(int interval) {
        long now = System.currentTimeMillis();
        long elapsed = now - lastClickTime;
        if(0L < elapsed && elapsed < interval) {
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }

    /**
     * Reports CHOICE_CONNECT (0) for the OK button, and CHOICE_CANCEL (2) for the cancel button or
     * a back or outside cancel; a second call while any network dialog is open is ignored.
     */
    public static synchronized void showCellularNetworkDialog(Context context, final UiUtils.OnNetworkChoiceListener listener) {
        if(!isDialogShowing) {
            isDialogShowing = true;
            CommonDialog dialog = new CommonDialog(context, -1);
            dialog.setTitle("当前2G/3G/4G网络");
            dialog.setMessage("已开启仅wifi联网，连接网络会消耗流量，不再受保护，是否联网？");
            dialog.setOkButton("连接网络", new View.OnClickListener() {
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onChoice(0);
                    }

                    UiUtils.isDialogShowing = false;
                }
            });
            dialog.setCancelButton("取消", new View.OnClickListener() {
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onChoice(2);
                    }

                    UiUtils.isDialogShowing = false;
                }
            });
            // Canceling by back or outside touch does not go through the cancel button, so it
            // needs its own listener to report the choice and clear the flag.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    if(listener != null) {
                        listener.onChoice(2);
                    }

                    dialogInterface.dismiss();
                    UiUtils.isDialogShowing = false;
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Same dialog, texts and choice codes as showCellularNetworkDialog, sharing the same open
     * flag.
     */
    public static synchronized void showMobileNetworkDialog(Context context, final UiUtils.OnNetworkChoiceListener listener) {
        if(!isDialogShowing) {
            isDialogShowing = true;
            CommonDialog dialog = new CommonDialog(context, -1);
            dialog.setTitle("当前2G/3G/4G网络");
            dialog.setMessage("已开启仅wifi联网，连接网络会消耗流量，不再受保护，是否联网？");
            dialog.setOkButton("连接网络", new View.OnClickListener() {
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onChoice(0);
                    }

                    UiUtils.isDialogShowing = false;
                }
            });
            dialog.setCancelButton("取消", new View.OnClickListener() {
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onChoice(2);
                    }

                    UiUtils.isDialogShowing = false;
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    if(listener != null) {
                        listener.onChoice(2);
                    }

                    dialogInterface.dismiss();
                    UiUtils.isDialogShowing = false;
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    public static synchronized void showPlaybackDataDialog(Context context, final UiUtils.OnNetworkChoiceListener listener) {
        if(!isDialogShowing) {
            // The context check runs before the flag is set, so an unusable context returns
            // without leaving the flag stuck true.
            if(context == null || !(context instanceof Activity) || ((Activity)context).isFinishing()) {
                return;
            }

            isDialogShowing = true;
            CommonDialog dialog = new CommonDialog(context, -1);
            dialog.setTitle("当前2G/3G/4G网络");
            dialog.setMessage("你正处在非WiFi环境，继续播放会消耗流量，运营商可能收取费用，是否继续？");
            dialog.setOkButton("继续", new View.OnClickListener() {
                public void onClick(View view) {
                    // Here the flag is cleared before the listener runs, so a listener may open
                    // another network dialog at once. The cancel paths clear it after, which
                    // blocks that.
                    UiUtils.isDialogShowing = false;
                    if(listener != null) {
                        listener.onChoice(0);
                    }

                }
            });
            dialog.setCancelButton("取消", new View.OnClickListener() {
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onChoice(2);
                    }

                    UiUtils.isDialogShowing = false;
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    if(listener != null) {
                        listener.onChoice(2);
                    }

                    dialogInterface.dismiss();
                    UiUtils.isDialogShowing = false;
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Example: a 400x300 image with size 100 gives scaledLong = 100*400/300 = 133, scales to
     * 133x100 and crops at left 16, top 0. An image with either side at or below size comes back
     * as the same object uncropped; null input, size 0 or less, or a failed scale or crop gives
     * null.
     */
    public static Bitmap centerCropSquare(Bitmap bitmap, int size) {
        if(bitmap != null && size > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if(width > size && height > size) {
                int scaledLong = size * Math.max(width, height) / Math.min(width, height);
                int scaledWidth = width > height?scaledLong:size;
                int scaledHeight = scaledLong;
                if(width > height) {
                    scaledHeight = size;
                }

                Bitmap scaled;
                try {
                    scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                } catch (Exception e) {
                    return null;
                }

                int left = (scaledWidth - size) / 2;
                int top = (scaledHeight - size) / 2;

                try {
                    bitmap = Bitmap.createBitmap(scaled, left, top, size, size);
                    scaled.recycle();
                    return bitmap;
                } catch (Exception e) {
                    return null;
                }
            } else {
                return bitmap;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns true when no on-screen bar is detected. From API 17 that means the real display
     * height equals the app's height. Before that, it means the device has a physical menu key or
     * the back key, keycode 4 being KEYCODE_BACK.
     */
    public static boolean isNavigationBarAbsent() {
        boolean result = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = MainActivity.getCurrentActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            if(realSize.y == size.y) {
                return true;
            }
        } else {
            boolean hasMenuKey = ViewConfiguration.get(MainActivity.getCurrentActivity()).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(4);
            if(hasMenuKey || hasBackKey) {
                return true;
            }
        }

        result = false;
        return result;
    }

    /**
     * Handles only key-down events for volume down and volume up. It moves the music stream one
     * step and shows the volume UI. It returns true only for
     * these, so the caller consumes just those events.
     */
    public static boolean handleVolumeKey(int keyCode, KeyEvent event) {
        if(event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            if(event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                return false;
            } else {
                AudioManager audioManager = (AudioManager)MainActivity.getCurrentActivity().getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        } else {
            AudioManager audioManager = (AudioManager)MainActivity.getCurrentActivity().getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        }
    }

    /**
     * Reflection sets every slot of the static TextLine.sCached array to null, dropping the cached
     * TextLine objects. Any reflection failure is printed and the method just returns.
     */
    public static void clearTextLineCache() {
        Field field = null;

        try {
            Class textLineClass = Class.forName("android.text.TextLine");
            field = textLineClass.getDeclaredField("sCached");
            field.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(field != null) {
            Object cached = null;

            try {
                cached = field.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(cached != null) {
                int length = Array.getLength(cached);

                for(int i = 0; i < length; ++i) {
                    Array.set(cached, i, null);
                }
            }
        }

    }

    /**
     * Returns null when the context is null, when the stored record says to wait, or when
     * notifications are already enabled; otherwise it shows the prompt and returns it. The dialog
     * is built on the current main activity, not on the passed context.
     */
    public static CommonDialog showNotificationDialog(final Context context) {
        if(context == null) {
            return null;
        } else {
            final PrefCache prefs = new PrefCache(context);
            // The default "0-0-0" keeps three dash-separated parts, so shouldShowNotification can
            // always index them.
            if(!shouldShowNotification(prefs.getString("isShowNotificationDialog", "0-0-0"))) {
                return null;
            } else if(AppSettingsUtil.isNotificationEnabled(context)) {
                return null;
            } else {
                final CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
                dialog.setTitle(R.string.kwjx_alert_title);
                dialog.setMessage("请允许我们发送推送通知，精准推荐，给你想看想要的好内容");
                dialog.setCancelButton(R.string.login_prompt_cancle, (View.OnClickListener)null);
                dialog.setOkButton(R.string.alert_go_set, new View.OnClickListener() {
                    public void onClick(View view) {
                        AppSettingsUtil.openNotificationSettings(context);
                        dialog.cancel();
                    }
                });
                // Any dismissal, whether Cancel, the settings button or a back press, rewrites the
                // record with the current version, time and next count. Example: a stored count of
                // 1 writes 2, and a stored count of 2 resets to 0 and writes 1.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                        long now = System.currentTimeMillis();
                        String versionName = AppInfo.getVersionName();
                        int count = Integer.parseInt(prefs.getString("isShowNotificationDialog", "0-0-0").split("-")[2]);
                        if(count >= 2) {
                            count = 0;
                        }

                        String key = UiUtils.NOTIFICATION_DIALOG_KEY;
                        PrefCache cache = prefs;
                        int nextCount = count + 1;
                        cache.putString(key, versionName + "-" + now + "-" + nextCount);
                    }
                });
                dialog.setCancelable(true);
                dialog.setCloseButtonVisible(false);
                dialog.show();
                return dialog;
            }
        }
    }

    // Stored value has the form "version-timestamp-count"
    private static boolean shouldShowNotification(String record) {
        // Example: with the same version name, a record 30 hours old with count 1 shows again, but
        // count 2 hides the prompt until the version name changes. Any record within 86400000 ms,
        // one day, hides it for that day. A record lacking three parts, or with non-numeric
        // fields, throws here.
        boolean show = true;
        if(StringUtils.isNotEmpty(record)) {
            String[] parts = record.split("-");
            if(AppInfo.getVersionName().equals(parts[0]) && (System.currentTimeMillis() - Long.parseLong(parts[1]) <= 86400000L || Integer.parseInt(parts[2]) >= 2)) {
                show = false;
            }
        }

        return show;
    }

    public static boolean isKeyboardShowing() {
        if(MainActivity.getCurrentActivity() == null) {
            return false;
        } else {
            int height = MainActivity.getCurrentActivity().getWindow().getDecorView().getHeight();
            Rect frame = new Rect();
            MainActivity.getCurrentActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Example: decor height 2000 and visible bottom 1200, below 2000*3/4 = 1500, counts as
            // keyboard showing.
            return height * 3 / 4 > frame.bottom;
        }
    }

    /**
     * Always false before API 17. In landscape the bar counts as hidden when
     * content width equals the real screen width. Otherwise it counts as hidden when the visible
     * frame reaches the real bottom.
     */
    private static boolean isNavigationBarVisible(Activity activity) {
        boolean visible = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);
            View decorView = activity.getWindow().getDecorView();
            if(Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation) {
                View content = decorView.findViewById(android.R.id.content);
                if(realSize.x == content.getWidth()) {
                    return visible;
                }
            } else {
                Rect frame = new Rect();
                decorView.getWindowVisibleDisplayFrame(frame);
                if(frame.bottom == realSize.y) {
                    return visible;
                }
            }

            visible = true;
        }

        return visible;
    }

    /**
     * From API 17 a bar is assumed when the real display exceeds the app area in either dimension.
     * Before that, the system bool config_showNavigationBar decides, overridden by the property
     * qemu.hw.mainkeys, where "1" means no bar and "0" means a bar. Reflection errors are ignored.
     */
    private static boolean hasNavigationBarSetting(Activity activity) {
        boolean result = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            int realHeight = realMetrics.heightPixels;
            int realWidth = realMetrics.widthPixels;
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            if(realWidth - width <= 0 && realHeight - height <= 0) {
                return false;
            } else {
                return result;
            }
        } else {
            Resources resources = activity.getResources();
            int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            boolean hasBar = false;
            if(identifier > 0) {
                hasBar = resources.getBoolean(identifier);
            }

            try {
                Class propertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = propertiesClass.getMethod("get", new Class[]{String.class});
                String mainKeys = (String)getMethod.invoke(propertiesClass, new Object[]{"qemu.hw.mainkeys"});
                if("1".equals(mainKeys)) {
                    hasBar = false;
                } else if("0".equals(mainKeys)) {
                    hasBar = true;
                }
            } catch (Exception e) {
                ;
            }

            return hasBar;
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        boolean portrait = isPortrait(activity);
        // The system defines separate dimensions for portrait and landscape, and the one matching
        // the current orientation is looked up.
        String name = portrait?"navigation_bar_height":"navigation_bar_height_landscape";
        int identifier = resources.getIdentifier(name, "dimen", "android");
        boolean shown = false;
        int height;
        if(identifier > 0) {
            boolean hasSetting = hasNavigationBarSetting(activity);
            shown = false;
            if(hasSetting && isNavigationBarVisible(activity)) {
                shown = true;
            }
        }

        // The height is non-zero only when the resource exists, the device has a bar and the bar
        // is currently visible.
        if(shown) {
            height = resources.getDimensionPixelSize(identifier);
        } else {
            height = 0;
        }

        return height;
    }

    public static boolean isPortrait(Context context) {
        // 1 is Configuration.ORIENTATION_PORTRAIT.
        return context.getResources().getConfiguration().orientation == 1;
    }

    public static int getUsableHeight(Activity activity) {
        // Subtracts 0 when no visible bar is detected, so the result then equals the full real
        // height.
        return getScreenHeight(activity) - getNavigationBarHeight(activity);
    }

    /**
     * From API 17 real metrics include the system bars. Before that the hidden getRawHeight is
     * called by reflection and 0 is returned on failure; a null activity also gives 0.
     */
    public static int getScreenHeight(Activity activity) {
        if(activity == null) {
            return 0;
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            int height = 0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getRealMetrics(metrics);
                height = metrics.heightPixels;
            } else {
                try {
                    Method rawHeight = Display.class.getMethod("getRawHeight", new Class[0]);
                    height = ((Integer)rawHeight.invoke(display, new Object[0])).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return height;
        }
    }

    /**
     * Dialog click handler that opens the WeChat site in a browser for the action strings
     * "install" and "update", ignoring case.
     */
    public static class WeixinLinkListener implements DialogInterface.OnClickListener {
        String action;

        private Context context;

        public WeixinLinkListener(Context context, String action) {
            this.context = context;
            this.action = action;
        }

        public void onClick(DialogInterface dialog, int which) {
            // -2 is DialogInterface.BUTTON_NEGATIVE, so only the negative button opens the page;
            // other actions and a null action do nothing.
            if(which == -2 && this.action != null) {
                if(this.action.equalsIgnoreCase("install")) {
                    Uri uri = Uri.parse("http://weixin.qq.com/");
                    this.context.startActivity(new Intent("android.intent.action.VIEW", uri));
                }

                if(this.action.equalsIgnoreCase("update")) {
                    Uri uri = Uri.parse("http://weixin.qq.com/");
                    this.context.startActivity(new Intent("android.intent.action.VIEW", uri));
                }
            }

        }
    }

    /**
     * The dialogs in this class pass only CHOICE_CONNECT and CHOICE_CANCEL to onChoice.
     */
    public interface OnNetworkChoiceListener {
        int CHOICE_CONNECT = 0;

        int CHOICE_PENDING = 1;

        int CHOICE_CANCEL = 2;

        void onChoice(int choice);
    }
}
