/*
 * Checks room admin rights end to end. A singer account appoints another user admin; that user
 * logs in, enters the singer's room, loads roles and a user card, forbids and re-allows chat, and
 * kicks a viewer. Kicking the singer himself must fail. watch attaches three observers: result
 * callbacks become short strings in events, the last user card goes to card, and system messages
 * whose whole cmd is notifychatforbid, notifykick or notifyrole go to pushed. Each call is
 * followed by a wait of up to five seconds for its own result before the next call starts.
 */
package cn.zenrevik.show.mod.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class RoomRelationsTest {

    private final List<String> events = new ArrayList<>();
    private final List<JSONObject> pushed = new ArrayList<>();
    /**
     * Stays null until onUserPageUpdated delivers a card, which is what the card wait polls on.
     */
    private UserPageInfo card;

    /**
     * Called before any login or request so that every result callback lands in the lists.
     */
    private void watch(RoomHost host) {
        host.attach(ObserverType.OBSERVER_QT_USER_INFO, new RoomSocialAdapter() {
            @Override
            public void onRoomAdminResult(boolean success, String type, String msg) {
                events.add("admin:" + success + ":" + type);
            }

            @Override
            public void onUserPageUpdated(boolean success, UserPageInfo info, String msg) {
                card = info;
            }
        });
        host.attach(ObserverType.OBSERVER_CHAT_MGR, new JsonResultAdapter() {
            @Override
            public void onSysMsg(JSONObject msg) {
                // matches needs the whole cmd to fit. "notifykick" is kept, while any other notify
                // command or a longer cmd is ignored.
                if (msg.optString("cmd").matches("notify(chatforbid|kick|role)")) {
                    pushed.add(msg);
                }
            }

            @Override
            public void onChatForbid(boolean success, String msg) {
                events.add("forbid:" + success);
            }

            @Override
            public void onChatUnForbid(boolean success, String msg) {
                events.add("allow:" + success);
            }

            @Override
            public void onGetChatForbidStatus(boolean success, String uid, boolean forbidden, long until) {
                events.add("flag:" + uid + ":" + forbidden);
            }
        });
        host.attach(ObserverType.OBSERVER_QTLIVE, new SingerFightAdapter() {
            @Override
            public void onForceGetOut(boolean success, String msg) {
                events.add("kick:" + success);
            }
        });
    }

    /**
     * Throws on an empty list. The flag waits call it only after the forbid result has been
     * recorded, so events is never empty there.
     */
    private static String last(List<String> events) {
        return events.get(events.size() - 1);
    }

    @Test
    public void anAdminTheSingerAppointedForbidsChatAndKicksFromTheUserCard() {
        try (RoomHost host = RoomHost.start()) {
            watch(host);
            RoomRelations relations = RoomManager.getUserRelations();
            // the singer appoints Lin admin of his room
            host.login("13900000002", "song2002");
            // The type "1" is echoed in the result, which is why the wait looks for
            // "admin:true:1".
            relations.changeRoomAdmin(RoomManager.getUserInfoMgr().getCurrentUserId(),
                    RoomManager.getUserInfoMgr().getSessionId(), "1001", "1");
            assertTrue(Idle.until(() -> events.contains("admin:true:1"), 5000));

            // Logging in again switches the session to the appointed user, so the uid and sid read
            // next belong to the admin, not the singer.
            host.login("13800000001", "lin123");
            host.enter("2002");
            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
            String sid = RoomManager.getUserInfoMgr().getSessionId();
            // Roles arrive asynchronously, so isAdmin is polled until the appointment shows. A
            // user who was not appointed must stay false.
            relations.requestRoles("2002", true);
            assertTrue(Idle.until(() -> relations.isAdmin("1001"), 5000));
            assertFalse(relations.isAdmin("1002"));

            relations.loadUserCard(sid, uid, "1002", "2002");
            assertTrue(Idle.until(() -> card != null, 5000));
            assertEquals("Mo", card.getNickname());
            assertEquals(2, card.getRole());

            relations.forbidChat(uid, sid, "1002", "2002");
            // Waits for both the forbid result and exactly one pushed notify message. The
            // assertion then joins its cmd, tid and type, e.g. "notifychatforbid:1002:1".
            assertTrue(Idle.until(() -> events.contains("forbid:true") && pushed.size() == 1, 5000));
            assertEquals("notifychatforbid:1002:1", pushed.get(0).optString("cmd") + ":" + pushed.get(0).optString("tid")
                    + ":" + pushed.get(0).optString("type"));
            relations.requestChatStatus(uid, sid, "1002", "2002");
            // last() reads whatever arrived most recently, so the wait first makes sure that is a
            // flag event.
            assertTrue(Idle.until(() -> last(events).startsWith("flag:"), 5000));
            assertEquals("flag:1002:true", last(events));
            relations.allowChat(uid, sid, "1002", "2002");
            assertTrue(Idle.until(() -> events.contains("allow:true"), 5000));
            relations.requestChatStatus(uid, sid, "1002", "2002");
            // After allowChat, the same status query must report the user as no longer forbidden.
            assertTrue(Idle.until(() -> "flag:1002:false".equals(last(events)), 5000));

            RoomManager.getSwitcher().kickOut(uid, sid, "1002", "2002");
            assertTrue(Idle.until(() -> events.contains("kick:true"), 5000));
            // The kick push can arrive after the kick result, so it gets its own wait.
            assertTrue(Idle.until(() -> pushed.stream().anyMatch(p -> "notifykick".equals(p.optString("cmd"))), 5000));
            // the singer himself cannot be put out
            RoomManager.getSwitcher().kickOut(uid, sid, "2002", "2002");
            // Kicking the room's own singer id must come back as a failed kick.
            assertTrue(Idle.until(() -> events.contains("kick:false"), 5000));
        }
    }
}
