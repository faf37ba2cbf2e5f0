package cn.zenrevik.ui.user.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * G8: the live-start reminders of the settings ("开播提醒") list the followed anchors; a row's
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
}
