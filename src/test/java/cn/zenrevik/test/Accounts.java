package cn.zenrevik.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.callback2.MicLinkAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.login.LoginFragment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Signs a seeded account of the backend stand-in in through the account module, as the login
 * screen does, and waits for the result and for the private-chat module's IM login that follows
 * (the modules, and who is signed in, outlive a test, so a result left in flight would be lost
 * with the test or heard by the next one).
 */
public final class Accounts {
    private Accounts() {
    }

    /** No one logged in and nothing saved: the state of a first start. */
    public static void clearSession() {
        RoomManager.getUserInfoMgr().saveLoginInfo(null);
        ConfigMgr.setBoolean("", "login_auto_login_select", false, false);
        ConfigMgr.setString("", "login_uid", "", false);
        ConfigMgr.setString("", "login_sid", "", false);
        ConfigMgr.setString("", "login_type", "", false);
    }

    /** Logs in with the seeded mobile and password; returns the uid. */
    public static String login(String mobile, String password) {
        return login(mobile, () -> RoomManager.getUserInfoMgr().login(mobile, password));
    }

    /**
     * Logs in as the user does on the login page that the hall opens over a logged-out start
     * (account and password typed, the agreement ticked, "登录" tapped); returns the uid once the
     * page has closed.
     */
    public static String loginOnPage(String mobile, String password) {
        View page = Hall.top(LoginFragment.class).getView();
        String uid = login(mobile, () -> submit(page, mobile, password));
        Hall.until(() -> !(FragmentControl.getInstance().getTopFragment() instanceof LoginFragment));
        return uid;
    }

    /** Types the account and password into the login page, ticks the agreement and taps "登录". */
    public static void submit(View page, String account, String password) {
        ((TextView) page.findViewById(R.id.login_edit_name)).setText(account);
        ((TextView) page.findViewById(R.id.login_edit_mm)).setText(password);
        ((CheckBox) page.findViewById(R.id.login_cb_portal)).setChecked(true);
        page.findViewById(R.id.login_btn).performClick();
    }

    private static String login(String mobile, Runnable submit) {
        AtomicBoolean imLoggedIn = new AtomicBoolean();
        MicLinkAdapter im = new MicLinkAdapter() {
            @Override
            public void onLoginResult(boolean success, String text) {
                imLoggedIn.compareAndSet(false, success);
            }
        };
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, im);
        try (LoginWatch watch = LoginWatch.start()) {
            submit.run();
            LoginInfo info = watch.await(true, LoginInfo.TYPE.ACCOUNT, mobile, 10000);
            assertNotNull("login " + mobile, info);
            assertTrue("IM login " + mobile, Idle.until(imLoggedIn::get, 10000));
            return info.getId();
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_PRI_CHAT, im);
        }
    }
}
