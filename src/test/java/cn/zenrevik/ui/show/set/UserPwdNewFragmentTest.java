/*
 * Logs a seeded user in, goes from the My-info tab's settings to the password page, and asks for
 * an SMS code. It reads the code back from the backend's SMS endpoint once the page reports it
 * sent. It submits two differing new passwords, which the page rejects with a toast during the
 * click, then matching ones. Finally it checks that the new password logs in to user id 1004.
 */
package cn.zenrevik.ui.show.set;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;
import cn.zenrevik.ui.user.setting.SettingFragment;

/**
 * The password changed from the settings' "登录密码" row (an account login): the mobile's SMS
 * code and the new password typed twice; the new password is then the one that logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class UserPwdNewFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    /** The code the stand-in "sent" to the mobile (its SMS outbox: there is no phone network). */
    private static String sentCode(String mobile) {
        // Reads data.code from the JSON reply. Any network or JSON failure becomes an
        // AssertionError, so callers declare no checked exception.
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + "/stub/sms?mobile=" + mobile).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("code");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text of the TextView with that id in the given page; an id missing from the page
     * makes this throw.
     */
    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    @Test
    public void thePasswordChangedWithTheSmsCodeIsTheOneThatLogsIn() {
        Hall.show();
        Accounts.loginOnPage("13800000004", "pax444");
        // Tab index 3 is taken as the My-info fragment, whose settings row opens SettingFragment.
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_setting_lin).performClick();
        Hall.top(SettingFragment.class).getView().findViewById(R.id.rl_string_login).performClick();
        View page = Hall.top(UserPwdNewFragment.class).getView();

        // On this page the field with id set_user_old_pwd takes the mobile number that the code is
        // sent to.
        type(page, R.id.set_user_old_pwd, "13800000004");
        page.findViewById(R.id.sendCodeLayout).performClick();
        Hall.until(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read only after the sent toast, so the backend has one for this mobile.
        type(page, R.id.set_user_verify_code, sentCode("13800000004"));
        type(page, R.id.set_user_new_pwd, "pax555");
        type(page, R.id.set_user_new_pwd_again, "pax556");
        page.findViewById(R.id.tv_send).performClick();
        // Checked with no wait, so the mismatch is caught inside the click, before any request.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        // Only the confirmation is retyped; the code and the first new password stay as typed.
        type(page, R.id.set_user_new_pwd_again, "pax555");
        page.findViewById(R.id.tv_send).performClick();
        Hall.until(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Accounts.login returns the user id, so "1004" shows that the backend accepts the new
        // password for this account.
        assertEquals("1004", Accounts.login("13800000004", "pax555"));
    }
}
