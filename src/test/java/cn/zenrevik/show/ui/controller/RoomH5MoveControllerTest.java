/*
 * Enters a singer's room and calls the hidden listening page's script bridge directly, giving
 * jsCallNative the JSON commands the page's script would send. The tests then check which pendant
 * web views appear. The recursive page helper finds a web view under a root by the prefix of the
 * last URL Robolectric recorded for it, and can require the view to be shown. Tests use it both to
 * locate the listening page and to check the pendants. Teardown leaves any current room before
 * finishing the hall.
 */
package cn.zenrevik.show.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.show.ui.view.WebViewJS;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.Room;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RoomH5MoveControllerTest {

    @After
    public void tearDown() {
        // exitRoom is called only when a room is still current, so a test that failed before
        // entering still tears down.
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
            RoomManager.getRoomMgr().exitRoom();
        }
        Hall.finish();
    }

    /** The web view under root whose last loaded page starts with url (shown ones only if shown), or null. */
    private static WebViewJS page(View root, String url, boolean shown) {
        // A view matches only if a load was recorded and its URL starts with url. With shown set,
        // isShown must also hold, which means the view and all its ancestors are visible.
        if (root instanceof WebViewJS && shadowOf((WebViewJS) root).getLastLoadedUrl() != null
                && shadowOf((WebViewJS) root).getLastLoadedUrl().startsWith(url) && (!shown || root.isShown())) {
            return (WebViewJS) root;
        }
        // Search is depth-first in child order, and the first match wins. The instanceof test in
        // the loop condition also guards the cast, so a leaf view skips the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebViewJS found = page(((ViewGroup) root).getChildAt(i), url, shown);
            if (found != null) {
                return found;
            }
        }
        // Also reached for a null root, because instanceof fails on null, so callers may pass a
        // lookup that found nothing.
        return null;
    }

    /**
     * The room's hidden listening page tells the app through its script bridge which pendants to
     * show: the left banner with a page, then the flying pendant with another.
     */
    @Test
    public void theListeningPagesScriptShowsThePendants() {
        Room.enter("13800000001", "lin123", "2001");
        // The trailing digits are cut from the URL built for 0, so the prefix matches the
        // listening page whatever number it was loaded with.
        WebViewJS listening = page(Room.page().getView(), LiveUrls.buildPendantPageUrl(0).replaceAll("\\d+$", ""), false);
        // The bridge is the object registered under "jsInterface". Calling it here replaces
        // running script in the page.
        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) shadowOf(listening).getJavascriptInterface("jsInterface");
        assertNotNull("the listening page's script bridge", bridge);
        String fans = "http://" + LiveUrls.BACKEND + "/html/fans.html";
        // The url param is itself a JSON array in a string, so it is escaped twice: once for the
        // outer JSON and once for the Java literal.
        bridge.jsCallNative("{\"action\":\"applyH5MorePendant\",\"params\":{\"type\":1,\"url\":\"[{\\\"id\\\":1,\\\"url\\\":\\\"" + fans
                + "\\\"}]\",\"webViewWidth\":200,\"webViewHeight\":200,\"carouselTime\":5}}");
        // shown is true, so the pendant's page must be on screen and not merely loaded.
        Idle.until("the left pendant showing its page", () -> page(Room.view(R.id.move_pendant_root_left), fans, true) != null);
        String event = "http://" + LiveUrls.BACKEND + "/html/event.html";
        bridge.jsCallNative("{\"action\":\"applyH5MorePendant\",\"params\":{\"type\":3,\"url\":\"[{\\\"id\\\":2,\\\"url\\\":\\\"" + event
                + "\\\"}]\",\"webViewWidth\":200,\"webViewHeight\":200,\"carouselTime\":5}}");
        // The fly pendant set by the type 3 call appears only after this show operation.
        bridge.jsCallNative("{\"action\":\"flyIngScreenOperate\",\"params\":{\"operate\":\"show\"}}");
        // The match must be the very view with id h5_fly_webview, so the event page is loaded into
        // that web view under pendant_h5_fly.
        Idle.until("the flying pendant showing its page", () -> Room.view(R.id.h5_fly_webview) != null
                && Room.view(R.id.h5_fly_webview) == page(Room.view(R.id.pendant_h5_fly), event, true));
    }

    /** The listening page then sends an empty list for the left banner: the left pendant goes. */
    @Test
    public void anEmptyListFromTheListeningPageClearsTheLeftPendant() {
        Room.enter("13800000001", "lin123", "2001");
        WebViewJS listening = page(Room.page().getView(), LiveUrls.buildPendantPageUrl(0).replaceAll("\\d+$", ""), false);
        KwJavaScriptInterfaceEx bridge = (KwJavaScriptInterfaceEx) shadowOf(listening).getJavascriptInterface("jsInterface");
        String fans = "http://" + LiveUrls.BACKEND + "/html/fans.html";
        bridge.jsCallNative("{\"action\":\"applyH5MorePendant\",\"params\":{\"type\":1,\"url\":\"[{\\\"id\\\":1,\\\"url\\\":\\\"" + fans
                + "\\\"}]\",\"webViewWidth\":200,\"webViewHeight\":200,\"carouselTime\":5}}");
        Idle.until("the left pendant showing its page", () -> page(Room.view(R.id.move_pendant_root_left), fans, true) != null);
        // The same type 1 call with an empty array.
        bridge.jsCallNative("{\"action\":\"applyH5MorePendant\",\"params\":{\"type\":1,\"url\":\"[]\",\"webViewWidth\":200,\"webViewHeight\":200,\"carouselTime\":5}}");
        // There is no state to poll for, so the test waits a fixed 100 ms and then checks.
        Idle.forMillis(100);
        assertEquals(View.GONE, Room.view(R.id.move_pendant_root_left).getVisibility());
    }

    /** Enters Aria's room and returns the script bridge of its hidden listening page. */
    private static KwJavaScriptInterfaceEx listeningBridge() {
        Room.enter("13800000001", "lin123", "2001");
        WebViewJS listening = page(Room.page().getView(), LiveUrls.buildPendantPageUrl(0).replaceAll("\\d+$", ""), false);
        return (KwJavaScriptInterfaceEx) shadowOf(listening).getJavascriptInterface("jsInterface");
    }

    /**
     * Pendant, flying-pendant and room-cache calls from the listening page without their params
     * show nothing, and the room stays.
     */
    @Test
    public void callsWithoutTheirParamsShowNothing() {
        KwJavaScriptInterfaceEx bridge = listeningBridge();
        // Each of these three calls lacks its params object. The room-cache call still carries a
        // callback.
        bridge.jsCallNative("{\"action\":\"applyH5MorePendant\"}");
        bridge.jsCallNative("{\"action\":\"flyIngScreenOperate\"}");
        bridge.jsCallNative("{\"action\":\"roomCacheOperate\",\"callback\":\"onCache\"}");
        Idle.forMillis(100);
        // The room page still being there shows that none of the calls closed the room.
        assertNotNull(Room.page());
        // The "http" prefix matches any loaded page, so null means no shown pendant page under
        // either root.
        assertEquals(null, page(Room.view(R.id.move_pendant_root_left), "http", true));
        assertEquals(null, page(Room.view(R.id.pendant_h5_fly), "http", true));
    }

    /** A notice registration with only its callback keeps the callback. */
    @Test
    public void aNoticeRegistrationWithOnlyItsCallbackKeepsIt() {
        // The call has no params, only the action and the callback name.
        listeningBridge().jsCallNative("{\"action\":\"getRoomNotify\",\"callback\":\"onRoomNotify\"}");
        Idle.forMillis(100);
        // The callback is kept in a static field of AppConfig.
        assertEquals("onRoomNotify", AppConfig.roomNotifyCallback);
    }
}
