package cn.zenrevik.show.ui.popwindow.inlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.ChatPeer;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomScreen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PublicMessageInputPopTest {

    @After
    public void tearDown() {
        PublicMessageInputPop.dismissInstance();
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
            RoomManager.getRoomMgr().exitRoom();
        }
        Hall.finish();
    }

    /**
     * A line typed in the room's input and sent reaches the other members of the room, and
     * what they say shows in the viewer's chat list under their name.
     */
    @Test
    public void aLineTypedAndSentReachesTheOtherMembersAndTheirsShowsInTheChatList() throws Exception {
        try (ChatPeer peer = ChatPeer.join("2001")) {
            Hall.show();
            String uid = Accounts.login("13800000001", "lin123");
            RoomScreen.tapSinger("Aria");
            Idle.until("the room's chat joined", () -> peer.commands().stream().anyMatch(c -> c.contains("\nuid=" + uid + "\n")));
            assertTrue("the input shows", RoomScreen.say("hello room"));
            Idle.until("the line at the other member", () -> peer.messages().contains(uid + ":hello room"));
            Idle.until("the line in the viewer's own list", () -> RoomScreen.chatLines().stream().anyMatch(l -> l.endsWith("Lin: hello room")));
            peer.say("hi Lin");
            Idle.until("the other member's line in the list", () -> RoomScreen.chatLines().stream().anyMatch(l -> l.endsWith(": hi Lin")));
        }
    }

    /** The singer signed in appoints uid admin of his room. */
    private static void appoint(String singer, String uid) {
        boolean[] appointed = new boolean[1];
        RoomSocialAdapter admins = new RoomSocialAdapter() {
            @Override
            public void onRoomAdminResult(boolean success, String type, String msg) {
                appointed[0] |= success;
            }
        };
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, admins);
        RoomManager.getUserRelations().changeRoomAdmin(singer, RoomManager.getUserInfoMgr().getSessionId(), uid, "1");
        Idle.until("appointed", () -> appointed[0]);
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, admins);
    }

    /**
     * The chat rules checked when the input is tapped, in Bo's room (muted, rich level Patron to
     * chat): a viewer who is not an admin of the singer is refused for the mute; an admin passes
     * the mute but is refused below the level, with the level's name.
     */
    @Test
    public void aMutedRoomLetsOnlyAdminsChatAndThemOnlyFromItsRichLevel() {
        Hall.show();
        appoint(Accounts.login("13900000002", "song2002"), "1002");

        Accounts.login("13800000001", "lin123");
        RoomScreen.tapSinger("Bo");
        assertFalse(RoomScreen.say("hello"));
        assertEquals("当前主播设置了全局禁言", ShadowToast.getTextOfLatestToast());
        tearDown();

        Hall.show();
        Accounts.login("13800000002", "mo456");
        RoomScreen.tapSinger("Bo");
        Idle.until("Mo's admin role loaded", () -> RoomManager.getUserRelations().isAdmin("1002"));
        assertFalse(RoomScreen.say("hello"));
        assertEquals("到达Patron才能发言", ShadowToast.getTextOfLatestToast());
    }
    private static void touch(View view, int action, float y) {
        long at = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, action, 10, y, 0));
    }

    /**
     * Hold-to-talk: after a recording cancelled by sliding up, the next one, held and released
     * without sliding, is recognised again: its outcome reaches the viewer (here the speech
     * stand-in's "cannot recognise", as it recognises nothing).
     */
    @Test
    public void aRecordingAfterACancelledOneIsRecognisedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Hall.show();
        Accounts.login("13800000001", "lin123");
        RoomScreen.tapSinger("Aria");
        RoomScreen.content().findViewById(R.id.voice_text).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View talk = pop.getContentView().findViewById(R.id.tv_voice2text);

        touch(talk, MotionEvent.ACTION_DOWN, 10);
        Idle.forMillis(100);
        touch(talk, MotionEvent.ACTION_MOVE, -50);
        touch(talk, MotionEvent.ACTION_UP, -50);
        Idle.forMillis(600);

        ShadowToast.reset();
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        Idle.forMillis(100);
        touch(talk, MotionEvent.ACTION_UP, 10);
        Idle.forMillis(100);
        assertEquals("无法识别，请重试", ShadowToast.getTextOfLatestToast());
    }
}
