/*
 * Drives the gift manager end to end through RoomHost. enter signs in, waits for the coin balance
 * and enters a singer's room, with listeners on the gift and chat channels recording results in
 * this test's fields. The tests cover the catalogue, paid gifts echoed back as notifygift notices
 * and decoded by GiftDisplayCmd, refusals with status 5001, a gift won from a room packet and sent
 * on from the bag, and the closing of the stream the SVGA parser reads. A sent entry reads
 * success:gid x count:status, for example "true:2x3:1".
 */
package cn.zenrevik.show.mod.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.show.base.bean.GiftDisplayCmd;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.callback2.GraffitiAdapter;
import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.callback2.QTPacketAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class GiftServiceImplTest {

    /**
     * Paid-gift results as success:gidxcount:status, in arrival order.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * notifygift notices echoed by the room chat.
     */
    private final List<JSONObject> gifts = new ArrayList<>();
    /**
     * Set once any catalogue load succeeds; the |= keeps a later failed load from clearing it.
     */
    private boolean catalogue;
    /**
     * Counts successful bag loads, so reloadBag can wait for the next one.
     */
    private int bagLoads;
    /**
     * Bag-gift send results as success:gidxcount.
     */
    private final List<String> bagSent = new ArrayList<>();

    /**
     * Listeners are attached before login, so nothing between sign-in and entry is missed; the
     * balance wait matters because the balance tests read it right after.
     */
    private RoomHost enter(String account, String password, String singer) {
        RoomHost host = RoomHost.start();
        host.attach(ObserverType.OBSERVER_QT_GIFT, new GraffitiAdapter() {
            @Override
            public void onGiftListLoaded(boolean success) {
                catalogue |= success;
            }

            @Override
            public void onGiftSent(boolean success, String gid, long count, int status) {
                sent.add(success + ":" + gid + "x" + count + ":" + status);
            }

            @Override
            public void onBagGiftListLoaded(boolean success) {
                bagLoads += success ? 1 : 0;
            }

            @Override
            public void onStockGiftSent(boolean success, String uid, String gid, int count) {
                bagSent.add(success + ":" + gid + "x" + count);
            }
        });
        host.attach(ObserverType.OBSERVER_CHAT_MGR, new JsonResultAdapter() {
            @Override
            public void onSysMsg(JSONObject msg) {
                // Only gift notices are kept; other system messages in the room are ignored.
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
            // The catalogue's order and prices, as the server lists them.
            assertEquals(List.of("Heart:1", "Rose:10", "Crown:100"), names);

            // Gift 2 times 3 to singer 2002; the decode below shows it is the 10-coin Rose.
            RoomManager.getGiftMgr().sendGift(RoomManager.getUserInfoMgr().getCurrentUserId(),
                    RoomManager.getUserInfoMgr().getSessionId(), "2002", "2", 3);
            assertTrue(Idle.until(() -> sent.size() == 1 && gifts.size() == 1, 5000));
            // Status 1 comes with a successful send.
            assertEquals("true:2x3:1", sent.get(0));
            // The echoed notice is decoded the way the gift display decodes it, so the sender,
            // target and gift name come from the chat data, not from the send call.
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
            // The coin balance is held as a string; parsing it gives the balance known on this
            // side.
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

    /**
     * Returns how many of gift gid the bag holds, or 0 when it holds none; ids are compared as
     * strings and the count is parsed from a string. The tests call reloadBag before it.
     */
    private long held(String gid) {
        for (GiftInfo g : RoomManager.getGiftMgr().getBagGiftList(RoomManager.getUserInfoMgr().getCurrentUserId(),
                RoomManager.getUserInfoMgr().getSessionId())) {
            if (String.valueOf(g.getId()).equals(gid)) {
                return Long.parseLong(g.getCount());
            }
        }
        return 0;
    }

    /**
     * Starts a bag load and waits until bagLoads passes the count taken first, so an earlier
     * load's callback cannot end the wait.
     */
    private void reloadBag() {
        int before = bagLoads;
        RoomManager.getGiftMgr().loadGiftList(RoomManager.getUserInfoMgr().getCurrentUserId(),
                RoomManager.getUserInfoMgr().getSessionId());
        assertTrue(Idle.until(() -> bagLoads > before, 5000));
    }

    @Test
    public void aGiftWonFromAPacketIsInTheBagAndGoesFromThereToTheSinger() {
        try (RoomHost host = enter("13800000001", "lin123", "2002")) {
            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
            String sid = RoomManager.getUserInfoMgr().getSessionId();
            reloadBag();
            // Hearts held before the packet; later checks are relative to it, so hearts left from
            // earlier runs do not matter.
            long hearts = held("1");
            // a packet of 5 hearts, robbed at once by its sender: one heart goes to the bag
            boolean[] robbed = new boolean[1];
            // The listener chains the flow: a successful send lists the room's packets, the
            // matching packet is robbed, and the rob result sets the flag, which the one-element
            // array lets the anonymous class write.
            host.attach(ObserverType.OBSERVER_ROOM_PACKET, new QTPacketAdapter() {
                @Override
                public void onPacketSendResult(boolean success, String msg) {
                    if (success) {
                        RoomManager.getPacketMgr().getPacketList(uid, "2002");
                    }
                }

                @Override
                public void onPacketsLoaded(boolean success, ArrayList<QTPacket> packets, long diff, String msg) {
                    for (QTPacket p : packets) {
                        // Price 5 from sender 1001 picks this test's packet out of any others in
                        // the room.
                        if (p.getPrice() == 5 && "1001".equals(p.getFid())) {
                            RoomManager.getPacketMgr().getPacketRob(sid, uid, "2002", String.valueOf(p.getId()));
                        }
                    }
                }

                @Override
                public void onPacketRob(boolean success, int status, QTPacket packet, String msg) {
                    // Only a successful rob of gift 1, the heart, counts.
                    robbed[0] = success && packet.getGid() == 1;
                }
            });
            RoomManager.getPacketMgr().sendPacket(sid, uid, "2002", "111", "0");
            assertTrue(Idle.until(() -> robbed[0], 5000));
            reloadBag();
            // One heart more than before shows the rob put the gift in the bag.
            assertEquals(hearts + 1, held("1"));

            // more than held is refused before any request; what is held goes to the singer
            RoomManager.getGiftMgr().sendGiftCount(uid, sid, "2002", "1", (int) hearts + 2);
            RoomManager.getGiftMgr().sendGiftCount(uid, sid, "2002", "1", 1);
            assertTrue(Idle.until(() -> bagSent.size() == 1 && gifts.size() == 1, 5000));
            assertEquals("true:1x1", bagSent.get(0));
            // The bag send is also echoed as notifygift from 1001, with gift 1 and count 1.
            assertEquals("1001|1|1", gifts.get(0).optString("fid") + "|" + gifts.get(0).optString("gid") + "|"
                    + gifts.get(0).optString("cnt"));
            // Back to the count before the packet: hearts + 1 - 1.
            assertEquals(hearts, held("1"));
        }
    }

    /** An effect the parser downloads has its download stream closed once it is read. */
    @Test
    public void anEffectDownloadedForTheParserHasItsStreamClosed() throws MalformedURLException {
        // One-element arrays let the anonymous classes set these flags.
        boolean[] closed = new boolean[1];
        boolean[] parsed = new boolean[1];
        // The URL gets its own handler: connect does nothing and the stream is one in-memory byte
        // whose close sets the flag, so no network is used for this address.
        URL url = new URL(null, "http://127.0.0.1:9/gift/effect/8.svga?var=1", new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return new HttpURLConnection(u) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream(new byte[] {1}) {
                            @Override
                            public void close() {
                                closed[0] = true;
                            }
                        };
                    }
                };
            }
        });
        RoomManager.getGiftMgr().getSvgaParser(RuntimeEnvironment.getApplication()).decodeFromURL(url,
                new SVGAParser.ParseCompletion() {
                    // Both callbacks set parsed, so the test waits for parsing to end whatever its
                    // result.
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        parsed[0] = true;
                    }

                    @Override
                    public void onError() {
                        parsed[0] = true;
                    }
                });
        assertTrue(Idle.until(() -> parsed[0], 5000));
        // Checked only after parsing ends, since the stream is expected to be closed once it has
        // been read.
        assertTrue(closed[0]);
    }
}
