package cn.zenrevik.base.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.test.Idle;

@RunWith(RobolectricTestRunner.class)
public class BaseNotifyHandlerTest {

    /**
     * A5: at start the upgrade config is asked for; a release newer than the app (2.1.1.0) is
     * announced with its hint, and on the same day a second check announces nothing more.
     */
    @Test
    public void aNewerReleaseIsAnnouncedOnceADay() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // A new process: the config an earlier test's app kept (with its own preferences) is gone.
        ReflectionHelpers.setStaticField(BaseNotifyHandler.class, "config", null);
        BaseNotifyHandler.init();
        Idle.until("the upgrade notification", () -> shadowOf(notifications).size() == 1);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Version 2.2.0.0: faster rooms and new gifts", shadowOf(n).getContentText().toString());

        notifications.cancelAll();
        BaseNotifyHandler.init();
        UpgradeConfig config = new UpgradeConfig(context, "", "");
        Idle.until("the prompt counted", () -> config.getPromptedTimes() == 1 && !config.isShowTimeExpired());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }
}
