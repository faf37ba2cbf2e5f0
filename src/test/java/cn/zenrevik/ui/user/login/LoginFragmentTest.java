package cn.zenrevik.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.LoginWatch;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * B2: the login page opened from the My-info tab's "点击登录", account and password typed in,
 * the backend stand-in checking them (seeded 13800000001 / lin123, nickname Lin).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LoginFragmentTest {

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

        Hall.until(() -> !(FragmentControl.getInstance().getTopFragment() instanceof LoginFragment));
        TextView name = myInfo.getView().findViewById(R.id.hall_my_user_name);
        Hall.until(() -> "Lin".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, name.getVisibility());
        assertTrue(RoomManager.getUserInfoMgr().isLogin());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() {
        View page = openLogin();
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
            assertNull(watch.await(false, LoginInfo.TYPE.ACCOUNT, 1500));
        }
        assertSame(login, FragmentControl.getInstance().getTopFragment());
        assertFalse(RoomManager.getUserInfoMgr().isLogin());
    }
}
