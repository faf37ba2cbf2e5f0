/*
 * Signs in test accounts through Accounts.login and RoomHost, and checks the follow module's
 * results as they are delivered to observers. Each callback appends its list, or null on failure,
 * so a list's size counts callbacks, and the tests wait on those sizes before asserting. The first
 * test attaches to ObserverManager itself and detaches in finally, so its observer does not
 * outlive the test. The second attaches through RoomHost and switches accounts partway through, to
 * see the follow from the followed singer's side as well.
 */
package cn.zenrevik.show.mod.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.callback2.UserPageListAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Following a singer from his room (the follow state, the user centre's follow and fans
 * pages) and the three tabs of the contacts screen (mutual follows, follows, fans) as the follow
 * module loads them from the backend for the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationServiceImplTest {

    /**
     * Maps user-page entries to their string ids, keeping their order, for comparison with
     * List.of.
     */
    private static List<String> ids(List<UserPageInfo> users) {
        List<String> ids = new ArrayList<>();
        for (UserPageInfo u : users) {
            ids.add(u.getId());
        }
        return ids;
    }

    /**
     * Does the same for follow beans, whose uid is a Long, hence List.of(2003L) and List.of(1002L)
     * in the assertions.
     */
    private static List<Long> uids(List<QTFollowBean> beans) {
        List<Long> uids = new ArrayList<>();
        for (QTFollowBean b : beans) {
            uids.add(b.getUid());
        }
        return uids;
    }

    @Test
    public void contactsTabsListMutualFollowsFollowsAndFans() {
        // Accounts.login returns the user id that each fetch below takes as its first argument.
        String lin = Accounts.login("13800000001", "lin123");
        String sid = RoomManager.getUserInfoMgr().getSessionId();
        List<List<UserPageInfo>> friends = new ArrayList<>();
        List<List<UserPageInfo>> follows = new ArrayList<>();
        List<List<UserPageInfo>> fans = new ArrayList<>();
        UserPageListAdapter tabs = new UserPageListAdapter() {
            @Override
            public void onVisitorsLoaded(boolean success, ArrayList<UserPageInfo> list) {
                // The mutual-follow tab arrives through onVisitorsLoaded.
                friends.add(success ? list : null);
            }

            @Override
            public void onFollowsLoaded(boolean success, ArrayList<UserPageInfo> list) {
                follows.add(success ? list : null);
            }

            @Override
            public void onFansLoaded(boolean success, ArrayList<UserPageInfo> list) {
                fans.add(success ? list : null);
            }
        };
        // Attached before the three fetches, so no callback can arrive before the observer exists.
        ObserverManager.attach(ObserverType.OBSERVER_QT_RELATIONSHIP, tabs);
        try {
            RoomManager.getFollowMgr().fetchMutualFollowList(lin, sid);
            RoomManager.getFollowMgr().fetchFollowList(lin, sid, 1, 20);
            RoomManager.getFollowMgr().fetchFansList(lin, sid, 1, 20);
            assertTrue(Idle.until(() -> friends.size() == 1 && follows.size() == 1 && fans.size() == 1, 5000));

            assertEquals(List.of("2001"), ids(friends.get(0)));
            assertEquals("Aria", friends.get(0).get(0).getNickname());
            assertEquals(List.of("2001"), ids(follows.get(0)));
            // Fans are compared as sorted sets, since the order they come back in is not checked.
            assertEquals(new TreeSet<>(List.of("2001", "2002")), new TreeSet<>(ids(fans.get(0))));

            // Page 2 with a page size of 1 gives the second of Lin's two fans, so the list holds
            // exactly one entry.
            RoomManager.getFollowMgr().fetchFansList(lin, sid, 2, 1);
            assertTrue(Idle.until(() -> fans.size() == 2, 5000));
            assertEquals(1, fans.get(1).size());
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_QT_RELATIONSHIP, tabs);
        }
    }

    @Test
    public void followTogglesTheFollowStateAndTheListsOfBothSides() {
        List<String> results = new ArrayList<>();
        List<List<QTFollowBean>> lists = new ArrayList<>();
        // An array, so that the anonymous adapter can increment it; only successful loads of the
        // followed uids are counted.
        int[] focusLoads = new int[1];
        RoomSocialAdapter observer = new RoomSocialAdapter() {
            @Override
            public void onSettingResult(boolean success, String type, String msg) {
                results.add(success + ":" + type);
            }

            @Override
            public void onMyFocusUidList(boolean success) {
                focusLoads[0] += success ? 1 : 0;
            }

            @Override
            public void onFollowListMore(boolean refresh, boolean success, ArrayList<QTFollowBean> follows) {
                lists.add(success ? follows : null);
            }

            @Override
            public void onFollowersLoaded(boolean success, ArrayList<QTFollowBean> fans) {
                lists.add(success ? fans : null);
            }
        };
        try (RoomHost host = RoomHost.start()) {
            host.attach(ObserverType.OBSERVER_QT_USER_INFO, observer);
            host.login("13800000002", "mo456");
            // the uids followed are loaded once signed in
            assertTrue(Idle.until(() -> focusLoads[0] > 0, 5000));
            RelationService follows = RoomManager.getFollowMgr();
            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
            String sid = RoomManager.getUserInfoMgr().getSessionId();
            // Mo starts out not following 2003.
            assertFalse(follows.isFollowed("2003"));

            // Type "1" follows and type "2" unfollows, as the later call and its "true:2" result
            // show.
            follows.follow(sid, uid, "2003", "1");
            assertTrue(Idle.until(() -> results.size() == 1, 5000));
            assertEquals("true:1", results.get(0));
            // isFollowed is polled rather than read once, so it may turn true some time after the
            // result callback.
            assertTrue(Idle.until(() -> follows.isFollowed("2003"), 5000));
            // following again is refused by the server and still reported as followed
            follows.follow(sid, uid, "2003", "1");
            assertTrue(Idle.until(() -> results.size() == 2, 5000));
            assertEquals("true:1", results.get(1));
            assertTrue(Idle.until(() -> follows.isFollowed("2003"), 5000));

            follows.fetchFollowList(true, sid, uid, 1, 20);
            assertTrue(Idle.until(() -> lists.size() == 1, 5000));
            // Mo's follow list now holds only Cici's uid 2003, shown with livestatus 0.
            assertEquals(List.of(2003L), uids(lists.get(0)));
            assertEquals("Cici", lists.get(0).get(0).getNickname());
            assertEquals(0, lists.get(0).get(0).getLivestatus());

            // Signing in as singer 2003 shows the other side: that account's fans list, delivered
            // through onFollowersLoaded, holds only Mo's uid 1002.
            host.login("13900000003", "song2003");
            RoomManager.getQTUserInfoMgr().getMyFansList(RoomManager.getUserInfoMgr().getSessionId(),
                    RoomManager.getUserInfoMgr().getCurrentUserId(), 1, 20);
            assertTrue(Idle.until(() -> lists.size() == 2, 5000));
            assertEquals(List.of(1002L), uids(lists.get(1)));

            // Back as Mo; the uid read earlier still applies because the same account signs in
            // again.
            host.login("13800000002", "mo456");
            // signed in again, the follow shows once the followed uids are loaded
            assertTrue(Idle.until(() -> follows.isFollowed("2003"), 5000));
            // The session id is read afresh, because the new login has replaced the one held in
            // sid.
            follows.follow(RoomManager.getUserInfoMgr().getSessionId(), uid, "2003", "2");
            assertTrue(Idle.until(() -> results.size() == 3, 5000));
            assertEquals("true:2", results.get(2));
            assertTrue(Idle.until(() -> !follows.isFollowed("2003"), 5000));
        }
    }
}
