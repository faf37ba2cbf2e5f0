/*
 * Drives the data shown in a live room's top bar through RoomManager against the backend that
 * RoomHost hosts, and checks what the observers receive. Each test attaches anonymous adapters to
 * observer types, logs in, enters a room and fires a request. It then uses Idle.until to wait
 * until the matching callback has stored its result in a field of the test. The fields start null
 * or empty, so the waited-on condition also shows that the callback ran. Attaching has to come
 * before the request, or the result would arrive with no observer to catch it.
 */
package cn.zenrevik.show.mod.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.base.bean.QTCurrentGiftInfo;
import cn.zenrevik.show.base.bean.SingerFight;
import cn.zenrevik.show.base.bean.ranking.QTCurrentRankInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.callback2.GraffitiAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.api.RoomHourRankParser;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class AudiencePresenterTest {

    /**
     * Filled by onUserListLoaded and keyed by uid, since the assertions look up "1001" and "2002"
     * directly.
     */
    private LinkedHashMap<String, UserInfo> audience;
    /**
     * Set to the parser only on success, so a failed load leaves it null, the wait never sees a
     * value and the test fails there.
     */
    private RoomHourRankParser hourRank;
    private QTCurrentRankInfo fans;
    private QTCurrentGiftInfo gifts;
    /**
     * Gets one entry per onSingerFightUpdated call, null for a failed update, so its size counts
     * callbacks: the PK test waits for size 1, then for size 2 after the gift.
     */
    private final List<SingerFight> fights = new ArrayList<>();
    /**
     * Set by onGiftSent; the PK test waits on it before reloading the PK info, so the second fight
     * reflects the gift.
     */
    private boolean sent;

    @Test
    public void theTopBarPanelsShowTheAudienceTheHourRankTheFansAndTheGiftsSent() {
        try (RoomHost host = RoomHost.start()) {
            host.attach(ObserverType.OBSERVER_QTLIVE, new SingerFightAdapter() {
                @Override
                public void onUserListLoaded(boolean success, LinkedHashMap<String, UserInfo> users, String msg) {
                    audience = users;
                }
            });
            host.attach(ObserverType.OBSERVER_USERINFO, new UserAssetAdapter() {
                @Override
                public void onHourRankLoaded(boolean fromRoomPage, boolean success, RoomHourRankParser parser) {
                    hourRank = success ? parser : null;
                }
            });
            host.attach(ObserverType.OBSERVER_QT_USER_INFO, new RoomSocialAdapter() {
                @Override
                public void onCurrentRankLoaded(boolean success, QTCurrentRankInfo rank) {
                    fans = rank;
                }

                @Override
                public void onCurrentGiftLoaded(boolean success, boolean refresh, QTCurrentGiftInfo records) {
                    gifts = records;
                }
            });
            // Logging in comes before entering and before reading the user id and session id,
            // which the later requests take as arguments.
            host.login("13800000001", "lin123");
            host.enter("2002");
            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
            String sid = RoomManager.getUserInfoMgr().getSessionId();

            RoomManager.getSwitcher().loadAudienceList();
            assertTrue(Idle.until(() -> audience != null, 5000));
            // the viewers in the chat, with the singer added as role 0
            assertEquals("Lin:1001", audience.get("1001").getNickname() + ":" + audience.get("1001").getChatid());
            // Each nickname:chatid or nickname:role pair checks two fields in one assertion, and a
            // failure message shows both.
            assertEquals("Bo:0", audience.get("2002").getNickname() + ":" + audience.get("2002").getRole());

            RoomManager.getRankMgr().requestHourRank("2002", false);
            assertTrue(Idle.until(() -> hourRank != null, 5000));
            // the singer's own place is among the rows (first, or between the one above and below)
            assertTrue(hourRank.rankList.stream().anyMatch(r -> "2002".equals(r.uid) && "Bo".equals(r.nickname)));

            // Requests the contribution list of room 2002 for the current session; its first row
            // is expected to be Lin with rank "1".
            RoomManager.getQTUserInfoMgr().getRecordContributionList(sid, uid, "2002");
            assertTrue(Idle.until(() -> fans != null, 5000));
            assertEquals("Lin", fans.getDataList().get(0).getNickName());
            assertEquals("1", fans.getDataList().get(0).getRank());

            RoomManager.getQTUserInfoMgr().requestGiftRecords(true, sid, uid, 1, 20);
            assertTrue(Idle.until(() -> gifts != null, 5000));
            List<String> seeded = new ArrayList<>();
            for (int i = 0; i < gifts.getDataList().size(); i++) {
                // Each gift record becomes nickname:giftname x count, so a record of Aria sending
                // 5 Rose reads "Aria:Rosex5".
                seeded.add(gifts.getDataList().get(i).getNickname() + ":" + gifts.getDataList().get(i).getGname()
                        + "x" + gifts.getDataList().get(i).getCnt());
            }
            // containsAll passes whatever the order and however many extra records there are, and
            // the list itself is the message, so a failure prints what came back.
            assertTrue(seeded.toString(), seeded.containsAll(List.of("Aria:Rosex5", "Bo:Heartx20")));
        }
    }

    @Test
    public void aPkRoomShowsTheEnemyAndBothScoresAndAGiftRaisesTheOwnSide() {
        try (RoomHost host = RoomHost.start()) {
            host.attach(ObserverType.OBSERVER_QTLIVE, new SingerFightAdapter() {
                @Override
                public void onSingerFightUpdated(boolean success, SingerFight fight) {
                    fights.add(success ? fight : null);
                }
            });
            host.attach(ObserverType.OBSERVER_QT_GIFT, new GraffitiAdapter() {
                @Override
                public void onGiftSent(boolean success, String gid, long count, int status) {
                    sent = success;
                }
            });
            host.login("13800000001", "lin123");
            host.enter("2001");
            RoomManager.getSwitcher().loadPkRoomInfo();
            assertTrue(Idle.until(() -> fights.size() == 1, 5000));
            SingerFight fight = fights.get(0);
            assertEquals("Bo", fight.enemy.getNickname());
            assertEquals(2, fight.step);
            assertTrue(fight.endtm > fight.fighttm);
            // Identity check: the SingerFight delivered to the observer is the same object that
            // the current room holds.
            assertTrue(fight == RoomManager.getRoomMgr().getCurrentRoomInfo().getSingerFight());

            // Sends gift "1" with count 2 to room 2001; the assertion after the reload ties that
            // count of 2 to a rise of 2 in ownerscore.
            RoomManager.getGiftMgr().sendGift(RoomManager.getUserInfoMgr().getCurrentUserId(),
                    RoomManager.getUserInfoMgr().getSessionId(), "2001", "1", 2);
            assertTrue(Idle.until(() -> sent, 5000));
            RoomManager.getSwitcher().loadPkRoomInfo();
            assertTrue(Idle.until(() -> fights.size() == 2, 5000));
            // The own side grows by exactly 2, so 10 before becomes 12, while compscore stays as
            // it was; the sender Lin now heads the ranklist.
            assertEquals(fight.ownerscore + 2, fights.get(1).ownerscore);
            assertEquals(fight.compscore, fights.get(1).compscore);
            assertEquals("Lin", fights.get(1).ranklist.get(0).getNickname());
        }
    }
}
