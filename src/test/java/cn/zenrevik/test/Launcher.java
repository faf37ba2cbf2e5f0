package cn.zenrevik.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part of a run: starts the manifest's launcher activity (with -Dlaunch.uri=... as its
 * data, if given), follows each activity it starts, gives the last one window focus, lets the
 * program run for -Dlaunch.seconds (default 8), then does what a person would: -Dlaunch.tap lists
 * steps, comma-separated, each followed by the same run time ("ID" taps the view with that id
 * name, or else the view showing that text; "ID=TEXT" types TEXT into it and presses the keyboard's action key; "back" presses the back
 * key), in the dialog that shows, else in the activity. Then it prints the activity, its
 * fragments and the texts on screen and writes target/screen.png. Run it with the README's start
 * command. The device is on Wi-Fi; a dialog that shows is printed and drawn over the activity.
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
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (step.equals("back") && dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else if (step.equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (!step.isEmpty()) {
                String[] idText = step.split("=", 2);
                int id = activity.getResources().getIdentifier(idText[0], "id", activity.getPackageName());
                View view = id != 0 ? topWindow(activity).findViewById(id) : Hall.withText(topWindow(activity), idText[0]);
                System.out.println("tap: " + step + (view == null ? " (no such view)" : ""));
                if (view instanceof TextView && idText.length == 2) {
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
        draw(root, canvas, View.MeasureSpec.EXACTLY);
        View dialog = topWindow(activity);
        if (dialog != root) {
            System.out.println("dialog: " + ShadowDialog.getLatestDialog().getClass().getName());
            printTexts(dialog);
            canvas.drawColor(0x99000000);
            draw(dialog, canvas, View.MeasureSpec.AT_MOST);
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** The window on top: the dialog that shows, else the activity's. */
    private static View topWindow(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Draws a window on the 1080x1920 screen, a dialog (measured AT_MOST) in the middle. */
    private static void draw(View window, Canvas canvas, int mode) {
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, mode), View.MeasureSpec.makeMeasureSpec(1920, mode));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        canvas.save();
        canvas.translate((1080 - window.getMeasuredWidth()) / 2f, (1920 - window.getMeasuredHeight()) / 2f);
        window.draw(canvas);
        canvas.restore();
    }

    /** Lets the program run for -Dlaunch.seconds, its main looper keeping time with the clock. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000L * Long.getLong("launch.seconds", 8);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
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
