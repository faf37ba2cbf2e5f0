package cn.zenrevik.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.ui.main.KWQTHallMainFragment;

/**
 * For tests of the app shell and the hall: starts the main activity as Android and the launcher
 * do (on Wi-Fi, consent given or not, window focus), and waits ({@link Idle}) while requests go
 * to the backend stand-in.
 */
public final class Hall {

    private Hall() {
    }

    /**
     * Idles the main looper (its clock moving on, the choreographer paused as in {@link Idle}) until
     * the condition holds; fails after 30 s.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Idle.idleFor(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts MainActivity with the intent, consent already given or not, and gives it window focus
     * (which shows the hall). The fragment stack of an earlier test's activity is forgotten first.
     */
    public static ActivityController<MainActivity> start(Intent intent, boolean consentGiven) {
        ActivityController<MainActivity> controller = create(intent, consentGiven);
        controller.windowFocusChanged(true);
        return controller;
    }

    /** Starts MainActivity with the intent, consent already given or not, before its window focus. */
    public static ActivityController<MainActivity> create(Intent intent, boolean consentGiven) {
        prepare(consentGiven);
        Idle.resumeFrames();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        return controller;
    }

    private static final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /**
     * Ends the activities this test started, as Android ends them when their process goes, so that
     * their observers and receivers do not hear what later tests do (call it after each test).
     */
    public static void finish() {
        for (ActivityController<MainActivity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
    }

    /** The device on Wi-Fi, consent given or not, no fragments of an earlier test's activity. */
    public static void prepare(boolean consentGiven) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ConfigMgr.setString("", "policypopagree", consentGiven ? "1" : "", false);
        FragmentControl.getInstance().clearStack();
    }

    /** Starts MainActivity as the launcher does, consent given, and waits for the hall. */
    public static KWQTHallMainFragment show() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), true);
        Idle.until("the hall", () -> hall() != null && hall().isResumed());
        return hall();
    }

    /**
     * Taps the hall's bottom tab (0 home, 1 follow, 2 messages, 3 my info) and returns that tab's
     * fragment once its view is there.
     */
    @SuppressWarnings("unchecked")
    public static <T extends androidx.fragment.app.Fragment> T tab(int index, Class<T> type) {
        int[] tabs = {cn.zenrevik.qingtian.R.id.hall_ll, cn.zenrevik.qingtian.R.id.phone_live_ll,
                cn.zenrevik.qingtian.R.id.short_live_ll, cn.zenrevik.qingtian.R.id.user_center_ll};
        hall().getView().findViewById(tabs[index]).performClick();
        androidx.fragment.app.Fragment[] found = new androidx.fragment.app.Fragment[1];
        until(() -> {
            for (androidx.fragment.app.Fragment f : hall().getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return (T) found[0];
    }

    /** The fragment on top of the main activity's stack once it is of that type (fails after 30 s). */
    @SuppressWarnings("unchecked")
    public static <T extends androidx.fragment.app.Fragment> T top(Class<T> type) {
        long end = System.currentTimeMillis() + 30000;
        while (!(type.isInstance(FragmentControl.getInstance().getTopFragment())
                && FragmentControl.getInstance().getTopFragment().getView() != null)) {
            assertTrue("waited for " + type.getSimpleName() + ", on top: " + FragmentControl.getInstance().getTopFragment(),
                    System.currentTimeMillis() < end);
            Idle.idleFor(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return (T) FragmentControl.getInstance().getTopFragment();
    }

    public static KWQTHallMainFragment hall() {
        return (KWQTHallMainFragment) FragmentControl.getInstance().getFragmentByTag(KWQTHallMainFragment.class.getSimpleName());
    }

    /** The first shown text view under view whose text is text, or null. */
    public static TextView withText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible views with the given id under view, in screen order. */
    public static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        collect(view, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
