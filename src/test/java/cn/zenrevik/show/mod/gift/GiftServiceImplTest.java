package cn.zenrevik.show.mod.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.base.bean.GiftDisplayCmd;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.callback2.GraffitiAdapter;
import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class GiftServiceImplTest {

    private final List<String> sent = new ArrayList<>();
    private final List<JSONObject> gifts = new ArrayList<>();
    private boolean catalogue;

    private RoomHost enter(String account, String password, String singer) {
        RoomHost host = RoomHost.start();
        host.attach(ObserverType.OBSERVER_QT_GIFT, new GraffitiAdapter() {
            @Override
            public void onGiftListLoaded(boolean success) {
                catalogue |= success;
            }

            @Override
            public void onGraffitiSent(boolean success, String gid, long count, int status) {
                sent.add(success + ":" + gid + "x" + count + ":" + status);
            }
        });
        host.attach(ObserverType.OBSERVER_CHAT_MGR, new JsonResultAdapter() {
            @Override
            public void onSysMsg(JSONObject msg) {
                if ("notifygift".equals(msg.optString("cmd"))) {
                    gifts.add(msg);
                }
            }
        });
        host.login(account, password);
        // the balance comes with the profile that follows the sign-in
        assertTrue(Idle.until(() -> RoomManager.getUserInfoMgr().getLoginInfo().getCoin() != null, 5000));
        host.enter(singer);
        return host;
    }

    @Test
    public void aGiftSentInTheRoomComesBackThroughTheChatToTheGiftDisplay() {
        try (RoomHost host = enter("13800000001", "lin123", "2002")) {
            RoomManager.getGiftMgr().loadGifts();
            assertTrue(Idle.until(() -> catalogue, 5000));
            List<String> names = new ArrayList<>();
            for (GiftInfo g : RoomManager.getGiftMgr().getGiftList()) {
                names.add(g.getName() + ":" + g.getCoin());
            }
            assertEquals(List.of("Heart:1", "Rose:10", "Crown:100"), names);

            RoomManager.getGiftMgr().sendGift(RoomManager.getUserInfoMgr().getCurrentUserId(),
                    RoomManager.getUserInfoMgr().getSessionId(), "2002", "2", 3);
            assertTrue(Idle.until(() -> sent.size() == 1 && gifts.size() == 1, 5000));
            assertEquals("true:2x3:1", sent.get(0));
            GiftDisplayCmd shown = new GiftDisplayCmd();
            shown.decode(gifts.get(0));
            assertEquals("Rose", shown.gift().getName());
            assertEquals(3, shown.gift().getCount());
            assertEquals("Lin", shown.srcUserInfo().getNickname());
            assertEquals("1001", shown.srcUserInfo().getId());
            assertEquals("主播", shown.toUserInfo().getNickname());
        }
    }

    @Test
    public void aBalanceTooSmallFor5001ReportsInsufficientBalance() {
        try (RoomHost host = enter("13800000002", "mo456", "2002")) {
            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
            String sid = RoomManager.getUserInfoMgr().getSessionId();
            long coins = Long.parseLong(RoomManager.getUserInfoMgr().getLoginInfo().getCoin());
            // more than the balance known here: refused before any request
            RoomManager.getGiftMgr().sendGift(uid, sid, "2002", "1", coins + 1);
            assertTrue(Idle.until(() -> sent.size() == 1, 5000));
            assertEquals("false:1x" + (coins + 1) + ":5001", sent.get(0));
            // the whole balance is spent; the balance known here is then stale and the server refuses
            RoomManager.getGiftMgr().sendGift(uid, sid, "2002", "1", coins);
            assertTrue(Idle.until(() -> sent.size() == 2, 5000));
            assertEquals("true:1x" + coins + ":1", sent.get(1));
            RoomManager.getGiftMgr().sendGift(uid, sid, "2002", "1", 1);
            assertTrue(Idle.until(() -> sent.size() == 3, 5000));
            assertEquals("false:1x1:5001", sent.get(2));
        }
    }
}
