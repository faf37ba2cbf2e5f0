package cn.zenrevik.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.mod.notify.NotifyIntents;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.mod.api.GiftResourceCache;
import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.view.ConfirmDialog;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.adapter.QTHallViewPagerAdapter;
import cn.zenrevik.ui.main.KWQTHallChatFragment;
import cn.zenrevik.ui.main.KWQTHallFollowFragment;
import cn.zenrevik.ui.main.KWQTHallHomeFragment;
import cn.zenrevik.ui.main.KWQTHallMainFragment;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /** The first focus shows the hall, its four pages behind the four tabs, the welcome image gone. */
    @Test
    public void firstFocusShowsTheHallWithItsFourTabs() {
        KWQTHallMainFragment hall = Hall.show();
        QTHallViewPagerAdapter pages = (QTHallViewPagerAdapter) ((ViewPager) hall.getView().findViewById(R.id.content_pager)).getAdapter();
        assertEquals(4, pages.getCount());
        assertTrue(pages.getItem(0) instanceof KWQTHallHomeFragment);
        assertTrue(pages.getItem(1) instanceof KWQTHallFollowFragment);
        assertTrue(pages.getItem(2) instanceof KWQTHallChatFragment);
        assertTrue(pages.getItem(3) instanceof KWQTHallMyInfoFragment);
        hall.getView().findViewById(R.id.user_center_ll).performClick();
        assertEquals(3, ((ViewPager) hall.getView().findViewById(R.id.content_pager)).getCurrentItem());
        Idle.until("the welcome image gone",
                () -> MainActivity.getInstance().findViewById(R.id.welcome_img).getVisibility() == View.GONE);
    }

    /**
     * Without consent the overlay shows over the welcome image; agreeing stores it, lets the
     * hall show and asks for the phone-state permission.
     */
    @Test
    public void theHallShowsOnlyOnceTheUserConsents() {
        MainActivity activity = Hall.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), false).get();
        Idle.until("the hall", () -> Hall.hall() != null && Hall.hall().isResumed());
        View policy = activity.findViewById(R.id.kwjx_policy_view);
        assertEquals(View.VISIBLE, policy.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_img).getVisibility());

        activity.findViewById(R.id.policy_agree_btn).performClick();
        Idle.until("the welcome image gone",
                () -> activity.findViewById(R.id.welcome_img).getVisibility() == View.GONE);
        assertEquals(View.GONE, policy.getVisibility());
        assertEquals("1", ConfigMgr.getString("", "policypopagree", ""));
        // then it explains and asks for the phone-state permission
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Declining closes the activity and ends the app's process. */
    @Test
    public void decliningTheConsentEndsTheApp() {
        MainActivity activity = Hall.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), false).get();
        activity.findViewById(R.id.tv_unagree).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A room link (as SplashActivity hands it on) waits until the hall exists, then opens the room. */
    @Test
    public void aRoomLinkWaitsForTheHallThenOpensTheRoom() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtras(NotifyIntents.buildNotifyBundle(NotifyIntents.NOTIFY_TYPE_ROOM, "2001", null));
        ActivityController<MainActivity> controller = Hall.create(intent, true);
        assertNull(FragmentControl.getInstance().getTopFragment());

        controller.windowFocusChanged(true);
        Idle.until("the room page",
                () -> FragmentControl.getInstance().getFragmentByTag(QTLivePlayFragment.class.getName()) != null);
        assertTrue(FragmentControl.getInstance().getFragmentByTag(KWQTHallMainFragment.class.getSimpleName()) != null);
    }

    /**
     * One start saves the start-screen ad that the backend names (its window, showtime and
     * picture); the next start shows it over the hall until its 3 s countdown runs out.
     */
    @Test
    public void theStartAdSavedAtOneStartShowsAtTheNext() {
        Hall.show();
        File picture = new File(FileUtils.getDirPath(12), "startscreen.png");
        Idle.until("the start ad saved",
                () -> picture.isFile() && ConfigMgr.getLong("appconfig", "startadendtm", 0) > System.currentTimeMillis() / 1000);
        assertEquals(3, ConfigMgr.getInt("appconfig", "startadshowtime", 0));

        MainActivity next = Hall.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), true).get();
        View ad = next.findViewById(R.id.startLayout);
        assertEquals(View.VISIBLE, ad.getVisibility());
        Idle.until("the start ad gone", () -> ad.getVisibility() == View.GONE);
    }

    /** A picture picked in the gallery that comes back with neither a file nor a bitmap leaves the app running. */
    @Test
    public void aGalleryResultWithoutAPictureLeavesTheAppRunning() {
        Hall.show();
        MainActivity.getInstance().onActivityResult(MainActivity.REQUEST_CODE_GALLERY, Activity.RESULT_OK,
                new Intent().putExtra("from", "gallery"));
        Idle.forMillis(1000);
        assertFalse(MainActivity.getInstance().isFinishing());
    }

    /** The statistics hear a resume when the app comes to the front and a pause when it leaves. */
    @Test
    public void theStatisticsHearTheResumeAndThePause() {
        List<String> calls = new ArrayList<>();
        StatReporter.init((StatReporter.Reporter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {StatReporter.Reporter.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        try {
            ActivityController<MainActivity> main = Hall.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), true);
            assertTrue(calls.toString(), calls.contains("onResume") && !calls.contains("onPause"));
            calls.clear();
            main.pause();
            assertTrue(calls.toString(), calls.contains("onPause") && !calls.contains("onResume"));
        } finally {
            ReflectionHelpers.setStaticField(StatReporter.class, "enabled", false);
            ReflectionHelpers.setStaticField(StatReporter.class, "reporter", null);
        }
    }

    /** Gift frames downloaded at an earlier start are known at the next; an older version of them is removed. */
    @Test
    public void giftFramesOnDiskAreKnownAtTheStart() throws Exception {
        File older = new File(FileUtils.getDirPath(30), "8801_2");
        File newer = new File(FileUtils.getDirPath(30), "8801_3");
        for (File dir : new File[] {older, newer}) {
            dir.mkdirs();
            new File(dir, "8801_0.png").createNewFile();
        }
        ReflectionHelpers.setStaticField(GiftResourceCache.class, "initialized", false);
        Hall.show();
        Idle.until("the gift version known", () -> GiftResourceCache.getCachedVersion("8801") == 3 && !older.exists());
        assertTrue(new File(newer, "8801_0.png").exists());
    }

    /** With no current activity and none set on the control, showing a page is refused (false), not a crash. */
    @Test
    public void aPageShownWithoutAnActivityIsRefused() {
        cn.zenrevik.show.live.activities.MainActivity.setCurrentActivity(null);
        assertFalse(new FragmentControl().showMainFragment(new EmptyViewBaseFragment(), "page"));
    }
}
