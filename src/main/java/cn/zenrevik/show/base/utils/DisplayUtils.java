package cn.zenrevik.show.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Unit conversion without a context, and the transparent status bar the pages draw under.
 * Context-based conversions are in jx.base.util.DensityUtils.
 */
public final class DisplayUtils {
    /**
     * Status bar icons for a light page: dark icons.
     */
    public static final int STATUS_BAR_DARK_ICONS = 1;

    /**
     * Status bar icons for a dark page or a header image: light icons.
     */
    public static final int STATUS_BAR_LIGHT_ICONS = 2;

    private DisplayUtils() {
    }

    /**
     * dp to pixels on this device, rounded to the nearest pixel.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * sp to pixels on this device, following the user's font size.
     */
    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * The system status bar height in pixels, or 0 when the system does not declare one.
     */
    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    /**
     * The system navigation bar height in pixels, or 0 when the system does not declare one.
     */
    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    /**
     * Lets the activity's content draw under a transparent status bar (from Android 5; Android 4.4
     * gets the translucent bar). A null activity is ignored.
     */
    public static void setupActivity(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * STATUS_BAR_DARK_ICONS or STATUS_BAR_LIGHT_ICONS. Android below 6 keeps its light icons. A
     * null activity is ignored.
     */
    public static void setStatusBarMode(Activity activity, int mode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mode == STATUS_BAR_DARK_ICONS) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Sets the view's top padding to the status bar height plus extra pixels, so its content
     * starts below a status bar drawn over it. Calling again gives the same padding. A null view
     * is ignored.
     */
    public static void fitStatusBar(Context context, View view, int extra) {
        if (view == null) {
            return;
        }
        int top = extra;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            top += getStatusBarHeight(context);
        }
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int systemDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
