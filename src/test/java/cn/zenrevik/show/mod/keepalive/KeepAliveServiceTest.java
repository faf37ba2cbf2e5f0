package cn.zenrevik.show.mod.keepalive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Anchor;

/**
 * The keep-alive service that the main screen starts keeps the screen bright and wakes the device
 * every few seconds while the anchor's camera and push run, and lets it sleep once the live page
 * is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    @Test
    public void theDeviceStaysAwakeWhileLiveAndSleepsWhenTheLivePageCloses() {
        // the system creates the service that MainActivity starts and binds
        Robolectric.buildService(KeepAliveService.class).create();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

        Anchor.goLive();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        assertTrue(lock.isHeld());
        assertNotNull("the wake alarm repeats", shadowOf(alarms).getNextScheduledAlarm());

        Anchor.stopLive();
        RoomManager.getLiveRecordManager().release();
        assertFalse(lock.isHeld());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** The service ended by the system while it keeps the device awake leaves no wake alarm. */
    @Test
    public void noWakeAlarmOutlivesTheService() {
        ServiceController<KeepAliveService> service = Robolectric.buildService(KeepAliveService.class).create();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // as the live push and the player do
        KeepAliveService.acquireLocks();
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        service.destroy();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
