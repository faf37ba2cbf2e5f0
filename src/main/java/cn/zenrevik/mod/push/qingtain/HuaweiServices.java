/*
 * Receives new push tokens from the Huawei HMS push service and passes each one to
 * OfflinePushManager, which stores it and submits it right away.
 */
package cn.zenrevik.mod.push.qingtain;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.mod.im.OfflinePushManager;

import com.huawei.hms.push.HmsMessageService;

public class HuaweiServices extends HmsMessageService {
    private static final String TAG = HuaweiServices.class.getName();

    @Override
    public void onNewToken(String s) {
        AppLogger.debug(TAG, "onNewToken() called with: token = [" + s + "]");
        // submitPushToken takes no argument, so the token has to be stored first.
        OfflinePushManager.getInstance().setPushToken(s);
        OfflinePushManager.getInstance().submitPushToken();
    }
}
