package cn.zenrevik.base.upgrade;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import cn.zenrevik.base.upgrade.util.ApkInstaller;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.live.App;
import cn.zenrevik.mod.notify.NotifyIntents;
import cn.zenrevik.show.base.net.DownloadCallback;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The app's own ("base") notifications, which announce an upgrade. init checks the server for an
 * upgrade, posts the notification when one is due and downloads the release; tapping it opens the
 * main screen, which hands the intent to handle, and handle offers the upgrade in an UpgradeDialog.
 */
public final class BaseNotifyHandler {

    private static final String TAG = "BaseNotifyHandler";

    private static final String CHANNEL_ID = "upgrade";

    private static final int NOTIFICATION_ID = 1001;

    private static UpgradeConfig config;

    private BaseNotifyHandler() {
    }

    private static synchronized UpgradeConfig getConfig() {
        if (config == null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("version", AppInfo.getVersionName());
            params.put("src", AppInfo.getApkFileName());
            config = new UpgradeConfig(App.getInstance(), LiveUrls.buildUpgradeConfigUrl(params),
                    AppInfo.getChannel());
        }
        return config;
    }

    /**
     * Asks the server for the upgrade config in the background. When the stored version is newer
     * than the app, the release is downloaded (see download) and, when it is due (see
     * isPromptDue), the upgrade notification is posted.
     */
    public static void init() {
        final UpgradeConfig upgradeConfig = getConfig();
        upgradeConfig.checkUpdateAsync(new UpgradeCheckCallback() {
            @Override
            public void onResult(boolean result) {
                AppLogger.info(TAG, "upgrade check result = " + result);
                if (result && upgradeConfig.isUpdateAvailable()) {
                    if (isPromptDue(upgradeConfig)) {
                        postUpgradeNotification(App.getInstance(), upgradeConfig);
                    }
                    download(upgradeConfig);
                }
            }
        });
    }

    /**
     * An upgrade is announced inside its time window (server seconds; an end of 0 means no end),
     * and then either when it is forced or at most once a day until it was shown the stored
     * number of times.
     */
    private static boolean isPromptDue(UpgradeConfig upgradeConfig) {
        long nowSeconds = System.currentTimeMillis() / 1000;
        if (nowSeconds < upgradeConfig.getStartTime()
                || (upgradeConfig.getEndTime() > 0 && nowSeconds > upgradeConfig.getEndTime())) {
            return false;
        }
        if (upgradeConfig.isForce()) {
            return true;
        }
        int maxTimes;
        try {
            maxTimes = Integer.parseInt(upgradeConfig.getSize());
        } catch (NumberFormatException e) {
            maxTimes = 5;
        }
        return upgradeConfig.getPromptedTimes() < maxTimes && upgradeConfig.isShowTimeExpired();
    }

    /**
     * Downloads the release to the APK path on Wi-Fi (on another network only when its reminder is
     * due) unless it is there already, and records it as the install path, so that OK on the
     * upgrade dialog installs it.
     */
    private static void download(final UpgradeConfig upgradeConfig) {
        if (upgradeConfig.isDownloadReady()
                || !(NetworkStateUtil.isWifi() || upgradeConfig.shouldRemindNoWifi())) {
            return;
        }
        final String apkPath = upgradeConfig.getApkPath();
        new HttpSession().downloadAsync(upgradeConfig.getSource(), apkPath, new DownloadCallback() {
            @Override
            public void onFinish(HttpSession session, HttpResponse response) {
                upgradeConfig.setInstallPath(apkPath);
            }

            @Override
            public void onFailed(HttpSession session, HttpResponse response) {
                AppLogger.error(TAG, "upgrade download failed: " + response.errorMessage);
            }
        });
    }

    private static void postUpgradeNotification(Context context, UpgradeConfig upgradeConfig) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = NotifyIntents.createUpgradeIntent(upgradeConfig.getHint());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(appName)
                .setContentText(upgradeConfig.getHint())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());

        upgradeConfig.incrementPromptedTimes();
        upgradeConfig.setLastShowTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    /**
     * Handles a tapped base notification: offers the upgrade in a dialog over the given screen.
     * OK installs the downloaded package when it is ready and verified, and otherwise opens the
     * download address in the browser. A forced upgrade cannot be dismissed with the back key.
     */
    public static void handle(Context context, Intent intent) {
        final UpgradeConfig upgradeConfig = getConfig();
        if (!upgradeConfig.isUpdateAvailable()) {
            AppLogger.info(TAG, "no upgrade stored, notification ignored");
            return;
        }
        final Context ctx = context;
        final UpgradeDialog dialog = new UpgradeDialog(context);
        dialog.setMessage(upgradeConfig.getHint());
        dialog.setCancelable(!upgradeConfig.isForce());
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upgradeConfig.isDownloadReady()) {
                    ApkInstaller.installApk(upgradeConfig.getInstallPath());
                } else {
                    openUrl(ctx, upgradeConfig.getSource());
                }
                if (!upgradeConfig.isForce()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens this app's page in the app store. Without a store app, the upgrade download address
     * is opened instead when one is stored.
     */
    public static void openAppPage() {
        Context context = App.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.error(TAG, "no app store: " + e);
            openUrl(context, getConfig().getSource());
        }
    }

    private static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.error(TAG, "cannot open " + url + ": " + e);
        }
    }
}
