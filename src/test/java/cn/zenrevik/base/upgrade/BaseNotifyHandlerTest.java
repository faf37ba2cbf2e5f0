package cn.zenrevik.base.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

@RunWith(RobolectricTestRunner.class)
public class BaseNotifyHandlerTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /**
     * At start the upgrade config is asked for; a release newer than the app (2.1.1.0) is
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

    /** A check whose request fails (nothing listens at the address) reports no upgrade. */
    @Test
    public void aFailedCheckReportsNoUpgrade() {
        UpgradeConfig config = new UpgradeConfig(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/upgrade", "");
        AtomicReference<Boolean> result = new AtomicReference<>();
        config.checkUpdateAsync(result::set);
        Idle.until("the check result", () -> result.get() != null);
        assertFalse(result.get());
    }

    /**
     * On Wi-Fi the start downloads the release the backend offers; OK on the upgrade dialog
     * that its notification opens installs that file.
     */
    @Test
    public void theReleaseIsDownloadedOnWifiAndOkInstallsIt() {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(BaseNotifyHandler.class, "config", null);
        ActivityController<MainActivity> main = Hall.start(new Intent(context, MainActivity.class), true);
        UpgradeConfig config = new UpgradeConfig(context, "", "");
        Idle.until("the release downloaded", () -> config.getInstallPath() != null);
        File apk = new File(config.getInstallPath());
        assertEquals("Qingtian_2.2.0.0.apk", apk.getName());
        assertTrue(apk.length() > 0);
        // the platform finds the release signed with the app's own key (this host signs nothing)
        Signature key = new Signature(new byte[] {1, 2, 3});
        PackageManager pm = context.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] {key};
        PackageInfo archive = new PackageInfo();
        archive.signatures = new Signature[] {key};
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Idle.until("the upgrade notification", () -> shadowOf(notifications).size() == 1);
        main.newIntent(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        Idle.until("the upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started before the tap
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().getPath().endsWith("/kwapk/" + apk.getName()));
    }
}
