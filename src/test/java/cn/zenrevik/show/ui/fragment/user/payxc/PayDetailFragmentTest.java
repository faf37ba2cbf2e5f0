/*
 * Checks the recharge page opened from My-info: each test logs in, taps the pay icon, and reads
 * the backend's order list for the user over HTTP. The Alipay test counts orders before
 * submitting, waits for exactly one new order with a cash field, checks its amount and pay type,
 * and then waits for the page to leave its loading state with the balance unchanged. The WeChat
 * test expects a toast and no new order. The last test opens the page while no login info is held
 * and checks that a later refresh fills in the balance.
 */
package cn.zenrevik.show.ui.fragment.user.payxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharge from the pay page that My-info's "充值" opens. The order is made on the backend and handed to the pay SDK;
 * no payment happens here, so the page comes back with the balance unchanged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PayDetailFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    /** The orders the backend stand-in holds for uid (its own outbox, like its SMS one). */
    private static JSONArray orders(String uid) {
        // The host comes from the qingtian.backend system property, and the data array holds one
        // object per order; any IO or JSON failure becomes an AssertionError, so the test fails at
        // this call.
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + "/stub/orders?uid=" + uid).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Shared setup that returns the pay page on top, opened for the user logged in here, whose uid
     * the tests query as 1001.
     */
    private PayDetailFragment open() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.hall_my_icon_pay).performClick();
        return Hall.top(PayDetailFragment.class);
    }

    @Test
    public void alipayRechargeOrdersTheAmountAndComesBackUnpaid() {
        PayDetailFragment page = open();
        View root = page.getView();
        // The count is taken before submitting, so the new order sits at index before in the list.
        int before = orders("1001").length();

        root.findViewById(R.id.rl_paytype_aplay).performClick();
        root.findViewById(R.id.ray_money_10).performClick();
        root.findViewById(R.id.lay_submit).performClick();

        // Polls for up to 10000 ms; because it also needs cash to be non-null, an order that
        // exists without that field does not yet count.
        assertTrue(Idle.until(() -> orders("1001").length() == before + 1
                && !orders("1001").optJSONObject(before).isNull("cash"), 10000));
        JSONObject order = orders("1001").optJSONObject(before);
        assertEquals("10", order.optString("cash"));
        assertEquals("102", order.optString("payType"));
        // optLong returns 0 both when singeruid is 0 and when it is absent, so either case passes.
        assertEquals(0, order.optLong("singeruid"));
        assertTrue(Idle.until(() -> root.findViewById(R.id.pay_loading).getVisibility() == View.GONE
                && root.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE, 10000));
        // Waits a further 1500 ms so that a late balance change would show before the balance is
        // asserted to still be 500.
        Idle.forMillis(1500);
        assertEquals("500", ((TextView) root.findViewById(R.id.pay_detail_money)).getText().toString());
    }

    @Test
    public void weChatPayWithoutWeChatSaysSoAndOrdersNothing() {
        PayDetailFragment page = open();
        View root = page.getView();
        int before = orders("1001").length();

        root.findViewById(R.id.rl_paytype_wx).performClick();
        root.findViewById(R.id.ray_money_50).performClick();
        root.findViewById(R.id.lay_submit).performClick();

        // SocialApps.install is not called in this test, so the page refuses the WeChat choice
        // with a toast before any order is made.
        assertEquals("你的手机不支持微信支付", ShadowToast.getTextOfLatestToast());
        Idle.forMillis(300);
        // Counted after a short idle so that an order sent late would still be caught.
        assertEquals(before, orders("1001").length());
    }

    /** A page opened while no login info is held shows the balance that a later refresh of the user's info brings. */
    @Test
    public void aPageOpenedWithoutLoginInfoShowsTheBalanceOfALaterRefresh() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        LoginInfo lin = RoomManager.getUserInfoMgr().getLoginInfo();
        // Clearing the login info makes the page open with no user data; the saved object is put
        // back right after the page is shown.
        RoomManager.getUserInfoMgr().saveLoginInfo(null);
        JumpUtils.showPayDetail(PayDetailFragment.PAY_SOURCE_USER);
        View root = Hall.top(PayDetailFragment.class).getView();
        RoomManager.getUserInfoMgr().saveLoginInfo(lin);
        // The balance must now arrive through this refresh, since the page had none when it
        // opened.
        RoomManager.getUserInfoMgr().refreshUserInfo();
        assertTrue(Idle.until(() -> "500".equals(((TextView) root.findViewById(R.id.pay_detail_money)).getText().toString()), 10000));
    }
}
