package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Idle;

/**
 * The program's start: the manifest's App, created by Robolectric, runs LiveSdk's init, which
 * starts the module hub and loads the remote config from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartInitsTheSdkTheHubAndTheRemoteConfig() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertSame(app, LiveSdk.getAppContext());

        // every hub getter returns a module, and the same one on each call (but the hall's small
        // player and the start-data module, which are made on first use because they need the
        // main activity)
        int getters = 0;
        for (Method m : RoomManager.class.getDeclaredMethods()) {
            if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())
                    && m.getName().startsWith("get") && m.getParameterCount() == 0
                    && !m.getName().equals("getSingerPlayer") && !m.getName().equals("getDataMgr")) {
                Object module = m.invoke(null);
                assertNotNull(m.getName(), module);
                assertSame(m.getName(), module, m.invoke(null));
                getters++;
            }
        }
        assertTrue("hub getters: " + getters, getters > 40);

        // the remote config (seeded: privchatlvl 2, showroomrecomd 1, defaultvideoquality 1)
        assertTrue(Idle.until(() -> AppConfig.showRoomRecommend, 5000));
        assertEquals(2, AppConfig.getPrivateChatLevel());
        assertEquals(1, AppConfig.defaultVideoQuality);
        assertTrue(AppConfig.smallOpen);
    }
}
