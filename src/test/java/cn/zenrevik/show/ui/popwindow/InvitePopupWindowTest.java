/*
 * Opens the invite page from My-info's share-packet entry, then calls the JS bridge's openShare
 * the way the page script would, with URL-encoded picture and link values. The bridge is expected
 * to show an InvitePopupWindow, and tapping its WeChat button must start an activity in the WeChat
 * package whose extras carry the invitation title and the decoded link. Activities started before
 * the share are drained first, so the next started activity checked is the one from the tap.
 */
package cn.zenrevik.show.ui.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.ui.fragment.web.WebMallFragment;
import cn.zenrevik.show.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.SocialApps;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * The invite page opened from the My-info tab's "分享礼包" asks the app (JS bridge openShare)
 * for the invite card; its WeChat button hands the invitation to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class InvitePopupWindowTest {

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
    public void theInvitePageOpensTheInviteCardWhichSharesTheInvitationToWeChat() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        View entry = Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.ll_my_share_packet_layout);
        // Waits for the entry to become visible before clicking it.
        Hall.until(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        WebView web = Hall.top(WebMallFragment.class).getView().findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        Hall.until(() -> page.getLastLoadedUrl() != null);
        assertEquals(LiveUrls.buildInvitePrizeUrl(), page.getLastLoadedUrl());

        // Each getNextStartedActivity call takes one intent off the queue, so the empty loop body
        // drains them all.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started before the share
        }
        // Makes the social apps appear installed, so the share has an app to hand the invitation
        // to.
        SocialApps.install();
        // what the page's script calls (values url-encoded)
        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) page.getJavascriptInterface("jsInterface");
        // The picture URL points at the test backend host and is encoded the same way as the
        // applogo value below.
        String picture = URLEncoder.encode("http://" + System.getProperty("qingtian.backend") + "/img/banner1.png", StandardCharsets.UTF_8);
        bridge.jsCallNative("{\"action\":\"openShare\",\"params\":{\"type\":1,\"url\":\"" + picture + "\","
                + "\"applogo\":\"http%3A%2F%2Fh5.example%2Finvite.html%3Fuid%3D1001\"}}");
        PopupWindow[] card = new PopupWindow[1];
        // Assigning inside the condition keeps the popup found by the last poll in card[0]; a
        // one-element array is used because the lambda cannot assign a local variable.
        Hall.until(() -> (card[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) instanceof InvitePopupWindow
                && card[0].isShowing());

        // no other tap within the throttle's window
        ReflectionHelpers.setStaticField(UiUtils.class, "lastClickTime", 0L);
        // lastClickTime was just reset to 0, which puts the previous click far in the past, so the
        // throttle lets this tap through.
        card[0].getContentView().findViewById(R.id.btn_wechat).performClick();
        Intent[] wx = new Intent[1];
        Hall.until(() -> (wx[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(wx[0].getComponent());
        assertEquals("com.tencent.mm", wx[0].getComponent().getPackageName());
        assertEquals("送你一个大红包！", wx[0].getStringExtra("_wxobject_title"));
        assertEquals("http://h5.example/invite.html?uid=1001", wx[0].getStringExtra("_wxwebpageobject_webpageUrl"));
    }
}
