/*
 * Checks that a wired-headset plug and unplug, once the main screen is up, each reach an observer
 * attached for OBSERVER_PLAYMUSIC as one onHeadsetChanged call, true then false. Each step sets
 * the audio route, sends the plug broadcast, and idles until the observer has heard it, so the
 * steps run strictly one after another.
 */
package cn.zenrevik.base.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.callback2.GameConfigObserverAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

@RunWith(RobolectricTestRunner.class)
public class HeadsetPlugReceiverTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /**
     * With the main screen up, plugging a headset in and out is announced to the players
     * (ear monitoring on, then off), from the audio route the device reports.
     */
    @Test
    public void pluggingAHeadsetIsAnnouncedToThePlayers() {
        Context context = RuntimeEnvironment.getApplication();
        // A new process: no receiver left registered (with an earlier test's app).
        ReflectionHelpers.setStaticField(HeadsetPlugReceiver.class, "registered", false);
        Hall.start(new Intent(context, MainActivity.class), true);
        List<Boolean> announced = new ArrayList<>();
        // The observer only collects what it hears; it is attached after the main screen starts,
        // so anything announced while starting is not recorded.
        ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, new GameConfigObserverAdapter() {
            @Override
            public void onHeadsetChanged(boolean enabled) {
                announced.add(enabled);
            }
        });
        AudioManager audio = context.getSystemService(AudioManager.class);
        // The route and the broadcast's "state" extra are set to agree (on with 1, off with 0), so
        // the test passes whichever of the two the receiver reads.
        audio.setWiredHeadsetOn(true);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Delivery is asynchronous, so the test idles until the list grows before it sends the
        // next broadcast.
        Idle.until("the plug announced", () -> announced.size() == 1);
        audio.setWiredHeadsetOn(false);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Idle.until("the unplug announced", () -> announced.size() == 2);
        // Comparing the whole list also proves that each broadcast is announced exactly once and
        // in order.
        assertEquals(List.of(true, false), announced);
    }
}
