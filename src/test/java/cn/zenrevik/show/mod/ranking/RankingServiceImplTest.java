/*
 * Checks that a gift raises both the singer's hour rank and the sender's day rank by the same
 * amount. The test loads both ranks, sends gift "2" once to room 2003, reloads both ranks, and
 * compares coin totals per nickname. coins builds those totals from each callback's list. Singer
 * ranks arrive through onAllRankLoaded and user ranks through onAllRankUpdated, each into its own
 * list of maps.
 */
package cn.zenrevik.show.mod.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.base.bean.ranking.QTAllRankBean;
import cn.zenrevik.show.callback2.AllRankAdapter;
import cn.zenrevik.show.callback2.GraffitiAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class RankingServiceImplTest {

    /**
     * One coin map per singer-rank callback, keyed by nickname; index 0 is the state before the
     * gift and index 1 the state after it.
     */
    private final List<Map<String, Long>> singerRanks = new ArrayList<>();
    private final List<Map<String, Long>> userRanks = new ArrayList<>();
    private final List<String> periods = new ArrayList<>();
    private boolean sent;

    /**
     * Asserts that rows are numbered 1, 2, 3 in order and that their coins never rise: ranks 1 and
     * 2 with 50 and 30 pass, while 30 then 50 fails. It then maps each nickname to its coins.
     */
    private static Map<String, Long> coins(List<QTAllRankBean> ranks) {
        Map<String, Long> coins = new HashMap<>();
        long last = Long.MAX_VALUE;
        for (int i = 0; i < ranks.size(); i++) {
            QTAllRankBean r = ranks.get(i);
            assertEquals(i + 1, r.getRank());
            assertTrue("ranked by coins", r.getCoin() <= last);
            last = r.getCoin();
            coins.put(r.getNickName(), r.getCoin());
        }
        return coins;
    }

    @Test
    public void aGiftSentMovesTheSingerAndTheSenderUpTheirRanks() {
        try (RoomHost host = RoomHost.start()) {
            host.attach(ObserverType.OBSERVER_QT_RANKING, new AllRankAdapter() {
                @Override
                public void onAllRankLoaded(boolean success, List<QTAllRankBean> ranks, long systm, String period) {
                    periods.add(period);
                    singerRanks.add(coins(ranks));
                }

                @Override
                public void onAllRankUpdated(boolean success, List<QTAllRankBean> ranks, long systm, String period) {
                    userRanks.add(coins(ranks));
                }
            });
            host.attach(ObserverType.OBSERVER_QT_GIFT, new GraffitiAdapter() {
                @Override
                public void onGiftSent(boolean success, String gid, long count, int status) {
                    sent = success;
                }
            });
            host.login("13800000001", "lin123");
            // Waits until the login info holds a coin value, before any rank request or gift is
            // sent.
            assertTrue(Idle.until(() -> RoomManager.getUserInfoMgr().getLoginInfo().getCoin() != null, 5000));
            RankingService ranks = RoomManager.getRankMgr();
            ranks.requestSingerRank("gethourrank");
            ranks.requestUserRank("getdayrank");
            assertTrue(Idle.until(() -> singerRanks.size() == 1 && userRanks.size() == 1, 5000));

            RoomManager.getGiftMgr().sendGift(RoomManager.getUserInfoMgr().getCurrentUserId(),
                    RoomManager.getUserInfoMgr().getSessionId(), "2003", "2", 1);
            assertTrue(Idle.until(() -> sent, 5000));
            ranks.requestSingerRank("gethourrank");
            ranks.requestUserRank("getdayrank");
            assertTrue(Idle.until(() -> singerRanks.size() == 2 && userRanks.size() == 2, 5000));
            assertEquals(List.of("gethourrank", "gethourrank"), periods);
            assertEquals(singerRanks.get(0).getOrDefault("Cici", 0L) + 10, (long) singerRanks.get(1).get("Cici"));
            assertEquals(userRanks.get(0).getOrDefault("Lin", 0L) + 10, (long) userRanks.get(1).get("Lin"));
        }
    }
}
