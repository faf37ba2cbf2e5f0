/*
 * Checks that ShareDispatcher.shareAd turns a web-page share into the intent each social client
 * expects. It also checks that the clients' answers come back to OBSERVER_SHARE observers with a
 * platform code. start builds MainActivity, drains the activities it launched on its own, and
 * installs the social apps, so the next started activity is the share hand-off. handedOver polls
 * for that activity for up to five seconds, since the hand-off may come from a worker thread. The
 * second test delivers answers through the WeChat entry activity's onResp and through
 * MainActivity.onActivityResult with the QQ request codes.
 */
package cn.zenrevik.mod.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.wxapi.WXEntryActivity;
import cn.zenrevik.show.callback2.IntEventAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.share.ShareManager;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.SocialApps;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web page shared through ShareDispatcher to each platform code (0 WeChat, 1 Moments, 3 QQ,
 * 4 QZone, 5 Weibo) is handed to that client with its title and link, and the client's answer
 * reaches OBSERVER_SHARE.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDispatcherTest {

    /**
     * Every platform gets the same share content, so each extra can be compared to these
     * constants.
     */
    private static final String TITLE = "Aria is live";
    private static final String URL = "http://h5.example/share/room.html?rid=2001";
    private static final String TEXT = "Come and chat with Aria";

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started by the main activity itself
        }
        SocialApps.install();
        return main;
    }

    /** The next activity the app started (the share handed to a client), waiting for worker threads. */
    private static Intent handedOver() {
        // The one-element array lets the lambda store the intent it found, because a lambda can
        // only capture effectively final locals. The wait is capped at 5000 ms.
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        assertNotNull(next[0]);
        return next[0];
    }

    @Test
    public void pageShareIsHandedToEachClientWithItsTitleAndLink() {
        start();
        // Scenes 0 and 1 both go to the WeChat package. The scene extra echoes the code passed,
        // and shareType is expected to be 3 for scene 0 and 2 for scene 1.
        for (int scene = 0; scene <= 1; scene++) {
            ShareDispatcher.shareAd(scene, TITLE, URL, TEXT, "", "room");
            Intent wx = handedOver();
            assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
            assertEquals(scene, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            assertEquals(TITLE, wx.getStringExtra("_wxobject_title"));
            assertEquals(TEXT, wx.getStringExtra("_wxobject_description"));
            assertEquals(URL, wx.getStringExtra("_wxwebpageobject_webpageUrl"));
            assertEquals(scene == 0 ? 3 : 2, ShareManager.shareType);
        }

        // QQ receives the image URL as a single string extra.
        ShareDispatcher.shareAd(3, TITLE, URL, TEXT, "http://img.example/a.png", "room");
        Intent qq = handedOver();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(TITLE, qq.getStringExtra("title"));
        assertEquals(URL, qq.getStringExtra("targetUrl"));
        assertEquals(TEXT, qq.getStringExtra("summary"));
        assertEquals("http://img.example/a.png", qq.getStringExtra("imageUrl"));

        // QZone receives the same image URL as the first entry of a string list rather than as a
        // plain string.
        ShareDispatcher.shareAd(4, TITLE, URL, TEXT, "http://img.example/a.png", "room");
        Intent qzone = handedOver();
        assertEquals(TITLE, qzone.getStringExtra("title"));
        assertEquals(URL, qzone.getStringExtra("targetUrl"));
        assertEquals("http://img.example/a.png", qzone.getStringArrayListExtra("imageUrl").get(0));

        ShareDispatcher.shareAd(5, TITLE, URL, TEXT, "", "room");
        Intent weibo = handedOver();
        assertEquals("com.sina.weibo", weibo.getPackage());
        // Weibo receives a single text made of title, text and URL joined by single spaces, and
        // shareType is expected to be 1.
        assertEquals(TITLE + " " + TEXT + " " + URL, weibo.getStringExtra("_weibo_message_text"));
        assertEquals(1, ShareManager.shareType);
    }

    @Test
    public void clientsAnswersReachTheShareObserversWithThePlatform() {
        MainActivity main = start();
        List<String> heard = new ArrayList<>();
        // Each callback appends a string, so both the order and the platform of the answers can be
        // compared. A cancel carries no platform.
        IntEventAdapter observer = new IntEventAdapter() {
            @Override
            public void onShareSuccess(int platform) {
                heard.add("success " + platform);
            }

            @Override
            public void onShareFailed(int platform) {
                heard.add("failed " + platform);
            }

            @Override
            public void onShareCancel() {
                heard.add("cancel");
            }
        };
        ObserverManager.attach(ObserverType.OBSERVER_SHARE, observer);
        try {
            // An errCode of 0 sent to the WeChat entry activity must reach the observers as
            // success with platform 0.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
            sent.errCode = 0;
            entry.onResp(sent);
            assertTrue(Idle.until(() -> heard.size() == 1, 2000));
            assertEquals("success 0", heard.get(0));

            // A QQ result of RESULT_OK with ret 0 in its response JSON is expected as "success 3".
            // A QZone result of RESULT_CANCELED with no data is expected as a plain cancel, in
            // that order.
            main.onActivityResult(TencentShare.QQ_SHARE_REQUEST_CODE, Activity.RESULT_OK,
                    new Intent().putExtra("response", "{\"ret\":0}"));
            main.onActivityResult(TencentShare.QZONE_SHARE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
            assertTrue(Idle.until(() -> heard.size() == 3, 2000));
            assertEquals("success 3", heard.get(1));
            assertEquals("cancel", heard.get(2));
        } finally {
            // Detaching in finally keeps this observer from hearing the shares of later tests.
            ObserverManager.detach(ObserverType.OBSERVER_SHARE, observer);
        }
    }
}
