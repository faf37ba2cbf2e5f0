/*
 * Checks ConfigMgr's static get and set calls by section and key. Each type must round-trip, a
 * lookup in another section or of another type must miss, and only a put with the broadcast flag
 * set may reach OBSERVER_CONF observers. Keys carry System.nanoTime so that values left in the
 * shared store by earlier tests cannot satisfy the first default check.
 */
package cn.zenrevik.show.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.callback.ToggleCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;

/**
 * The config store that the start sequence opens (ConfigMgr.init in LiveSdk) and that the session
 * keeps its saved login in: values by section and key, of each type, with defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigMgrTest {

    @Test
    public void getReturnsWhatWasPutUnderThatSectionAndKey() {
        String key = "k" + System.nanoTime();
        // Before any put, the default "none" comes back.
        assertEquals("none", ConfigMgr.getString("a", key, "none"));
        // The last argument false keeps these puts from notifying observers, and a successful set
        // returns true.
        assertTrue(ConfigMgr.setString("a", key, "x", false));
        assertTrue(ConfigMgr.setInt("b", key, 7, false));
        assertEquals("x", ConfigMgr.getString("a", key, "none"));
        assertEquals(7, ConfigMgr.getInt("b", key, -1));
        // another section, or no section, does not see it
        assertEquals("none", ConfigMgr.getString("", key, "none"));
        // Section "a" holds a string under this key and only section "b" holds an int, so an int
        // read in "a" gets the default -1.
        assertEquals(-1, ConfigMgr.getInt("a", key, -1));

        // each type reads back as written; a later put replaces the value
        ConfigMgr.setBoolean("a", key + "b", true, false);
        // 1L << 40 is 1099511627776, beyond the int range, so the round trip shows the full long
        // width is stored.
        ConfigMgr.setLong("a", key + "l", 1L << 40, false);
        ConfigMgr.setFloat("a", key + "f", 2.5f, false);
        assertTrue(ConfigMgr.getBoolean("a", key + "b", false));
        assertEquals(1L << 40, ConfigMgr.getLong("a", key + "l", 0));
        // A delta of 0 is enough, because 2.5 is exactly representable as a float.
        assertEquals(2.5f, ConfigMgr.getFloat("a", key + "f", 0), 0f);
        ConfigMgr.setBoolean("a", key + "b", false, false);
        assertFalse(ConfigMgr.getBoolean("a", key + "b", true));
    }

    @Test
    public void aBroadcastPutTellsTheConfigObservers() {
        final List<String> changed = new ArrayList<>();
        ToggleCallback observer = new ToggleCallback() {
            @Override
            public void onConfigUpdated(boolean success) {
            }

            @Override
            public void onConfigChanged(String section, String key) {
                changed.add(section + "/" + key);
            }

            @Override
            public void onToggleFlag(boolean isToggled, String key, boolean value) {
            }

            @Override
            public void onToggleFlagSecond(boolean isToggled, String key, boolean value) {
            }
        };
        ObserverManager.attach(ObserverType.OBSERVER_CONF, observer);
        try {
            // Only the put with true may notify. After the first change arrives, a further 100 ms
            // would let a "quiet" event appear, and the list must be exactly ["a/loud"] in
            // section/key form.
            ConfigMgr.setString("a", "quiet", "1", false);
            ConfigMgr.setString("a", "loud", "1", true);
            assertTrue(Idle.until(() -> !changed.isEmpty(), 2000));
            Idle.forMillis(100);
            assertEquals(List.of("a/loud"), changed);
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_CONF, observer);
        }
    }
}
