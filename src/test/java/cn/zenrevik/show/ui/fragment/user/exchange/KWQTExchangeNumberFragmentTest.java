/*
 * Tests of exchanging a singer's diamonds into coins. Each test logs in, opens the My-info tab at
 * index 3, goes through the receive page's exchange button, and reaches the number page. The first
 * test tries more than the balance and then 20, checking the success page, the backend's getmyinfo
 * and the cached login info. The second test makes an exchange directly on the backend's
 * shell2coin endpoint, then checks that the exchange record lists it. myInfo() reads getmyinfo
 * over plain HTTP with the session as a cookie, separately from the app's own requests.
 */
package cn.zenrevik.show.ui.fragment.user.exchange;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * A singer's diamonds (the coins her gifts brought in; seeded: Aria got 5 roses, 50) are
 * exchanged into coins from the My-info tab's "提现": no more than she has, and the backend moves
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTExchangeNumberFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    /** getmyinfo's data for the logged-in user. */
    private static JSONObject myInfo() throws Exception {
        // The backend host comes from the qingtian.backend system property, and the user is the
        // one currently logged in.
        URLConnection c = new URL("http://" + System.getProperty("qingtian.backend") + "/user/getmyinfo?userid="
                + RoomManager.getUserInfoMgr().getCurrentUserId()).openConnection();
        // The session goes in the websid cookie.
        c.setRequestProperty("Cookie", "websid=" + RoomManager.getUserInfoMgr().getSessionId());
        try (InputStream in = c.getInputStream()) {
            // Reads the whole body as UTF-8 and returns its data object; getJSONObject throws if
            // data is missing.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    @Test
    public void diamondsAreExchangedIntoCoinsUpToTheBalance() throws Exception {
        Hall.show();
        Accounts.loginOnPage("13900000001", "song2001");
        KWQTHallMyInfoFragment myInfo = Hall.tab(3, KWQTHallMyInfoFragment.class);
        // Waits for the cached balance to reach 50 so the page opens with the seeded diamonds
        // shown.
        Hall.until(() -> "50".equals(RoomManager.getUserInfoMgr().getLoginInfo().getRemainshell()));
        myInfo.getView().findViewById(R.id.hall_my_deposit).performClick();
        Hall.top(KWQTExchangeReceiveFragment.class).getView().findViewById(R.id.bt_cash_exchange).performClick();
        View page = Hall.top(KWQTExchangeNumberFragment.class).getView();
        assertEquals("当前钻石数：50", ((TextView) page.findViewById(R.id.tv_exchange_number)).getText().toString());

        ((TextView) page.findViewById(R.id.et_exchange_number)).setText("60");
        page.findViewById(R.id.bt_submitt).performClick();
        // 60 is over the 50 held, so the page refuses with a toast and the flow stays on this
        // page.
        assertEquals("钻石数不足", ShadowToast.getTextOfLatestToast());

        ((TextView) page.findViewById(R.id.et_exchange_number)).setText("20");
        page.findViewById(R.id.bt_submitt).performClick();
        // 20 of 50 is allowed, and the success page is expected on top at once.
        KWQTExchangeSuccessFragment done = Hall.top(KWQTExchangeSuccessFragment.class);
        assertEquals("20个", ((TextView) done.getView().findViewById(R.id.tv_succerss_number)).getText().toString());
        // 50 − 20 = 30 diamonds remain on the backend, and the 20 exchanged now show as 20 coins.
        assertEquals("30", myInfo().getString("remainshell"));
        assertEquals("20", myInfo().getString("remaincoin"));
        // The client's cached balance is updated to the same 30.
        assertEquals("30", RoomManager.getUserInfoMgr().getLoginInfo().getRemainshell());
    }

    /** "兑换记录" on the exchange page lists the exchanges he made, with their diamonds (Bo's 21 seeded). */
    @Test
    public void theExchangeRecordListsTheExchangesMade() throws Exception {
        Hall.show();
        Accounts.loginOnPage("13900000002", "song2002");
        // Exchanges 15 diamonds for user 2002 straight on the backend; here the session goes in
        // the query's websid, not a cookie.
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + "/pay/shell2coin?userid=2002&shell=15&websid="
                + RoomManager.getUserInfoMgr().getSessionId()).openStream()) {
            // The body is read in full so the request has completed before the record page is
            // opened.
            in.readAllBytes();
        }
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.hall_my_deposit).performClick();
        Hall.top(KWQTExchangeReceiveFragment.class).getView().findViewById(R.id.bt_cash_exchange).performClick();
        Hall.withText(Hall.top(KWQTExchangeNumberFragment.class).getView(), "兑换记录").performClick();
        View list = Hall.top(KWQTExchangeListFragment.class).getView();
        // The record is loaded asynchronously, so the wait is for the new exchange of 15 to
        // appear.
        Hall.until(() -> Hall.texts(list, R.id.tv_number).contains("15"));
    }
}
