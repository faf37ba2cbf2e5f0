package cn.zenrevik.show.mod.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class RelationServiceImplTest {

    private final List<String> results = new ArrayList<>();
    private final List<List<QTFollowBean>> lists = new ArrayList<>();
    private int focusLoads;

    private final RoomSocialAdapter observer = new RoomSocialAdapter() {
        @Override
        public void onSettingResult(boolean success, String type, String msg) {
            results.add(success + ":" + type);
        }

        @Override
        public void onListEmpty(boolean success) {
            focusLoads += success ? 1 : 0;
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

    private static List<Long> uids(List<QTFollowBean> beans) {
        List<Long> uids = new ArrayList<>();
        for (QTFollowBean b : beans) {
            uids.add(b.getUid());
        }
        return uids;
    }

    @Test
    public void followTogglesTheFollowStateAndTheListsOfBothSides() {
        try (RoomHost host = RoomHost.start()) {
            host.attach(ObserverType.OBSERVER_QT_USER_INFO, observer);
            host.login("13800000002", "mo456");
            // the uids followed are loaded once signed in
            assertTrue(Idle.until(() -> focusLoads > 0, 5000));
            RelationService follows = RoomManager.getFollowMgr();
            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
            String sid = RoomManager.getUserInfoMgr().getSessionId();
            assertFalse(follows.isFollowed("2003"));

            follows.follow(sid, uid, "2003", "1");
            assertTrue(Idle.until(() -> results.size() == 1, 5000));
            assertEquals("true:1", results.get(0));
            assertTrue(Idle.until(() -> follows.isFollowed("2003"), 5000));
            // following again is refused by the server and still reported as followed
            follows.follow(sid, uid, "2003", "1");
            assertTrue(Idle.until(() -> results.size() == 2, 5000));
            assertEquals("true:1", results.get(1));
            assertTrue(Idle.until(() -> follows.isFollowed("2003"), 5000));

            follows.fetchFollowList(true, sid, uid, 1, 20);
            assertTrue(Idle.until(() -> lists.size() == 1, 5000));
            assertEquals(List.of(2003L), uids(lists.get(0)));
            assertEquals("Cici", lists.get(0).get(0).getNickname());
            assertEquals(0, lists.get(0).get(0).getLivestatus());

            host.login("13900000003", "song2003");
            RoomManager.getQTUserInfoMgr().getMyFansList(RoomManager.getUserInfoMgr().getSessionId(),
                    RoomManager.getUserInfoMgr().getCurrentUserId(), 1, 20);
            assertTrue(Idle.until(() -> lists.size() == 2, 5000));
            assertEquals(List.of(1002L), uids(lists.get(1)));

            host.login("13800000002", "mo456");
            // signed in again, the follow shows once the followed uids are loaded
            assertTrue(Idle.until(() -> follows.isFollowed("2003"), 5000));
            follows.follow(RoomManager.getUserInfoMgr().getSessionId(), uid, "2003", "2");
            assertTrue(Idle.until(() -> results.size() == 3, 5000));
            assertEquals("true:2", results.get(2));
            assertTrue(Idle.until(() -> !follows.isFollowed("2003"), 5000));
        }
    }
}
