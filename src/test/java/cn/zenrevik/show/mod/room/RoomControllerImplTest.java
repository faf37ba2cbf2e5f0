/*
 * Checks the floating-player flow under Robolectric. Entering through the suspension manager fires
 * a show event that names the kept room's owner. After the room manager is cleared, a
 * live-signature refresh for the kept room gives a play event. Clearing the suspension manager
 * fires hide and drops the kept room. Observers append short strings to events, each step waits up
 * to five seconds for its string, and the final equality checks order and count, so an extra or
 * repeated callback fails the test.
 */
package cn.zenrevik.show.mod.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.callback2.TriStateAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class RoomControllerImplTest {

    /**
     * Shared by the anonymous observers and the assertions. JUnit makes a new test instance per
     * method, so it starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void theRoomLeftForTheFloatingPlayerIsShownReplayedFromItsLiveSigAndForgottenOnClose() {
        // try-with-resources closes the host even when an assertion throws.
        try (RoomHost host = RoomHost.start()) {
            host.attach(ObserverType.OBSERVER_QTSUSPENTION, new TriStateAdapter() {
                @Override
                public void onShowSuspension() {
                    // the floating player shows the room kept by the suspension module
                    RoomInfo kept = RoomManager.getSuspensionMgr().getRoomInfo();
                    // Records "show:null" when no room is kept, so the wait for the expected owner
                    // name keeps polling instead of throwing.
                    events.add("show:" + (kept == null ? null : kept.getOwnerInfo().getName()));
                }

                @Override
                public void onHideSuspension() {
                    events.add("hide");
                }
            });
            host.attach(ObserverType.OBSERVER_QTLIVE, new SingerFightAdapter() {
                @Override
                public void onRefreshLiveUrl(boolean success, String msg, String liveUrl) {
                    // Keeps only the part after the last slash, e.g. a URL ending in
                    // "/live/2001.flv" is recorded as "play:true:2001.flv".
                    events.add("play:" + success + ":" + liveUrl.substring(liveUrl.lastIndexOf('/') + 1));
                }
            });
            host.login("13800000001", "lin123");
            host.enter("2001");

            RoomManager.getSuspensionMgr().enterRoom();
            assertTrue(Idle.until(() -> events.contains("show:Aria"), 5000));
            // Clearing the room manager after the show event makes the refresh below depend on the
            // suspension manager's copy of the room.
            RoomManager.getRoomMgr().clearRoom();
            // with no room page open the floating player asks for the stream of the room it kept
            RoomInfo kept = RoomManager.getSuspensionMgr().getRoomInfo();
            // Sends the current user and session with the kept room's video quality and owner id.
            // kept is non-null here because the show event already named an owner.
            RoomManager.getLiveRecordManager().refreshLiveSig(RoomManager.getUserInfoMgr().getCurrentUserId(),
                    RoomManager.getUserInfoMgr().getSessionId(), kept.getVideoQuality(), kept.getOwnerInfo().getId().toString());
            assertTrue(Idle.until(() -> events.contains("play:true:2001.flv"), 5000));

            RoomManager.getSuspensionMgr().clear();
            assertTrue(Idle.until(() -> events.contains("hide"), 5000));
            assertNull(RoomManager.getSuspensionMgr().getRoomInfo());
            assertEquals(List.of("show:Aria", "play:true:2001.flv", "hide"), events);
        }
    }
}
