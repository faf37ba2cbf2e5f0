/*
 * Logs a user in through the login page, opens the cancellation web page from help and feedback,
 * and plays the page's confirm step by calling the bridge object the WebView registered as
 * "jsInterface". It then expects the success toast and the hall's main fragment on top. Finally it
 * checks that logging in with the same mobile and password is refused and leaves the app logged
 * out.
 */
package cn.zenrevik.ui.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.web.WebMallFragment;
import cn.zenrevik.show.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMainFragment;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;
import cn.zenrevik.ui.user.login.LoginFragment;

/**
 * Account cancellation from the My-info tab's "帮助与反馈": the cancellation page's script
 * confirms through the JS bridge, the backend removes the account, and the app is back in the
 * hall without it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTHelpAndFeedBackFragmentTest {

    @Before
    public void setUp() {
        // Starts logged out, so the login page can be reached from the My-info tab.
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        // Waits 300 ms through Idle before finishing the hall.
        Idle.forMillis(300);
        Hall.finish();
    }

    @Test
    public void theConfirmedCancellationRemovesTheAccountAndReturnsToTheHall() {
        Hall.show();
        Accounts.loginOnPage("13800000003", "quit333");
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_help_lin).performClick();
        Hall.top(KWQTHelpAndFeedBackFragment.class).getView().findViewById(R.id.qt_hepl_logoff).performClick();
        WebView web = Hall.top(WebMallFragment.class).getView().findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        // The WebView shadow records each load; the test polls because the page may start loading
        // after the fragment is shown.
        Hall.until(() -> page.getLastLoadedUrl() != null);
        // The loaded URL must equal the one the app builds for cancellation info.
        assertEquals(LiveUrls.buildCancellationInfoUrl(), page.getLastLoadedUrl());

        // what the page's script calls once the user confirms
        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) page.getJavascriptInterface("jsInterface");
        // Sends the same JSON action the page sends; the bridge is cast to its class so
        // jsCallNative can be called directly.
        bridge.jsCallNative("{\"action\":\"cancellationInfo\"}");
        Hall.until(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancellation, the hall's main fragment is on top again.
        Hall.top(KWQTHallMainFragment.class);

        // the account is gone: its password logs in no more
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.hall_my_un_login_button).performClick();
        Accounts.submit(Hall.top(LoginFragment.class).getView(), "13800000003", "quit333");
        Hall.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused login leaves the app logged out.
        assertFalse(RoomManager.getUserInfoMgr().isLogin());
    }
}
