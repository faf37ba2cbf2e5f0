package cn.zenrevik.show.mod.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.jx.base.log.AppLogger;

/**
 * Receives the repeating wake alarm that KeepAliveService sets while it holds its locks; each
 * delivery wakes the device for a moment.
 */
public class WakeAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "KeepAliveService";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info(TAG, "wake alarm");
    }
}
