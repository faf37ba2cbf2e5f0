/*
 * Drives the registration and SMS password-reset pages under Robolectric the way a user reaches
 * them: it opens the hall, taps the logged-out button on the My-info tab, and then moves on to the
 * register or find-password page. Field checks are read from the notice TextViews and from toasts.
 * SMS codes are read back over HTTP from the backend's SMS outbox, at the host named by the
 * qingtian.backend system property. Each test starts with no session and with the phone
 * permissions granted. openLogin must run before any step that reads myInfo, because it is what
 * sets that field.
 */
package cn.zenrevik.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * Registering with the phone and an SMS code, and finding the password by SMS, opened from the
 * login page as a user does; the stand-in's SMS outbox stands for the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RegistFragmentTest {

    /**
     * Set only by openLogin and null until then; the registration test reads the user name shown
     * on this tab through it.
     */
    private KWQTHallMyInfoFragment myInfo;

    @Before
    public void setUp() {
        // Starts each test logged out, because openLogin taps the button that the My-info tab
        // offers to a logged-out user.
        Accounts.clearSession();
        // Grants the phone permission group through the application shadow before any page opens,
        // so the register and SMS flows find it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.PHONE_PERMISSIONS);
    }

    @After
    public void tearDown() {
        // Waits 300 ms through Idle before finishing the hall, so work posted by the last step has
        // time to run first.
        Idle.forMillis(300);
        Hall.finish();
    }

    /** The login page, opened from the My-info tab. */
    private View openLogin() {
        Hall.show();
        // Tab index 3 is the My-info tab; the reference is kept in myInfo for later checks.
        myInfo = Hall.tab(3, KWQTHallMyInfoFragment.class);
        myInfo.getView().findViewById(R.id.hall_my_un_login_button).performClick();
        // Hall.top is asked for LoginFragment, so the view returned is the login page's root.
        return Hall.top(LoginFragment.class).getView();
    }

    /**
     * Sets the text in one call, as if pasted; no key events are sent, only the text change
     * itself.
     */
    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /**
     * Works for any TextView subclass, the EditTexts included, and returns a plain String for
     * assertEquals.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The code the stand-in "sent" to the mobile (its SMS outbox: there is no phone network). */
    private static String sentCode(String mobile) {
        // The JSON reply carries the code sent to that mobile under data.code; the registration
        // test types it into the SMS-code field.
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + "/stub/sms?mobile=" + mobile).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("code");
        } catch (Exception e) {
            // Any network or JSON failure fails the test at this step, so callers need no checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    private View openRegister() {
        // The login page's sign_btn leads here; the register page is expected on top afterwards.
        openLogin().findViewById(R.id.sign_btn).performClick();
        // one-key login is not to be had here, so the register page opens instead
        return Hall.top(RegistFragment.class).getView();
    }

    @Test
    public void registerFieldsAreCheckedInOrderBeforeAnythingIsSent() {
        View page = openRegister();
        View sign = page.findViewById(R.id.sign_btn);

        // Each click shows only the first check that fails, in this order: empty phone, bad phone,
        // password under 6, password over 16, mismatched confirmation, empty SMS code, unchecked
        // policy.
        sign.performClick();
        assertEquals("请输入登录用手机账号", text(page, R.id.tv_local_regist_account_notice));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_local_regist_account_notice).getVisibility());

        // "1380000" has 7 digits, so it passes the empty check and fails the format check.
        type(page, R.id.regist_edit_name, "1380000");
        sign.performClick();
        assertEquals("请输入正确的手机号码", text(page, R.id.tv_local_regist_account_notice));

        type(page, R.id.regist_edit_name, "13700000077");
        type(page, R.id.regist_edit_mm, "abc12");
        sign.performClick();
        // Once the phone is valid, its notice is hidden again while the password notice is shown.
        assertEquals(View.GONE, page.findViewById(R.id.tv_local_regist_account_notice).getVisibility());
        // "abc12" has 5 characters, one below the minimum.
        assertEquals("密码不能少于6位", text(page, R.id.tv_local_regist_pwd_notice));

        // This value has 17 characters, one over the 16 limit.
        type(page, R.id.regist_edit_mm, "abcdefghij1234567");
        sign.performClick();
        assertEquals("密码不能超过16位", text(page, R.id.tv_local_regist_pwd_notice));

        type(page, R.id.regist_edit_mm, "abc123");
        type(page, R.id.regist_edit_mm_verify, "abc124");
        sign.performClick();
        assertEquals("两次密码不一致", text(page, R.id.tv_local_regist_pwd_verify_notice));

        type(page, R.id.regist_edit_mm_verify, "abc123");
        sign.performClick();
        // From here on, failures show up as toasts, not as notices on the page.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(page, R.id.et_regist_mm_yzm, "123456");
        sign.performClick();
        assertEquals("您还没有阅读注册协议，请选中协议!", ShadowToast.getTextOfLatestToast());
        // Gives the looper 300 ms before checking that nothing logged in and the register page is
        // still on top.
        Idle.forMillis(300);
        assertFalse(RoomManager.getUserInfoMgr().isLogin());
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof RegistFragment);
    }

    @Test
    public void typingTheFirstDigitOfThePhoneShowsNoErrorYet() {
        View page = openRegister();
        type(page, R.id.regist_edit_name, "1");
        // One digit must not yet bring up either the account notice or the error tip.
        assertEquals(View.GONE, page.findViewById(R.id.tv_local_regist_account_notice).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_account_err_tip).getVisibility());
    }

    @Test
    public void aPhoneTypedWithSpacesAroundItGetsItsCode() {
        View page = openRegister();
        // The outbox is queried with the bare number, so finding a 6-digit code there shows the
        // spaces were dropped before sending.
        type(page, R.id.regist_edit_name, " 13700000066 ");
        page.findViewById(R.id.iv_showCode).performClick();
        // The send is answered asynchronously, so the test polls until the sent toast shows before
        // it reads the outbox.
        Hall.until(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, sentCode("13700000066").length());
    }

    @Test
    public void aNewMobileRegistersWithItsSmsCodeAndIsLoggedIn() {
        View page = openRegister();
        type(page, R.id.regist_edit_name, "13700000088");
        page.findViewById(R.id.iv_showCode).performClick();
        Hall.until(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        type(page, R.id.et_regist_mm_yzm, sentCode("13700000088"));
        type(page, R.id.regist_edit_mm, "new888");
        type(page, R.id.regist_edit_mm_verify, "new888");
        ((CheckBox) page.findViewById(R.id.regist_cb_policy)).setChecked(true);
        page.findViewById(R.id.sign_btn).performClick();

        // Waits for two things at once: the login state, and the register page leaving the top.
        Hall.until(() -> RoomManager.getUserInfoMgr().isLogin()
                && !(FragmentControl.getInstance().getTopFragment() instanceof RegistFragment));
        TextView name = myInfo.getView().findViewById(R.id.hall_my_user_name);
        // The My-info tab captured by openLogin then shows the mobile as the user name.
        Hall.until(() -> "13700000088".contentEquals(name.getText()));
    }

    @Test
    public void aForgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
        View page = openLogin();
        page.findViewById(R.id.findPassword).performClick();
        View find = Hall.top(UserFindPasswordFragment.class).getView();

        find.findViewById(R.id.tv_send).performClick();
        // Submitting the empty form gives the fill-in-everything toast before any request is made.
        assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast());

        // On this page the mobile goes into set_user_old_pwd, the SMS code into set_user_new_pwd
        // and the new password into set_user_new_pwd_again.
        type(find, R.id.set_user_old_pwd, "13800000002");
        find.findViewById(R.id.sendCodeLayout).performClick();
        Hall.until(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.set_user_new_pwd, sentCode("13800000002"));
        // "mo45" has 4 characters; this page reports the 6-character minimum as a toast.
        type(find, R.id.set_user_new_pwd_again, "mo45");
        find.findViewById(R.id.tv_send).performClick();
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());

        type(find, R.id.set_user_new_pwd_again, "mo4567");
        find.findViewById(R.id.tv_send).performClick();
        Hall.until(() -> "找回成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, the login page must be on top again.
        Hall.top(LoginFragment.class);

        // The new password now logs in through Accounts.login, which gives back "1002" for this
        // mobile.
        assertEquals("1002", Accounts.login("13800000002", "mo4567"));
    }

    @Test
    public void aResetWithAWrongSmsCodeIsRefusedAndCanBeSentAgain() {
        View page = openLogin();
        page.findViewById(R.id.findPassword).performClick();
        View find = Hall.top(UserFindPasswordFragment.class).getView();

        type(find, R.id.set_user_old_pwd, "13800000003");
        find.findViewById(R.id.sendCodeLayout).performClick();
        Hall.until(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        // Types a six-digit code sure to differ from the one sent: 111111 when the sent code is
        // 000000, otherwise 000000.
        type(find, R.id.set_user_new_pwd, "000000".equals(sentCode("13800000003")) ? "111111" : "000000");
        type(find, R.id.set_user_new_pwd_again, "quit444");
        View submit = find.findViewById(R.id.tv_send);
        submit.performClick();

        Hall.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the submit button is enabled again, so the user can retry.
        Hall.until(submit::isEnabled);
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof UserFindPasswordFragment);
        // Closes the find-password page, which is still on top.
        FragmentControl.getInstance().closeTopFragment();
    }
}
