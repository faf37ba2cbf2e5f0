package cn.zenrevik.ui.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.igexin.sdk.message.GTTransmitMessage;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.notify.NotifyIntents;
import cn.zenrevik.mod.push.GetuiIntentService;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.setting.QTFollowAnchor;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * The live-start reminders of the settings ("开播提醒") list the followed anchors; a row's
 * switch turns that anchor's reminders off on the backend, and the page shows it so when opened
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LiveRemindFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    /** The reminder flag the backend holds for the anchor ("1" off, "0" on). */
    private static String backendFlag(String anchor) throws Exception {
        URLConnection c = new URL("http://" + System.getProperty("qingtian.backend") + "/relation/getliveset?pageno=1&userid="
                + RoomManager.getUserInfoMgr().getCurrentUserId()).openConnection();
        c.setRequestProperty("Cookie", "websid=" + RoomManager.getUserInfoMgr().getSessionId());
        try (InputStream in = c.getInputStream()) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            for (int i = 0; i < list.length(); i++) {
                if (anchor.equals(list.getJSONObject(i).getString("uid"))) {
                    return list.getJSONObject(i).getString("flag");
                }
            }
            return null;
        }
    }

    private static ImageView rowSwitch(View view, String name) {
        if (view.getId() == R.id.live_remind_name && name.contentEquals(((TextView) view).getText())) {
            return ((View) view.getParent()).findViewById(R.id.live_remind_switch_img);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = rowSwitch(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ImageView openAndFind(View settings, String name) {
        settings.findViewById(R.id.rl_live_remind).performClick();
        View page = Hall.top(LiveRemindFragment.class).getView();
        Hall.until(() -> rowSwitch(page, name) != null);
        return rowSwitch(page, name);
    }

    @Test
    public void aRowsSwitchTurnsThatAnchorsRemindersOffOnTheBackend() throws Exception {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_setting_lin).performClick();
        View settings = Hall.top(SettingFragment.class).getView();

        ImageView aria = openAndFind(settings, "Aria");
        assertEquals("0", backendFlag("2001"));
        int onImage = shadowOf(aria.getDrawable()).getCreatedFromResId();
        aria.performClick();
        Hall.until(() -> {
            try {
                return "1".equals(backendFlag("2001"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        FragmentControl.getInstance().closeTopFragment();
        Hall.top(SettingFragment.class);
        ImageView again = openAndFind(settings, "Aria");
        assertEquals(R.drawable.kwqt_button_on, shadowOf(again.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.kwqt_button_close, onImage);
    }

    /** A page of forty followed anchors, every other one with reminders off, lists all those first. */
    @Test
    public void aPageOfFortyAnchorsListsAllThoseWithRemindersOffFirst() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_setting_lin).performClick();
        openAndFind(Hall.top(SettingFragment.class).getView(), "Aria");
        List<QTFollowAnchor> page = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            QTFollowAnchor anchor = new QTFollowAnchor();
            anchor.setUid(String.valueOf(3000 + i));
            anchor.setNickname("Anchor " + i);
            anchor.setFlag(String.valueOf(i % 2));
            page.add(anchor);
        }
        Hall.top(LiveRemindFragment.class).showAnchors(page);
        for (int i = 0; i < 40; i++) {
            assertEquals("row " + i, i < 20 ? "1" : "0", page.get(i).getFlag());
        }
    }

    /** A push that arrives with the app in the foreground (its task on top), as the push service hands it over. */
    private static void pushInForeground(String payload) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), MainActivity.class.getName());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        new GetuiIntentService().onReceiveMessageData(app, new GTTransmitMessage("app", "task1", "msg1",
                payload.getBytes(StandardCharsets.UTF_8), app.getPackageName(), "cid"));
    }

    /** The reminder banner over the hall, once it shows. */
    private static View banner() {
        View banner = MainActivity.getInstance().findViewById(R.id.live_remind_view);
        Idle.until("the reminder banner", banner::isShown);
        return banner;
    }

    /** A finger on the banner that goes down and then ends with the given action where it went down. */
    private static void touch(View view, int endAction) {
        long at = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, endAction, 10, 10, 0));
    }

    /** The room the app was asked to open since the last call, or null. */
    private static String roomOpened() {
        String link = null;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getExtras() != null && NotifyIntents.getLink(started) != null) {
                link = NotifyIntents.getLink(started);
            }
        }
        return link;
    }

    /**
     * After a singer's banner, a tap on the next banner, an event push's (its link a web page,
     * no singer), opens no room, neither that singer's nor any, and does not crash.
     */
    @Test
    public void aTapOnAnEventPushsBannerDoesNotOpenTheRoomOfTheSingerBefore() {
        Hall.show();
        pushInForeground("{\"type\":\"2\",\"link\":\"2001\",\"ntitle\":\"Aria is live\",\"id\":3}");
        View banner = banner();
        touch(banner, MotionEvent.ACTION_UP);
        assertEquals("2001", roomOpened());
        Idle.until("the banner hidden", () -> !banner.isShown());

        pushInForeground("{\"cmd\":\"10\",\"type\":\"1\",\"link\":\"http://h5.example/event.html\","
                + "\"text\":\"The summer contest starts now\",\"ntitle\":\"Summer contest\",\"id\":7}");
        touch(banner(), MotionEvent.ACTION_UP);
        assertNull(roomOpened());
    }

    /** A finger on a singer's banner whose gesture is taken over by a parent (cancelled) opens no room. */
    @Test
    public void aCancelledTouchOnTheBannerOpensNoRoom() {
        Hall.show();
        roomOpened();
        pushInForeground("{\"type\":\"2\",\"link\":\"2001\",\"ntitle\":\"Aria is live\",\"id\":3}");
        touch(banner(), MotionEvent.ACTION_CANCEL);
        assertNull(roomOpened());
    }
}
