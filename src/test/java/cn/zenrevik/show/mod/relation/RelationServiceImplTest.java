package cn.zenrevik.show.mod.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.callback2.UserPageListAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Idle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * F3: the three tabs of the contacts screen (mutual follows, follows, fans) as the follow module
 * loads them from the backend for the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationServiceImplTest {

    private static List<String> ids(List<UserPageInfo> users) {
        List<String> ids = new ArrayList<>();
        for (UserPageInfo u : users) {
            ids.add(u.getId());
        }
        return ids;
    }

    @Test
    public void contactsTabsListMutualFollowsFollowsAndFans() {
        String lin = Accounts.login("13800000001", "lin123");
        String sid = RoomManager.getUserInfoMgr().getSessionId();
        List<List<UserPageInfo>> friends = new ArrayList<>();
        List<List<UserPageInfo>> follows = new ArrayList<>();
        List<List<UserPageInfo>> fans = new ArrayList<>();
        UserPageListAdapter tabs = new UserPageListAdapter() {
            @Override
            public void onVisitorsLoaded(boolean success, ArrayList<UserPageInfo> list) {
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
        ObserverManager.attach(ObserverType.OBSERVER_QT_RELATIONSHIP, tabs);
        try {
            RoomManager.getFollowMgr().fetchMutualFollowList(lin, sid);
            RoomManager.getFollowMgr().fetchFollowList(lin, sid, 1, 20);
            RoomManager.getFollowMgr().fetchFansList(lin, sid, 1, 20);
            assertTrue(Idle.until(() -> friends.size() == 1 && follows.size() == 1 && fans.size() == 1, 5000));

            assertEquals(List.of("2001"), ids(friends.get(0)));
            assertEquals("Aria", friends.get(0).get(0).getNickname());
            assertEquals(List.of("2001"), ids(follows.get(0)));
            assertEquals(new TreeSet<>(List.of("2001", "2002")), new TreeSet<>(ids(fans.get(0))));

            RoomManager.getFollowMgr().fetchFansList(lin, sid, 2, 1);
            assertTrue(Idle.until(() -> fans.size() == 2, 5000));
            assertEquals(1, fans.get(1).size());
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_QT_RELATIONSHIP, tabs);
        }
    }
}
