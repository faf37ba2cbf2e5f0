/*
 * Checks two singer lists seen from inside a room: the side menu's online singers and the follow
 * manager's recommended singers. Both observers append the names from each result, or null on
 * failure, to lists, so the list's size tells which result has arrived. The side menu must return
 * one expected name; the recommendation must hold exactly two expected names in any order.
 */
package cn.zenrevik.show.mod.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class SideMenuManagerTest {

    /**
     * One entry per list callback, in arrival order. A null entry marks a failed load.
     */
    private final List<List<String>> lists = new ArrayList<>();

    private static List<String> names(List<Singer> singers) {
        List<String> names = new ArrayList<>();
        for (Singer s : singers) {
            names.add(s.getName());
        }
        return names;
    }

    @Test
    public void theDrawerListsTheOtherSingersOnAirAndTheEndPageRecommendsThem() {
        try (RoomHost host = RoomHost.start()) {
            // The cast gives the lambda its target type. The lambda ignores the first argument and
            // records only success and names.
            host.attach(ObserverType.OBSERVER_SIDEMENU, (SideMenuListener) (success, first, singers) ->
                    lists.add(success ? names(singers) : null));
            host.attach(ObserverType.OBSERVER_QT_USER_INFO, new RoomSocialAdapter() {
                @Override
                public void onSingersLoaded(boolean success, ArrayList<Singer> singers) {
                    lists.add(success ? names(singers) : null);
                }
            });
            host.login("13800000001", "lin123");
            host.enter("2001");
            RoomManager.getSideMenuMgr().loadOnlineSingers("2001", 1, 20, true);
            // The first entry must come from the side-menu load, since nothing else has been
            // requested yet.
            assertTrue(Idle.until(() -> lists.size() == 1, 5000));
            assertEquals(List.of("Bo"), lists.get(0));

            RoomManager.getFollowMgr().loadRecommendSingers(RoomManager.getUserInfoMgr().getCurrentUserId(), "1", "100");
            assertTrue(Idle.until(() -> lists.size() == 2, 5000));
            // containsAll together with the size check means both names appear once and nothing
            // else does, whatever the order.
            assertTrue(lists.get(1).containsAll(List.of("Aria", "Bo")));
            assertEquals(2, lists.get(1).size());
        }
    }
}
