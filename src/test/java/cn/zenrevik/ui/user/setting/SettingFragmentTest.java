/*
 * Drives the settings page reached from the hall's tab at index 3 under Robolectric, covering
 * logout, the about page, the admin-only rows, refusing strangers' messages and the soft-coding
 * statistic. Each test starts from a cleared session, logs in, opens that tab and clicks its
 * settings row, then works on the page that Hall.top hands back. Backend state is checked with
 * plain HTTP to the host:port in the qingtian.backend system property, so that property must be
 * set before these tests run.
 */
package cn.zenrevik.ui.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMainFragment;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * "退出登录" in the settings opened from the My-info tab asks first, then ends the session
 * on the backend; the app goes back to the hall, anonymously, and the tab shows the guest again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingFragmentTest {

    @Before
    public void setUp() {
        // The session is cleared before every test, so a login left by one test never decides
        // where the next one starts.
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        // Pending work gets 300 ms before the hall is closed, so that what the last clicks started
        // can finish first.
        Idle.forMillis(300);
        Hall.finish();
    }

    /** The status getmyinfo answers for uid with that session (1 while it is live). */
    private static int myInfoStatus(String uid, String sid) throws Exception {
        URLConnection c = new URL("http://" + System.getProperty("qingtian.backend") + "/user/getmyinfo?userid=" + uid).openConnection();
        c.setRequestProperty("Cookie", "websid=" + sid);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("status");
        }
    }

    @Test
    public void logoutAsksThenEndsTheSessionAndTheTabShowsTheGuest() throws Exception {
        Hall.show();
        // The uid and the session id are kept so the backend can be asked directly about this
        // exact session after cancelling and after confirming.
        String uid = Accounts.loginOnPage("13800000001", "lin123");
        String sid = RoomManager.getUserInfoMgr().getSessionId();
        KWQTHallMyInfoFragment myInfo = Hall.tab(3, KWQTHallMyInfoFragment.class);
        myInfo.getView().findViewById(R.id.qt_hall_my_setting_lin).performClick();
        View page = Hall.top(SettingFragment.class).getView();
        View logout = page.findViewById(R.id.bt_outlogin);
        assertEquals(View.VISIBLE, logout.getVisibility());

        // cancelling the question keeps the session
        logout.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.cancel_btn).performClick();
        Idle.forMillis(300);
        // Cancelling must not end the session, so getmyinfo still answers 1 for the same uid and
        // session id.
        assertEquals(1, myInfoStatus(uid, sid));

        logout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The wait ends only when both hold: the user is no longer logged in and the login info
        // has switched to an anonymous one.
        Hall.until(() -> !RoomManager.getUserInfoMgr().isLogin()
                && RoomManager.getUserInfoMgr().getLoginInfo().getType() == LoginInfo.TYPE.ANONY);
        // back in the hall
        Hall.top(KWQTHallMainFragment.class);
        // The ended session now fails getmyinfo's session check, so the answer is 7 rather than 1.
        assertFalse(myInfoStatus(uid, sid) == 1);

        // The fragment held from before the logout is read again, and its name field must turn to
        // the guest text.
        TextView name = myInfo.getView().findViewById(R.id.hall_my_user_name);
        Hall.until(() -> "游客".contentEquals(name.getText()));
    }

    /** "关于" opens the about page over the settings (both pages swipe back): its view is the frame's top one. */
    @Test
    public void aboutOpensOverTheSettings() {
        Accounts.login("13800000001", "lin123");
        Hall.show();
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_setting_lin).performClick();
        Hall.top(SettingFragment.class).getView().findViewById(R.id.rl_string_about).performClick();
        View page = Hall.top(AboutFragment.class).getView();
        ViewGroup frame = page.getRootView().findViewById(R.id.main_frame);
        // The about page is the frame's top child when its index is the last one; for example,
        // with settings at 1 and about at 2 in a frame of 3 children, 3 - 1 = 2.
        assertEquals(frame.getChildCount() - 1, frame.indexOfChild(page));
    }

    /**
     * The settings of an admin whom the config lists (Lin) show "分享日志", and the config turns
     * on the "全国文化市场举报平台" row.
     */
    @Test
    public void anAdminsSettingsShowTheShareLogRow() {
        Accounts.login("13800000001", "lin123");
        Hall.show();
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_setting_lin).performClick();
        View page = Hall.top(SettingFragment.class).getView();
        // Both rows are checked for the same logged-in admin, one per assertion.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_string_share_log).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_string_Culture).getVisibility());
    }

    /**
     * "拒收陌生人私信" is kept by the backend: after the tap, the user's profile there says that he
     * takes private messages only from those he follows.
     */
    @Test
    public void refusingStrangersMessagesIsKeptByTheBackend() throws Exception {
        String uid = Accounts.login("13800000001", "lin123");
        Hall.show();
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_setting_lin).performClick();
        View deny = Hall.top(SettingFragment.class).getView().findViewById(R.id.it_on_deny_msg);
        deny.performClick();
        // The wait ends when the row is clickable again; only then are the local flag and the
        // backend's chatflag read.
        Hall.until(deny::isClickable);
        assertTrue(RoomManager.getUserInfoMgr().isDenyMessageOn());
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + "/user/getuserinfo?userid=" + uid).openStream()) {
            assertEquals("1", new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("chatflag"));
        }
    }

    /** Turning soft coding on is reported to the statistics as a page start. */
    @Test
    public void turningSoftCodingOnIsReportedAsAPageStart() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy stands in for the reporter and records only the name of each method
        // called on it, answering null.
        StatReporter.init((StatReporter.Reporter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {StatReporter.Reporter.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        try {
            Accounts.login("13800000001", "lin123");
            Hall.show();
            Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_setting_lin).performClick();
            ToggleButton encode = Hall.top(SettingFragment.class).getView().findViewById(R.id.it_record_encode_type);
            encode.setChecked(false);
            // The names recorded while the page opens and the toggle is turned off are dropped, so
            // only the off-to-on change is counted.
            calls.clear();
            encode.setChecked(true);
            assertEquals(Collections.singletonList("onPageStart"), calls);
        } finally {
            // Both static fields are reset in finally, so later tests in the same JVM do not
            // report into this proxy even if an assertion fails.
            ReflectionHelpers.setStaticField(StatReporter.class, "enabled", false);
            ReflectionHelpers.setStaticField(StatReporter.class, "reporter", null);
        }
    }
}
