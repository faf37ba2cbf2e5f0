/*
 * Drives the car-management page through the real hall UI under Robolectric: each test shows the
 * hall, logs in on the login page, opens the fourth tab's car entry and waits until the list view
 * holds three rows. The rows helper walks the list's view tree and renders each car as name:state,
 * so a whole list compares as one list of strings. The row helper finds one car's row through its
 * touchable children, so a test can tap that row's buttons. The session is cleared before each
 * test, and the hall is finished only after a short idle.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.ui.fragment.web.WebMallFragment;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * The cars the user owns, opened from the My-info tab's "座驾管理": the mounted one, one to
 * mount and an expired one; mounting another moves the mark. Cars are bought and renewed in the
 * web mall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTMyCarListFragmentTest {

    @Before
    public void setUp() {
        // Drops any session an earlier test left, so each test logs in from scratch.
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        // Idles 300 ms before finishing the hall, so work posted by the test's last step can still
        // run first.
        Idle.forMillis(300);
        Hall.finish();
    }

    /** Each car row as "name:state" (the state button's text when it shows, else "可使用"). */
    private static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        collect(list, rows);
        return rows;
    }

    private static void collect(View view, List<String> rows) {
        // A row is a direct child of the ListView that holds a state button; stopping the walk
        // there keeps a row's own children from being read again, and children of the list without
        // tv_mount_type are skipped.
        if (view.getParent() instanceof ListView && view.findViewById(R.id.tv_mount_type) != null) {
            TextView type = view.findViewById(R.id.tv_mount_type);
            String name = ((TextView) view.findViewById(R.id.month_tv_name)).getText().toString();
            // A hidden state button means the car can be mounted, so the Yacht row reads Yacht:可使用
            // while the mounted Roadster reads Roadster:使用中.
            rows.add(name + ":" + (type.getVisibility() == View.VISIBLE ? type.getText() : "可使用"));
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    private static View row(View list, String name) {
        // Each touchable's parent is checked for a name view, so a row is found from any of its
        // clickable children; it throws rather than returning null, so a missing car fails with
        // its name.
        for (View v : list.getTouchables()) {
            View parent = (View) v.getParent();
            if (parent.findViewById(R.id.month_tv_name) != null
                    && name.contentEquals(((TextView) parent.findViewById(R.id.month_tv_name)).getText())) {
                return parent;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theOwnedCarsShowTheMountedOneAndMountingAnotherMovesIt() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_car_lin).performClick();
        View list = Hall.top(KWQTMyCarListFragment.class).getView().findViewById(R.id.lv_car_list);
        // The list fills asynchronously, so waiting on the row count keeps the test from asserting
        // on a half-loaded list.
        Hall.until(() -> rows(list).size() == 3);
        assertEquals(Arrays.asList("Roadster:使用中", "Yacht:可使用", "Balloon:已经过期"), rows(list));

        // The consume button on an unmounted row mounts that car; the wait is on its new state,
        // and the assertion then checks that the mark has left Roadster.
        row(list, "Yacht").findViewById(R.id.tv_consume_xbcoin).performClick();
        Hall.until(() -> rows(list).contains("Yacht:使用中"));
        assertEquals(Arrays.asList("Roadster:可使用", "Yacht:使用中", "Balloon:已经过期"), rows(list));
    }

    @Test
    public void anOwnedCarIsRenewedInTheMall() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_car_lin).performClick();
        View list = Hall.top(KWQTMyCarListFragment.class).getView().findViewById(R.id.lv_car_list);
        Hall.until(() -> rows(list).size() == 3);

        // The send-time button on the mounted row opens the web mall, where renewal happens; only
        // the URL it loads is checked.
        row(list, "Roadster").findViewById(R.id.tv_consume_sendtime).performClick();
        WebView web = Hall.top(WebMallFragment.class).getView().findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        Hall.until(() -> page.getLastLoadedUrl() != null);
        assertEquals(LiveUrls.buildShoppingStoreUrl(), page.getLastLoadedUrl());
    }
}
