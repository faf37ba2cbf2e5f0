package cn.zenrevik.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a run: starts the manifest's launcher activity (with -Dlaunch.uri=... as its
 * data, if given), follows each activity it starts, gives the last one window focus, lets the
 * program run for -Dlaunch.seconds (default 8), then does what a person would: -Dlaunch.tap lists
 * steps, comma-separated, each followed by the same run time, in the window on top (a popup window
 * that shows, else a dialog, else the activity): "ID" taps the view with that id name, or else
 * where that text shows (off the screen, the nearest clickable view holding it); "ID=TEXT" types
 * TEXT into it and presses the keyboard's action key; "back" presses the back key; "allow" taps
 * Allow in Android's prompt for the permissions the app asked for last. Meanwhile it prints each toast and, as a device's compositor,
 * creates the surface of each SurfaceView that shows. Then it prints the activity, its fragments,
 * the texts on screen and each dialog or popup window over it, and writes target/screen.png. Run
 * it with the README's start command. The device is on Wi-Fi, with two cameras and an H.264 encoder,
 * and a SIM whose number is -Dlaunch.sim (none if not given).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launcher {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device is on Wi-Fi (on a mobile network the app first warns about data use).
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Its SIM holds the number -Dlaunch.sim gives, if any (one-key login signs it in).
        shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number(System.getProperty("launch.sim"));
        // It has a back camera (0), a front one (1) and an H.264 encoder.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build()).build());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String uri = System.getProperty("launch.uri");
        if (uri != null && !uri.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        ActivityController<? extends Activity> controller = start(intent);
        for (Intent next; (next = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + next.getComponent().getClassName() + " " + next.getExtras());
            controller = start(next);
        }
        controller.windowFocusChanged(true);
        Activity activity = controller.get();
        settle();
        for (String step : System.getProperty("launch.tap", "").split(",")) {
            View top = topWindow();
            if (step.equals("back") && top != activity.getWindow().getDecorView()) {
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (step.equals("allow")) {
                // Allow in Android's prompt: the permissions asked for last are granted and the result goes back
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                System.out.println("allow: " + (asked == null ? "(nothing asked)" : String.join(" ", asked.requestedPermissions)));
                if (asked != null) {
                    shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                    // an array of PERMISSION_GRANTED (0)
                    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                }
            } else if (!step.isEmpty()) {
                String[] idText = step.split("=", 2);
                // a number is a text (getIdentifier takes a number for the id itself)
                int id = idText[0].matches("\\d+") ? 0 : activity.getResources().getIdentifier(idText[0], "id", activity.getPackageName());
                View view = id != 0 ? top.findViewById(id) : onTop(top, idText[0], true);
                view = view != null || id != 0 ? view : onTop(top, idText[0], false);
                int[] at = center(id == 0 ? view : null);
                boolean onScreen = inside(top, at);
                while (id == 0 && !onScreen && view != null && !view.isClickable()) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                System.out.println("tap: " + step + (view == null ? " (no such view)" : ""));
                if (id == 0 && onScreen) {
                    // a finger on the text: the view under it that takes the touch gets the tap
                    long now = SystemClock.uptimeMillis();
                    top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
                    top.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
                } else if (view instanceof TextView && idText.length == 2) {
                    ((TextView) view).setText(idText[1]);
                    ((TextView) view).onEditorAction(((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                } else if (view != null) {
                    view.performClick();
                }
            }
            settle();
        }
        System.out.println("activity: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("fragment: " + f.getClass().getName() + (f.isVisible() ? " (visible)" : ""));
            }
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(root, canvas);
        List<View> windows = windows();
        for (View window : windows.subList(windows.indexOf(root) + 1, windows.size())) {
            Dialog dialog = null;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                dialog = shown.getWindow().getDecorView() == window ? shown : dialog;
            }
            System.out.println(dialog != null ? "dialog: " + dialog.getClass().getName() : "popup:");
            printTexts(window);
            draw(window, canvas);
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** The windows that show, bottom to top: the activity's, then dialogs and popup windows as they opened. */
    private static List<View> windows() {
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        windows.removeIf(window -> window.getVisibility() != View.VISIBLE);
        return windows;
    }

    /** The window on top that takes touches: a popup window that shows, else a dialog, else the activity's. */
    private static View topWindow() {
        List<View> windows = windows();
        windows.removeIf(window -> (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        return windows.get(windows.size() - 1);
    }

    /** Draws a window on the 1080x1920 screen where its layout puts it, dimming behind it if it asks to. */
    private static void draw(View window, Canvas canvas) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        window.measure(spec(lp.width, 1080), spec(lp.height, 1920));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        Rect at = new Rect();
        Gravity.apply(lp.gravity, window.getMeasuredWidth(), window.getMeasuredHeight(), new Rect(0, 0, 1080, 1920), lp.x, lp.y, at);
        if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            canvas.drawColor(Math.round(lp.dimAmount * 255) << 24);
        }
        canvas.save();
        canvas.translate(at.left, at.top);
        window.draw(canvas);
        canvas.restore();
    }

    private static int spec(int size, int screen) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** Lets the program run for -Dlaunch.seconds, its main looper keeping time with the clock. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000L * Long.getLong("launch.seconds", 8);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                // a text toast keeps its text only in its shadow
                System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
            }
            for (View window : windows()) {
                createSurfaces(window);
            }
            Thread.sleep(50);
        }
    }

    private static int toasts;
    private static final Set<SurfaceHolder.Callback> created = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Creates the surface of every SurfaceView that shows under view, for each of its holder's callbacks once. */
    private static void createSurfaces(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                if (created.add(callback)) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The shown text view under view whose text is text and that is drawn over the others (of
     * those whose middle is on the screen, if onScreen), or null.
     */
    private static View onTop(View view, String text, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = onTop(((ViewGroup) view).getChildAt(i), text, onScreen);
            if (found != null) {
                return found;
            }
        }
        boolean shows = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        return shows && (!onScreen || inside(view.getRootView(), center(view))) ? view : null;
    }

    /** The middle of view in its window, or 0,0 for none. */
    private static int[] center(View view) {
        int[] at = new int[2];
        if (view != null) {
            view.getLocationInWindow(at);
            at[0] += view.getWidth() / 2;
            at[1] += view.getHeight() / 2;
        }
        return at;
    }

    private static boolean inside(View window, int[] at) {
        return at[0] > 0 && at[1] > 0 && at[0] < window.getWidth() && at[1] < window.getHeight();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
