/*
 * Walks teenager mode on and off through the real pages: the mode page's button opens the password
 * page, whose fields are filled by setting their text and idling the main looper. Turning the mode
 * on needs the same four digits in the first and the second field; a mismatch shows a toast and
 * leaves the mode off. Turning it off asks for the password once, and a wrong one leaves the mode
 * on and the password page open. After each change both the user-info manager's isTeenagerModeOn
 * flag and the mode button's label are checked.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * Teenager mode from the My-info tab's "青少年模式": turned on with a 4-digit password typed
 * twice (the backend keeps it), turned off only with that password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KwqtTeenagerPwdFragmentTest {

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
     * Setting the text fires the field's own listeners; idling 200 ms, twice the stated delay,
     * leaves a margin so the next call finds the second field ready.
     */
    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
        // the second field shows 100 ms after the first is full
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void turnedOnWithThePasswordTypedTwiceAndOffOnlyWithThatPassword() {
        Hall.show();
        Accounts.loginOnPage("13800000002", "mo456");
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_teenager).performClick();
        View mode = Hall.top(KwqtTeenagerModeFragment.class).getView();
        TextView button = mode.findViewById(R.id.bt_change);
        assertEquals("开启青少年模式", button.getText().toString());

        button.performClick();
        View pwd = Hall.top(KwqtTeenagerPwdFragment.class).getView();
        type(pwd, R.id.pv_one, "1234");
        // After the first full entry the parental-password block is shown and the first block is
        // hidden.
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.ll_parental_password).getVisibility());
        assertEquals(View.GONE, pwd.findViewById(R.id.ll_parental_password_one).getVisibility());
        type(pwd, R.id.pv_two, "4321");
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // Waits 500 ms so that a mode change arriving late would show up before the test asserts
        // the mode is still off.
        Idle.forMillis(500);
        assertFalse(RoomManager.getUserInfoMgr().isTeenagerModeOn());

        // Only the second field is typed again; the first still holds 1234 from the earlier entry.
        type(pwd, R.id.pv_two, "1234");
        Hall.until(() -> FragmentControl.getInstance().getTopFragment() instanceof KwqtTeenagerModeFragment);
        // The toast text is passed as the message, so a failure reports what the toast said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("开启"));
        assertTrue(RoomManager.getUserInfoMgr().isTeenagerModeOn());
        Hall.until(() -> "关闭青少年模式".contentEquals(button.getText()));

        // turning it off takes the password once; a wrong one is refused by the backend
        button.performClick();
        // A new password page is pushed for turning the mode off, so its view is looked up again.
        pwd = Hall.top(KwqtTeenagerPwdFragment.class).getView();
        type(pwd, R.id.pv_one, "9999");
        Hall.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(RoomManager.getUserInfoMgr().isTeenagerModeOn());
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof KwqtTeenagerPwdFragment);

        // Typing the right digits into the same field submits again.
        type(pwd, R.id.pv_one, "1234");
        Hall.until(() -> FragmentControl.getInstance().getTopFragment() instanceof KwqtTeenagerModeFragment);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertFalse(RoomManager.getUserInfoMgr().isTeenagerModeOn());
        Hall.until(() -> "开启青少年模式".contentEquals(button.getText()));
    }
}
