/*
 * Robolectric tests of the login page, each opened from the My-info tab of the hall with no saved
 * session. They cover an account login that shows the nickname, the saved account being filled in
 * again, a wrong password, and a blank account that sends nothing. They also cover WeChat and QQ
 * sign-in, whose replies are fed back by hand, and one-key login from the SIM's number. LoginWatch
 * captures login results of a given type and success within a timeout. The static
 * UiUtils.lastClickTime is reset before throttled buttons so that a click from an earlier test
 * does not block them.
 */
package cn.zenrevik.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.qingtian.wxapi.WXEntryActivity;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.LoginWatch;
import cn.zenrevik.test.SocialApps;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * The login page opened from the My-info tab's "点击登录", account and password typed in,
 * the backend stand-in checking them (seeded 13800000001 / lin123, nickname Lin); its WeChat
 * button, with WeChat on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LoginFragmentTest {

    /**
     * Set by openLogin and read after a login to check the shown name; it is null until openLogin
     * runs.
     */
    private KWQTHallMyInfoFragment myInfo;

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    /**
     * Shows the hall, takes tab 3 as My-info, taps its login button and returns the
     * LoginFragment's view. It must run before myInfo is used.
     */
    private View openLogin() {
        Hall.show();
        myInfo = Hall.tab(3, KWQTHallMyInfoFragment.class);
        myInfo.getView().findViewById(R.id.hall_my_un_login_button).performClick();
        return Hall.top(LoginFragment.class).getView();
    }

    @Test
    public void theRightPasswordShowsTheUserInTheMyInfoTab() {
        View page = openLogin();
        Accounts.submit(page, "13800000001", "lin123");

        // Leaving the login page comes first; the name is then awaited separately because it may
        // update later.
        Hall.until(() -> !(FragmentControl.getInstance().getTopFragment() instanceof LoginFragment));
        TextView name = myInfo.getView().findViewById(R.id.hall_my_user_name);
        Hall.until(() -> "Lin".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, name.getVisibility());
        assertTrue(RoomManager.getUserInfoMgr().isLogin());
    }

    @Test
    public void theLoginPageOpenedAgainShowsTheSavedAccount() {
        openLogin();
        Accounts.loginOnPage("13800000001", "lin123");
        // The wait ends once the login info holds this phone, which means the account has been
        // saved.
        Hall.until(() -> "13800000001".equals(RoomManager.getUserInfoMgr().getLoginInfo().getPhone()));
        // the next start after the saved session was refused: anonymous, and the user opens the
        // login page again
        Hall.finish();
        // Clearing the login info and both login flags puts the app into the anonymous state of a
        // refused session before the page is opened again.
        RoomManager.getUserInfoMgr().saveLoginInfo(null);
        ConfigMgr.setBoolean("", "login_auto_login_select", false, false);
        ConfigMgr.setBoolean("appconfig", "isuserlogin", false, false);
        View page = openLogin();
        // Both fields are expected to be filled from the saved account, including the password.
        assertEquals("13800000001", ((TextView) page.findViewById(R.id.login_edit_name)).getText().toString());
        assertEquals("lin123", ((TextView) page.findViewById(R.id.login_edit_mm)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() {
        View page = openLogin();
        // try-with-resources closes the watch even when await or submit throws.
        try (LoginWatch watch = LoginWatch.start()) {
            Accounts.submit(page, "13800000001", "lin124");
            watch.await(false, LoginInfo.TYPE.ACCOUNT, 10000);
        }
        Hall.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof LoginFragment);
        assertFalse(RoomManager.getUserInfoMgr().isLogin());
    }

    @Test
    public void anEmptyAccountSendsNoLoginAndStays() {
        View page = openLogin();
        LoginFragment login = (LoginFragment) FragmentControl.getInstance().getTopFragment();
        try (LoginWatch watch = LoginWatch.start()) {
            Accounts.submit(page, "  ", "lin123");
            // Two spaces count as an empty account: no failed account login result may arrive
            // within 1.5 s.
            assertNull(watch.await(false, LoginInfo.TYPE.ACCOUNT, 1500));
        }
        // assertSame shows that the same page instance is still on top, not a new login page.
        assertSame(login, FragmentControl.getInstance().getTopFragment());
        assertFalse(RoomManager.getUserInfoMgr().isLogin());
    }

    @Test
    public void weChatOnTheLoginPageAsksWeChatWhoseAnswerSignsTheUserIn() {
        View page = openLogin();
        // The queue of started activities is drained so that the next read returns only what the
        // WeChat tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started before the tap
        }
        // SocialApps.install runs before the tap, because the tap is expected to start the WeChat
        // app's activity.
        SocialApps.install();
        ((CheckBox) page.findViewById(R.id.login_cb_portal)).setChecked(true);
        // The checkbox is ticked first, so the tap reaches the WeChat request.
        page.findViewById(R.id.login_wx_btn).performClick();
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(wx);
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", wx.getStringExtra("_wxapi_sendauth_req_scope"));

        // WeChat approves and answers the app's WeChat entry activity
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "021loginWX";
        // The reply carries back the state the request was sent with, just as the app would
        // receive it.
        resp.state = wx.getStringExtra("_wxapi_sendauth_req_state");
        try (LoginWatch watch = LoginWatch.start()) {
            // no other tap within the last second (sign-in requests are throttled to one a second)
            ReflectionHelpers.setStaticField(UiUtils.class, "lastClickTime", 0L);
            // onResp is called on a set-up WXEntryActivity, which is the entry activity a real
            // WeChat reply reaches.
            entry.onResp(resp);
            // A successful THIRD_WX login must be observed within 10 s.
            assertNotNull(watch.await(true, LoginInfo.TYPE.THIRD_WX, 10000));
        }
        Hall.until(() -> !(FragmentControl.getInstance().getTopFragment() instanceof LoginFragment));
        assertTrue(RoomManager.getUserInfoMgr().isLogin());
    }

    @Test
    public void qqOnTheLoginPageAsksQQWhoseAnswerSignsTheUserIn() {
        View page = openLogin();
        SocialApps.install();
        ((CheckBox) page.findViewById(R.id.login_cb_portal)).setChecked(true);
        page.findViewById(R.id.login_qq_btn).performClick();
        // The QQ request is started for a result from MainActivity, so its answer goes back
        // through that activity below.
        ShadowActivity.IntentForResult qq = shadowOf(MainActivity.getInstance()).getNextStartedActivityForResult();
        assertNotNull(qq);
        assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
        assertEquals(11101, qq.requestCode);

        // QQ approves and answers with its token
        shadowOf(MainActivity.getInstance()).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"ret\":0,\"access_token\":\"qq-token-1\",\"openid\":\"qq-openid-1\",\"expires_in\":\"7776000\"}"));
        // The fed-back token is expected to sign the user in, after which a generated "QQ user "
        // name shows in the My-info tab.
        Hall.until(() -> !(FragmentControl.getInstance().getTopFragment() instanceof LoginFragment));
        TextView name = myInfo.getView().findViewById(R.id.hall_my_user_name);
        Hall.until(() -> name.getText().toString().startsWith("QQ user "));
        assertTrue(RoomManager.getUserInfoMgr().isLogin());
    }

    @Test
    public void oneKeyLoginSignsInTheNumberOfTheSim() {
        // The SIM number is set and phone permissions granted before the page opens, so one-key
        // login can read the number.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13700000009");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.PHONE_PERMISSIONS);
        View page = openLogin();
        ((CheckBox) page.findViewById(R.id.login_cb_portal)).setChecked(true);
        // no other tap within the last second (the button is throttled to one a second)
        ReflectionHelpers.setStaticField(UiUtils.class, "lastClickTime", 0L);
        // The name shown afterwards must be the SIM's line number set above.
        page.findViewById(R.id.login_onekey_btn).performClick();

        Hall.until(() -> !(FragmentControl.getInstance().getTopFragment() instanceof LoginFragment));
        TextView name = myInfo.getView().findViewById(R.id.hall_my_user_name);
        Hall.until(() -> "13700000009".contentEquals(name.getText()));
        assertTrue(RoomManager.getUserInfoMgr().isLogin());
    }
}
