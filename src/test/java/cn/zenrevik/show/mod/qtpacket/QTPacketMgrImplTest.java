/*
 * Exercises the red-packet flow of a room: loading the packets on offer, sending one, seeing it
 * announced in the chat and listed, robbing it, and reading the luck list and the history. Every
 * callback appends to a list field, so the tests wait on list sizes or on a marker string in
 * events and then read the newest entry. enterRoom wires the observers, logs Lin in, enters room
 * 2001 and waits for the products; listed fetches the room's packet list and picks one packet by
 * id. The packet id comes from the chat announcement, so the announcement has to arrive before the
 * list and rob calls.
 */
package cn.zenrevik.show.mod.qtpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.callback2.QTPacketAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class QTPacketMgrImplTest {

    /**
     * Ordered log of callback outcomes such as "sent:true" or "rob:false:12003"; the tests read
     * its last entry right after the matching wait.
     */
    private final List<String> events = new ArrayList<>();
    private final List<List<QTPacket>> lists = new ArrayList<>();
    private final List<List<QTPacket>> luck = new ArrayList<>();
    private final List<List<QTPacket>> records = new ArrayList<>();
    /**
     * Gets one entry per rob callback, successful or not, so its size counts the rob attempts that
     * have been answered.
     */
    private final List<QTPacket> robbed = new ArrayList<>();
    /**
     * Keeps only chat system messages whose cmd is notifyredpacketsend, so other chat traffic does
     * not change its size.
     */
    private final List<JSONObject> announced = new ArrayList<>();

    /** Lin in Aria's room, the packets on offer loaded. */
    private RoomHost enterRoom() {
        RoomHost host = RoomHost.start();
        host.attach(ObserverType.OBSERVER_ROOM_PACKET, new QTPacketAdapter() {
            @Override
            public void onPacketProductLoaded(boolean success, String msg) {
                events.add("products:" + success);
            }

            @Override
            public void onPacketSendResult(boolean success, String msg) {
                events.add("sent:" + success);
            }

            @Override
            public void onPacketsLoaded(boolean success, ArrayList<QTPacket> packets, long timeDiff, String msg) {
                lists.add(packets);
            }

            @Override
            public void onPacketRob(boolean success, int status, QTPacket packet, String msg) {
                events.add("rob:" + success + ":" + status);
                robbed.add(packet);
            }

            @Override
            public void onPacketLuckListLoaded(boolean success, boolean refresh, ArrayList<QTPacket> robbers, String msg) {
                luck.add(robbers);
            }

            @Override
            public void onPacketHistoryLoaded(boolean success, boolean refresh, ArrayList<QTPacket> record, String msg) {
                records.add(record);
            }
        });
        host.attach(ObserverType.OBSERVER_CHAT_MGR, new JsonResultAdapter() {
            @Override
            public void onSysMsg(JSONObject msg) {
                if ("notifyredpacketsend".equals(msg.optString("cmd"))) {
                    announced.add(msg);
                }
            }
        });
        host.login("13800000001", "lin123");
        host.enter("2001");
        RoomManager.getPacketMgr().requestPacketList();
        // Without this wait, getRandomPackets and getFixedPackets could still be empty when a test
        // reads them.
        assertTrue(Idle.until(() -> events.contains("products:true"), 5000));
        return host;
    }

    /** The room's packet rid as the room's packet list gives it. */
    private QTPacket listed(String uid, String rid) {
        // The size is taken before the request, so the wait below sees a new list and not an
        // earlier one, and the search uses only that newest list.
        int before = lists.size();
        RoomManager.getPacketMgr().getPacketList(uid, "2001");
        assertTrue(Idle.until(() -> lists.size() > before, 5000));
        for (QTPacket p : lists.get(lists.size() - 1)) {
            // getId is turned into text to compare with the id taken from the announcement.
            if (String.valueOf(p.getId()).equals(rid)) {
                return p;
            }
        }
        // Reached only when the newest list lacks the packet; the test then fails with the
        // packet's id in the message.
        throw new AssertionError("packet " + rid + " not listed");
    }

    @Test
    public void aPacketSentInTheRoomIsAnnouncedListedAndRobbedOnce() {
        try (RoomHost host = enterRoom()) {
            QTPacketMgr packets = RoomManager.getPacketMgr();
            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
            String sid = RoomManager.getUserInfoMgr().getSessionId();
            assertEquals(3, packets.getRandomPackets().size());
            assertEquals(6, packets.getFixedPackets().size());
            QTPacket coins = packets.getRandomPackets().get(0);
            assertEquals(100, coins.getPrice());

            // Here the last argument is "0"; the delayed-packet test passes "1" and then sees
            // about 300 seconds left.
            packets.sendPacket(sid, uid, "2001", String.valueOf(coins.getId()), "0");
            assertTrue(Idle.until(() -> events.contains("sent:true") && announced.size() == 1, 5000));
            // Price and sender id in one string: the 100-coin packet is announced from Lin's uid
            // 1001.
            assertEquals("100|1001", announced.get(0).optString("price") + "|" + announced.get(0).optString("fid"));

            String rid = announced.get(0).optString("id");
            QTPacket listed = listed(uid, rid);
            assertEquals("Lin", listed.getFnickname());

            packets.getPacketRob(sid, uid, "2001", rid);
            assertTrue(Idle.until(() -> robbed.size() == 1, 5000));
            assertEquals("rob:true:1", events.get(events.size() - 1));
            assertEquals(listed.getId(), robbed.get(0).getId());
            // The amount won lies between 1 and 100, within the packet's price of 100.
            int won = robbed.get(0).getNum();
            assertTrue(won > 0 && won <= 100);
            // the second time is refused
            packets.getPacketRob(sid, uid, "2001", rid);
            assertTrue(Idle.until(() -> robbed.size() == 2, 5000));
            // A second rob by the same user gets status 12003 and a failed callback, where the
            // first got status 1.
            assertEquals("rob:false:12003", events.get(events.size() - 1));

            packets.getPacketLuckList(true, sid, uid, rid, "1", "20");
            assertTrue(Idle.until(() -> luck.size() == 1, 5000));
            assertEquals(1, luck.get(0).size());
            // The luck list holds one robber, Lin, with the same amount won by the rob above.
            assertEquals("Lin:" + won, luck.get(0).get(0).getName() + ":" + luck.get(0).get(0).getNum());

            packets.getPacketHistoryList(sid, uid, true, "1", "20");
            assertTrue(Idle.until(() -> records.size() == 1, 5000));
            QTPacket record = records.get(0).get(0);
            assertEquals(listed.getId(), record.getId());
            // The history row for this packet shows one piece used, by the single rob, and "Aria"
            // as its snickname.
            assertEquals(1, record.getUsedpiece());
            assertEquals("Aria", record.getSnickname());
        }
    }

    @Test
    public void aDelayedPacketCountsDownOnTheServerClockAndCannotBeRobbedBefore() {
        try (RoomHost host = enterRoom()) {
            QTPacketMgr packets = RoomManager.getPacketMgr();
            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
            String sid = RoomManager.getUserInfoMgr().getSessionId();
            QTPacket gifts = packets.getFixedPackets().get(0);
            assertNotNull(gifts.getPacketGiftList());
            packets.sendPacket(sid, uid, "2001", String.valueOf(gifts.getId()), "1");
            assertTrue(Idle.until(() -> announced.size() == 1, 5000));
            String rid = announced.get(0).optString("id");

            QTPacket listed = listed(uid, rid);
            // seconds left on the server's clock: the local clock corrected by the list's offset
            long left = listed.getEffecttm() - (System.currentTimeMillis() / 1000 + listed.getCheckTimeDiff());
            assertTrue("left " + left, left >= 298 && left <= 300);

            packets.getPacketRob(sid, uid, "2001", rid);
            assertTrue(Idle.until(() -> robbed.size() == 1, 5000));
            // Robbing before the countdown ends is refused with status 12001.
            assertEquals("rob:false:12001", events.get(events.size() - 1));
        }
    }
}
