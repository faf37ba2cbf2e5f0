/*
 * Checks the in-room quick recharge: the test enters a room, opens the recharge overlay, picks 10,
 * moves to the payment page and orders through Alipay. It then reads the backend's /stub/orders
 * list for the user to find the new order. Fragments are reached through FragmentControl's top
 * fragment, and each step waits with Idle.until until the expected fragment and its view exist.
 * The order count is taken before paying, so the new order is found by its index.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.Room;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTRoomPayFragmentTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /** The orders the backend stand-in holds for uid (its own outbox). */
    private static JSONArray orders(String uid) {
        // The list is filtered by uid on the backend; any failure is rethrown as an
        // AssertionError.
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + "/stub/orders?uid=" + uid).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The quick recharge opened in the room shows the balance; 10 yuan opens the
     * payment page with 10 picked, and Alipay orders 10 in the singer's room, which the billing
     * stand-in leaves unpaid: the balance stays as it was.
     */
    @Test
    public void quickRechargeFromTheRoomOrdersTheAmountAndStaysUnpaid() {
        Room.enter("13800000001", "lin123", "2001");
        // The count taken before paying is the index of the new order, whatever orders this user
        // already has.
        int before = orders("1001").length();
        // as the gift panel's recharge link and the chat's gift guide open it
        JumpUtils.showRoomPay();
        // The view must also be non-null because the fragment can be on top before its view
        // exists, and findViewById on a null view would throw NullPointerException.
        Idle.until("the quick recharge", () -> FragmentControl.getInstance().getTopFragment() instanceof KWQTRoomPayFragment
                && FragmentControl.getInstance().getTopFragment().getView() != null);
        View quick = FragmentControl.getInstance().getTopFragment().getView();
        // 500 is the starting balance; the same figure is expected at the end, because the order
        // is never paid.
        assertEquals("余额：500", ((TextView) quick.findViewById(R.id.tv_overage)).getText().toString());

        quick.findViewById(R.id.ray_money_10).performClick();
        Idle.until("the payment page", () -> FragmentControl.getInstance().getTopFragment() instanceof KWQTRoomPayTypeFragment
                && FragmentControl.getInstance().getTopFragment().getView() != null);
        View pay = FragmentControl.getInstance().getTopFragment().getView();
        // Alipay is selected before submitting, so the order goes through that payment type.
        pay.findViewById(R.id.rl_paytype_aplay).performClick();
        pay.findViewById(R.id.lay_submit).performClick();

        // Waits up to 10000 ms for exactly one more order whose cash field is present; for
        // example, with before = 3 the new order is at index 3.
        assertTrue(Idle.until(() -> orders("1001").length() == before + 1
                && !orders("1001").optJSONObject(before).isNull("cash"), 10000));
        JSONObject order = orders("1001").optJSONObject(before);
        assertEquals("10", order.optString("cash"));
        // optLong gives 0 when singeruid is missing, which fails against 2001, the room entered
        // above.
        assertEquals(2001, order.optLong("singeruid"));
        Idle.until("the payment page back", () -> pay.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        // The fixed idle leaves time for a balance refresh; reading 500 afterwards shows the
        // unpaid order left the balance unchanged.
        Idle.forMillis(1500);
        assertEquals("500", ((TextView) pay.findViewById(R.id.pay_detail_money)).getText().toString());
    }
}
