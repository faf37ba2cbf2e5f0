/*
 * Tests of the bill page opened from the My-info tab. bills() walks a view tree depth first and
 * collects each visible bill row as "first column, space, third column". A visible no-data row
 * gives its message instead. page() gets a bill list fragment from the pager's adapter and reads
 * its rows, or an empty list while it has no view. The first test checks the first page's no-data
 * row and the two sent gifts on the second page; the second checks that the received tab is hidden
 * for a viewer.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * The bills of the My-info tab's "账户明细": this month's gifts the user sent (seeded: Lin
 * sent Aria 5 roses and Bo 20 hearts), and an empty recharge list (no order is ever paid here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTMyBillFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    /** "text amount" of each bill row under view (visible rows only), in list order. */
    private static List<String> bills(View view) {
        List<String> rows = new ArrayList<>();
        // A hidden or gone view adds nothing, nor does anything under it, so only rows a user
        // could see are counted.
        if (view.getVisibility() != View.VISIBLE) {
            return rows;
        }
        if (view.getId() == R.id.qt_my_bill_item_rel) {
            // A bill row is joined as first and third columns, e.g. "赠送给Aria 5个Rose" and "-50".
            rows.add(((TextView) view.findViewById(R.id.qt_my_bill_item_one)).getText() + " "
                    + ((TextView) view.findViewById(R.id.qt_my_bill_item_three)).getText());
        } else if (view.getId() == R.id.qt_my_bill_item_no_data_rel) {
            // The no-data row gives its message as a single entry, so an empty bill list reads as
            // one row, not as none.
            rows.add(((TextView) view.findViewById(R.id.qt_my_bill_item_no_data_text)).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Children are walked in index order, so rows come out in list order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows.addAll(bills(((ViewGroup) view).getChildAt(i)));
            }
        }
        return rows;
    }

    /** The rows of the pager's page at index (its pages are the bill kinds' lists). */
    private static List<String> page(ViewPager pager, int index) {
        // Each page of the pager is taken to be a KWQTBillInnerFragment; the cast fails if one
        // isn't.
        KWQTBillInnerFragment inner = (KWQTBillInnerFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(index);
        // A page not yet created reads as no rows, so it can be polled before it loads.
        return inner.getView() == null ? new ArrayList<>() : bills(inner.getView());
    }

    @Test
    public void theGiftsSentThisMonthAreBilledAndNoRechargeIs() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        // The account entry on the My-info tab, index 3, opens the bill page.
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_account_lin).performClick();
        View page = Hall.top(KWQTMyBillFragment.class).getView();
        ViewPager pager = page.findViewById(R.id.qt_my_bill_page);

        Hall.until(() -> !page(pager, 0).isEmpty());
        // The first page shows only the no-data message, since no order is paid in these tests.
        assertEquals(Arrays.asList("你本月还没有账单哦"), page(pager, 0));

        // The send tab switches the pager to page 1, the gifts sent.
        page.findViewById(R.id.qt_my_bill_send_rel).performClick();
        // Waits for both seeded gifts, since the list may fill in parts.
        Hall.until(() -> page(pager, 1).size() == 2);
        // Five roses at 10 coins each cost 50, and twenty hearts at 1 each cost 20.
        assertEquals(Arrays.asList("赠送给Aria 5个Rose -50", "赠送给Bo 20个Heart -20"), page(pager, 1));
    }

    @Test
    public void aViewerIsShownNoTabOfGiftsReceived() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_account_lin).performClick();
        View page = Hall.top(KWQTMyBillFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.qt_my_bill_send_rel).getVisibility());
        // For a viewer like Lin, the received-gifts tab is gone, not merely invisible, while the
        // send tab shows.
        assertEquals(View.GONE, page.findViewById(R.id.qt_my_bill_receive_rel).getVisibility());
    }
}
