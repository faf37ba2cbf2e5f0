/*
 * Handles the broadcast sent when a push notification is tapped. It logs a push_click page view
 * and records the time of the first such tap. It then opens SplashActivity if MainActivity has no
 * live instance, or MainActivity otherwise, copying the broadcast's extras into that intent.
 */
package cn.zenrevik.ui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.live.activities.SplashActivity;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.StatReporter;

/**
 * 点击通知栏时的操作
 */
public class KwNotifyReceiver extends BroadcastReceiver {
    public static final String RECEIVER_CLASS = "cn.zenrevik.ui.push.KwNotifyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        StatReporter.logPageView("push_click");


        long temp = ConfigMgr.getLong("appconfig", "pic_temp_web_h5", 0L);
        // Only a zero value is overwritten, so later taps keep the first recorded time.
        if (temp == 0) {

            ConfigMgr.setLong("appconfig", "pic_temp_web_h5", System.currentTimeMillis(), false);
        }

        if (MainActivity.getInstance() == null) {
            Intent intentMain = new Intent(context, SplashActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an Activity.
            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentMain.putExtras(intent.getExtras());

            context.startActivity(intentMain);
        } else {
            Intent intentMain = new Intent(context, MainActivity.class);

            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentMain.putExtras(intent.getExtras());

            context.startActivity(intentMain);
        }
    }
}
