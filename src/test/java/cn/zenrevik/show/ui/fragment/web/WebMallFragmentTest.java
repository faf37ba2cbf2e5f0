/*
 * Drives the WebMallFragment's JS bridge directly: each test takes the KwJavaScriptInterfaceEx
 * registered as jsInterface from the shadow WebView and calls jsCallNative with the JSON a page
 * script would send. Replies come back as javascript: URLs loaded into the same WebView, so the
 * last loaded URL serves both as the page-address check and as the callback result. Pages are
 * opened either from the hall's first-pay button after login or by starting MainActivity with a
 * notification bundle that carries a URL. The chrome-client tests call the client's geolocation
 * and file-chooser hooks and then answer the dialog that appears.
 */
package cn.zenrevik.show.ui.fragment.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.notify.NotifyIntents;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.fragment.user.payxc.PayDetailFragment;
import cn.zenrevik.show.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

/**
 * The first-pay offer opened from the hall's first-pay button is a web page; its script
 * asks the bridge for the user and opens the pay page with the tier's amount, and closes itself.
 * A page that a notification opens can send the user into a singer's room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WebMallFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    @Test
    public void theFirstPayPageGetsTheUserFromTheBridgeAndOpensThePayPageWithItsAmount() throws Exception {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        Hall.hall().getView().findViewById(R.id.first_pay_img).performClick();
        WebView web = Hall.top(WebMallFragment.class).getView().findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        Hall.until(() -> page.getLastLoadedUrl() != null);
        assertEquals(LiveUrls.buildFirstPayUrl(), page.getLastLoadedUrl());

        // what the page's script calls
        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) page.getJavascriptInterface("jsInterface");
        // getMyInfo replies by loading javascript:onMyInfo(...), using the callback name from the
        // request.
        bridge.jsCallNative("{\"action\":\"getMyInfo\",\"callback\":\"onMyInfo\"}");
        Hall.until(() -> page.getLastLoadedUrl().startsWith("javascript:onMyInfo("));
        String url = page.getLastLoadedUrl();
        // Strips the javascript:onMyInfo( prefix and the closing parenthesis; JSONTokener reads
        // the argument as one value, and toString yields the JSON text whether that value is an
        // object or a quoted string holding one.
        JSONObject me = new JSONObject(new org.json.JSONTokener(url.substring("javascript:onMyInfo(".length(), url.length() - 1))
                .nextValue().toString());
        assertEquals("1001", me.getString("uid"));
        assertEquals("Lin", me.getString("nickname"));

        // openPay takes the amount from params.money and fills the pay page's other-amount field
        // with it.
        bridge.jsCallNative("{\"action\":\"openPay\",\"callback\":\"onPaid\",\"params\":{\"money\":\"6\"}}");
        PayDetailFragment pay = Hall.top(PayDetailFragment.class);
        assertEquals("6", ((TextView) pay.getView().findViewById(R.id.et_money_other)).getText().toString());
        // Closes the pay page so the web page is on top again for closePage.
        FragmentControl.getInstance().closeTopFragment();

        // Asserts the web page is back on top before the close is requested.
        Hall.top(WebMallFragment.class);
        bridge.jsCallNative("{\"action\":\"closePage\"}");
        Hall.until(() -> !(FragmentControl.getInstance().getTopFragment() instanceof WebMallFragment));
        // Checks that the fragment was removed, not merely covered by another page.
        assertTrue(FragmentControl.getInstance().getFragmentByTag(WebMallFragment.class.getName()) == null);
    }

    /** A pay call from the first-pay page without its params opens no pay page; the page stays. */
    @Test
    public void aPayCallWithoutParamsLeavesThePageOpen() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        Hall.hall().getView().findViewById(R.id.first_pay_img).performClick();
        WebView web = Hall.top(WebMallFragment.class).getView().findViewById(R.id.webView);
        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) shadowOf(web).getJavascriptInterface("jsInterface");
        // The same action as in the first test, but with no params object.
        bridge.jsCallNative("{\"action\":\"openPay\",\"callback\":\"onPaid\"}");
        // A short idle gives any page this call might open time to be pushed before the top is
        // checked.
        Idle.forMillis(100);
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof WebMallFragment);
    }

    @Test
    public void aPageOpenedByANotificationSendsTheUserIntoTheRoomItsScriptNames() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(
                NotifyIntents.buildNotifyBundle(NotifyIntents.NOTIFY_TYPE_URL, "http://h5.example/html/giftfest.html", "Gift festival"));
        Hall.start(intent, true);
        WebView web = Hall.top(WebMallFragment.class).getView().findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        Hall.until(() -> page.getLastLoadedUrl() != null);
        assertTrue(page.getLastLoadedUrl().startsWith("http://h5.example/html/giftfest.html"));

        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) page.getJavascriptInterface("jsInterface");
        // The first wait needs the live play fragment to exist; the second needs the room
        // manager's current room to be the one whose owner id is 2001, the roomId sent here.
        bridge.jsCallNative("{\"action\":\"openRoom\",\"params\":{\"roomId\":\"2001\",\"type\":\"1\"}}");
        Hall.until(() -> FragmentControl.getInstance().getFragmentByTag(QTLivePlayFragment.class.getName()) != null);
        Hall.until(() -> {
            RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
            // getOwnerInfo is read only after the room info is known to be non-null.
            return room != null && "2001".equals(String.valueOf(room.getOwnerInfo().getId()));
        });
    }

    /** The page a notification opens (as above), loaded. */
    private static WebView notifiedPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(
                NotifyIntents.buildNotifyBundle(NotifyIntents.NOTIFY_TYPE_URL, "http://h5.example/html/giftfest.html", "Gift festival"));
        Hall.start(intent, true);
        WebView web = Hall.top(WebMallFragment.class).getView().findViewById(R.id.webView);
        Hall.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    /** Taps the button of the dialog showing last that reads text. */
    private static void tapInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails early if no dialog is showing, rather than later on a null window.
        assertTrue(dialog != null && dialog.isShowing());
        // Searches the dialog's decor view for the view whose text is exactly text.
        Hall.withText(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** A page that asks for the location (the WebView asks its chrome client) gets it only once the user allows it. */
    @Test
    public void aPageGetsTheLocationOnlyOnceTheUserAllowsIt() {
        WebView web = notifiedPage();
        List<Boolean> answers = new ArrayList<>();
        // The callback records only the allow flag, so an empty list means the page got no answer
        // yet.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://h5.example/",
                (origin, allow, retain) -> answers.add(allow));
        // Arrays.asList() with no arguments is an empty list, so nothing may be answered before
        // the dialog is tapped.
        assertEquals(Arrays.asList(), answers);

        tapInLatestDialog("确定");
        assertEquals(Arrays.asList(true), answers);
    }

    /**
     * A page's file input, with the storage and camera permissions missing and their explanation
     * declined, is answered with no file, so the page can ask again.
     */
    @Test
    public void aFileInputIsAnsweredWithNoFileWhenThePermissionsAreDeclined() {
        WebView web = notifiedPage();
        List<Uri[]> answers = new ArrayList<>();
        // answers::add serves as the ValueCallback for Uri arrays; null is passed for the chooser
        // params because only the permission path is exercised.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, (WebChromeClient.FileChooserParams) null);

        tapInLatestDialog("取消");
        assertEquals(1, answers.size());
        // The callback receives null rather than an empty array, which tells the WebView that no
        // file was chosen.
        assertEquals(null, answers.get(0));
    }
}
