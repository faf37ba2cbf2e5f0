/*
 * Checks that after sign-in and room entry, requestGameConfig loads the room's game and announces
 * it on OBSERVER_GAME. getGameConfig must then hold the expected title, URL ending and screen
 * value. The listener is attached before login, so no visibility event is missed.
 */
package cn.zenrevik.show.mod.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.base.bean.user.GameConfigInfo;
import cn.zenrevik.show.callback.VisibilityListener;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class GameServiceImplTest {

    private final List<Boolean> loaded = new ArrayList<>();

    @Test
    public void theRoomsGameEntryComesFromTheFirstGameOfTheConfig() {
        try (RoomHost host = RoomHost.start()) {
            // loaded collects every visibility value, and the wait below needs a true among them.
            host.attach(ObserverType.OBSERVER_GAME, (VisibilityListener) loaded::add);
            host.login("13800000001", "lin123");
            host.enter("2001");
            RoomManager.getGameMgr().requestGameConfig();
            assertTrue(Idle.until(() -> loaded.contains(true), 5000));
            GameConfigInfo game = RoomManager.getGameMgr().getGameConfig();
            assertEquals("Lucky Wheel", game.getTitle());
            assertTrue(game.getUrl().endsWith("/html/game/wheel.html"));
            assertEquals(1, game.getScreen());
        }
    }
}
