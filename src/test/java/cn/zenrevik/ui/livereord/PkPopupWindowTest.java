package cn.zenrevik.ui.livereord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.callback2.LiveRecordAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Anchor;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.ChatPeer;
import cn.zenrevik.test.Hall;

/**
 * PK from the console: a random match the anchor cancels, and another anchor's invitation
 * accepted on the invitation card, which links the two anchors' video until the PK ends and shows
 * the PK bar, whose score a viewer's gift moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PkPopupWindowTest {

    @After
    public void tearDown() {
        // State 3 is the value the accept test waits for as "in the PK". The PK is ended, and its
        // confirming toast awaited, before the live is stopped.
        if (RoomManager.getPkSession().getPkState() == 3) {
            RoomManager.getPkSession().endPk();
            Await.until("the PK ends", () -> "结束成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Stops the live only if it started, so a test that failed before going live does not call
        // stopLive.
        if (RoomManager.getLiveRecordManager().isLiveStarted()) {
            Anchor.stopLive();
        }
        Hall.finish();
    }

    private static String backend(String path) throws Exception {
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The invitation card on the console, once it shows. */
    private static View card(View console) {
        ViewGroup moveLayout = console.findViewById(R.id.pk_invite_free_move);
        // Returns the card only once the free-move layout is visible and has at least one child,
        // so callers never look up views in a card that is not yet inflated. Await.until fails the
        // test if that never happens.
        Await.until("the invitation card", () -> moveLayout.getVisibility() == View.VISIBLE && moveLayout.getChildCount() > 0);
        return moveLayout.getChildAt(0);
    }

    @Test
    public void aRandomMatchWaitsOnTheCardUntilCancelled() throws Exception {
        View console = Anchor.startOnScreen().getView();
        // The PK entry lives on the function page, so the function button must be clicked before
        // tv_pk can be found.
        console.findViewById(R.id.iv_function).performClick();
        Anchor.click(R.id.tv_pk);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof PkPopupWindow && popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_pk_random).performClick();
        // Choosing a random match must close the PK popup at once, before the card shows.
        assertTrue(!popup.isShowing());

        View card = card(console);
        assertEquals("随机PK邀请中...", Hall.texts(card, R.id.text_invite_name).get(0));
        card.findViewById(R.id.button_invite_cancel).performClick();
        // The cancel toast is awaited before checking that the layout is GONE, since the card is
        // hidden only after the cancel is handled.
        Await.until("the match is cancelled", () -> "取消了匹配！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, console.findViewById(R.id.pk_invite_free_move).getVisibility());
        assertTrue("no longer waiting", backend("/pk/cancelsingerfightautomatch?userid=" + Anchor.UID).contains("4103"));
    }

    @Test
    public void anInvitationAcceptedOnTheCardStartsThePk() throws Exception {
        View console = Anchor.startOnScreen().getView();
        // Bo (2002), live, leaves his PK with Aria and invites the anchor from his own console
        assertTrue(backend("/pk/singerfightretire?userid=2002").contains("\"status\":1"));
        assertTrue(backend("/pk/singerfightinvite?userid=2002&tid=" + Anchor.UID + "&fighttm=180&isauto=2")
                .contains("\"status\":1"));
        View card = card(console);
        assertEquals("Bo", Hall.texts(card, R.id.text_invite_name).get(0));
        assertEquals("向你发出了邀请...", Hall.texts(card, R.id.text_invite_default).get(0));
        card.findViewById(R.id.button_invite_accept).performClick();
        Await.until("in the PK", () -> RoomManager.getPkSession().getPkState() == 3);
        assertEquals("接受成功 准备pk吧！", ShadowToast.getTextOfLatestToast());
        // Repeating Bo's invitation after the accept must now get a reply containing 4102 rather
        // than status 1.
        assertTrue("the stand-in's fight", backend("/pk/singerfightinvite?userid=2002&tid=" + Anchor.UID
                + "&fighttm=180&isauto=2").contains("4102"));
        // the two anchors' video link: Bo's video in the live page's PK container
        ViewGroup pkVideo = Anchor.page().getView().findViewById(R.id.rl_pk_video_parent_view);
        Await.until("Bo's video", () -> pkVideo.getChildCount() > 0);
        // The child's tag is the linked anchor's user id, here Bo's 2002.
        assertEquals("2002", pkVideo.getChildAt(0).getTag());
        // The toast for a failed mic link must never have been shown during the link.
        assertFalse(ShadowToast.showedToast("基础数据错误，开启连麦失败，请重新开播"));
        // after the countdown the console's PK bar shows; a viewer's rose moves the anchor's side
        Await.until("the PK bar", () -> console.findViewById(R.id.pk_head_layout).getVisibility() == View.VISIBLE);
        // User 1001 sends one gift of id 2, a rose. A rose is 10 coins, the same value behind the
        // 30 coins for 3 roses in the live summary test, so the red score should reach 10.
        assertTrue(ChatPeer.sendGift("1001", Anchor.UID, 2, 1));
        Await.until("the rose on the anchor's side", () -> Hall.texts(console, R.id.tv_pklive_red_score).contains("10"));
        // the PK ends: the link stops and the anchor's own push runs again
        AtomicBoolean pushAgain = new AtomicBoolean();
        // The observer is attached before endPk, so the onStartSuccess that restarts the anchor's
        // own push is not missed.
        PlayerCallback restarted = new LiveRecordAdapter() {
            @Override public void onStartSuccess() { pushAgain.set(true); }
        };
        ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD, restarted);
        RoomManager.getPkSession().endPk();
        // Both conditions must hold: Bo's video is removed from the container and the live record
        // manager no longer reports playing.
        Await.until("the link stops", () -> pkVideo.getChildCount() == 0 && !RoomManager.getLiveRecordManager().isPlaying());
        Await.until("the push runs again", pushAgain::get);
        ObserverManager.detach(ObserverType.OBSERVER_LIVERECORD, restarted);
    }
}
