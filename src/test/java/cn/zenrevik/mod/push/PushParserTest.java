/*
 * Sends pass-through push payloads through the push service's receive callback and checks what
 * appears in the notification manager and where a tap leads. Each test turns a JSON string into a
 * UTF-8 transmit message with receive, which waits briefly for the handling to finish. The test
 * then reads the notification back by its id through the Robolectric shadow. Whether the app
 * counts as foreground is decided by the task list that topTask installs, so each test sets it
 * before receiving. The PlayedRingtone shadow replaces Ringtone for the whole class, and its
 * static play count is kept across tests, so eachPushRings measures a difference rather than an
 * absolute count.
 */
package cn.zenrevik.mod.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.base.bean.PushMessage;
import cn.zenrevik.show.callback2.PushMessageAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.ui.user.setting.LiveRemindSettings;
import cn.zenrevik.mod.notify.NotifyIntents;
import cn.zenrevik.ui.push.KwNotifyReceiver;
import cn.zenrevik.test.Idle;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotification;

/**
 * J2: a pass-through push payload from the push service, parsed and shown as a notification whose
 * tap opens the app with the push's extras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushParserTest.PlayedRingtone.class)
public class PushParserTest {

    /**
     * The tests look up shown notifications by id on this manager's shadow.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Puts another app's task on top, as when the push arrives with the app in the background. */
    private void topTask(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        // setTasks replaces the whole list, so this single task is the only running task the code
        // under test sees, and its top activity's package decides foreground or background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * The message is addressed to this app's package and handed straight to the service's
     * callback, without going through the push SDK. The 50 ms wait lets posted or background
     * handling finish before the test reads notifications.
     */
    private void receive(String payload) {
        new GetuiIntentService().onReceiveMessageData(app, new GTTransmitMessage("app", "task1", "msg1",
                payload.getBytes(StandardCharsets.UTF_8), app.getPackageName(), "cid"));
        Idle.forMillis(50);
    }

    @Test
    public void backgroundPushIsNotifiedAndItsTapOpensTheAppWithThePushExtras() {
        // MainActivity is started first so an instance is alive when the tap is handled. The loop
        // drains the activities it launched itself, so the later getNextStartedActivity returns
        // only the one opened by the tap.
        Robolectric.buildActivity(MainActivity.class).setup();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started by the main activity itself
        }
        topTask("com.example.other");
        // With id 7, type 1 and a web link, the test expects notification 7 on the "tuikit"
        // channel, titled from ntitle and with text as its body.
        receive("{\"cmd\":\"10\",\"type\":\"1\",\"link\":\"http://h5.example/event.html\","
                + "\"text\":\"The summer contest starts now\",\"ntitle\":\"Summer contest\",\"id\":7}");

        Notification n = shadowOf(notifications).getNotification(7);
        assertNotNull(n);
        ShadowNotification shown = shadowOf(n);
        assertEquals("Summer contest", shown.getContentTitle());
        assertEquals("The summer contest starts now", shown.getContentText());
        assertEquals("tuikit", n.getChannelId());

        // The PendingIntent's saved intent targets KwNotifyReceiver, and calling its onReceive
        // directly plays the broadcast that a real tap would send.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(KwNotifyReceiver.class.getName(), tap.getComponent().getClassName());
        new KwNotifyReceiver().onReceive(app, tap);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the app's main activity is still alive behind the other app, so the tap goes to it
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The opened intent must carry the push type, the URL notify type chosen from type 1, the
        // link unchanged, and the notification title.
        assertEquals(NotifyIntents.TYPE_PUSH, NotifyIntents.getType(opened));
        assertEquals(NotifyIntents.NOTIFY_TYPE_URL, NotifyIntents.getNotifyType(opened));
        assertEquals("http://h5.example/event.html", NotifyIntents.getLink(opened));
        assertEquals("Summer contest", NotifyIntents.getTitle(opened));
    }

    @Test
    public void malformedPayloadIsDroppedAndMissingFieldsTakeDefaults() {
        topTask("com.example.other");
        // A truncated JSON object and the literal null must both be dropped, with no notification
        // posted and no exception escaping receive.
        receive("{\"ntitle\":\"broken\"");
        receive("null");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // no id: notification 0; type 2 (a room): the high-importance channel, and a tap enters the room
        receive("{\"type\":\"2\",\"link\":\"2001\",\"ntitle\":\"Aria is live\"}");
        // With no id field, the notification id falls back to 0, and the missing text becomes an
        // empty body rather than null.
        Notification n = shadowOf(notifications).getNotification(0);
        assertNotNull(n);
        // Type 2 selects the "tuikit1" channel instead of "tuikit".
        assertEquals("tuikit1", n.getChannelId());
        assertEquals("", shadowOf(n).getContentText());
        // For a room push, the link holds the room id, here 2001, and passes unchanged into the
        // tap intent.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifyIntents.NOTIFY_TYPE_ROOM, NotifyIntents.getNotifyType(tap));
        assertEquals("2001", NotifyIntents.getLink(tap));
    }

    /** A push that arrives while the app has no running task is shown as a notification. */
    @Test
    public void pushWithNoRunningTaskIsNotified() {
        // No topTask call here, so the shadow ActivityManager reports no tasks, and this case must
        // still be treated as background.
        receive("{\"type\":\"2\",\"link\":\"2001\",\"ntitle\":\"Aria is live\",\"id\":8}");
        assertNotNull(shadowOf(notifications).getNotification(8));
    }

    /** J2: of two pushes shown, each notification's tap opens its own push, not the newest. */
    @Test
    public void eachNotificationOpensItsOwnPush() {
        topTask("com.example.other");
        receive("{\"type\":\"2\",\"link\":\"2001\",\"ntitle\":\"Aria is live\",\"id\":5}");
        receive("{\"type\":\"2\",\"link\":\"2002\",\"ntitle\":\"Bo is live\",\"id\":6}");
        // Each notification's own saved intent is read. If the second push had overwritten a
        // shared PendingIntent's extras, both taps would carry 2002.
        assertEquals("2001", NotifyIntents.getLink(shadowOf(shadowOf(notifications).getNotification(5).contentIntent).getSavedIntent()));
        assertEquals("2002", NotifyIntents.getLink(shadowOf(shadowOf(notifications).getNotification(6).contentIntent).getSavedIntent()));
    }

    @Test
    public void foregroundPushGoesToTheReminderBannerOnlyWhenRemindersAreOn() {
        // The app's own package on top makes the push foreground, so it is routed to the follow
        // observers instead of the notification manager.
        topTask(app.getPackageName());
        List<PushMessage> banner = new ArrayList<>();
        PushMessageAdapter follow = new PushMessageAdapter() {
            @Override
            public void onPushMessage(boolean success, PushMessage message) {
                banner.add(message);
            }
        };
        // The adapter records every message delivered to OBSERVER_FOLLOW. It is detached in
        // finally so that a failed assertion does not leave it attached.
        ObserverManager.attach(ObserverType.OBSERVER_FOLLOW, follow);
        try {
            LiveRemindSettings.getInstance().setEnabled(false);
            // Saving after each change keeps the stored setting in step with the in-memory one
            // before the push arrives.
            LiveRemindSettings.getInstance().saveToPrefs();
            receive("{\"type\":\"2\",\"link\":\"2001\",\"ntitle\":\"Aria is live\",\"id\":3}");
            assertTrue(banner.isEmpty());

            LiveRemindSettings.getInstance().setEnabled(true);
            LiveRemindSettings.getInstance().saveToPrefs();
            // With reminders on, the same payload reaches the banner exactly once, with link 2001
            // and id 3 parsed, and notification 3 is never posted.
            receive("{\"type\":\"2\",\"link\":\"2001\",\"ntitle\":\"Aria is live\",\"id\":3}");
            assertEquals(1, banner.size());
            assertEquals("2001", banner.get(0).getLink());
            assertEquals(3, banner.get(0).getId());
            assertNull(shadowOf(notifications).getNotification(3));
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_FOLLOW, follow);
        }
    }

    /** The phone's notification sound: counts how often it plays; each play has ended by the next push. */
    @Implements(Ringtone.class)
    public static class PlayedRingtone {
        static int plays;

        @Implementation
        protected boolean createLocalMediaPlayer() {
            return true;
        }

        @Implementation
        protected void play() {
            plays++;
        }

        @Implementation
        protected boolean isPlaying() {
            // Never reporting a sound as still playing means an earlier play cannot hold back the
            // next one.
            return false;
        }
    }

    /** Each background push more than a second after the last one rings, not only the first. */
    @Test
    public void eachPushRings() {
        topTask("com.example.other");
        int before = PlayedRingtone.plays;
        // Waiting 1100 ms before each push places it more than a second after the previous sound.
        // Starting from a count n, two pushes must leave it at exactly n + 2.
        Idle.forMillis(1100);
        receive("{\"type\":\"2\",\"link\":\"2001\",\"ntitle\":\"Aria is live\",\"id\":9}");
        Idle.forMillis(1100);
        receive("{\"type\":\"2\",\"link\":\"2002\",\"ntitle\":\"Bo is live\",\"id\":10}");
        assertEquals(before + 2, PlayedRingtone.plays);
    }
}
