package cn.zenrevik.show.mod.im;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.live.App;
import cn.zenrevik.show.base.utils.ScreenUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

/**
 * Hands the device's vendor push token (from the Xiaomi, Huawei or Meizu receiver, or the one
 * Getui reports) to the IM SDK, so that private messages that arrive while the app is not running
 * come as system notifications. The IM SDK takes a token only for a logged-in IM user, so the
 * token is kept here and submitted again after every IM login.
 */
public class OfflinePushManager {
    private static final String TAG = "OfflinePushManager";

    /**
     * The ids the IM console gives the vendor certificates of this app, one per vendor channel
     * (like TencentImService.SDK_APP_ID, this copy of the code does not carry the real values).
     */
    private static final long XIAOMI_BUSINESS_ID = 0;
    private static final long HUAWEI_BUSINESS_ID = 0;
    private static final long MEIZU_BUSINESS_ID = 0;
    private static final long OPPO_BUSINESS_ID = 0;
    private static final long VIVO_BUSINESS_ID = 0;

    private static OfflinePushManager instance;

    private String pushToken;

    private OfflinePushManager() {
    }

    public static synchronized OfflinePushManager getInstance() {
        if (instance == null) {
            instance = new OfflinePushManager();
        }
        return instance;
    }

    /**
     * Keeps the latest token; a later token replaces it.
     */
    public synchronized void setPushToken(String token) {
        AppLogger.debug(TAG, "setPushToken: " + token);
        pushToken = token;
    }

    /**
     * Submits the kept token under the certificate id of this device's vendor. Nothing is sent
     * without a token, before the IM login, or on a device whose vendor has no push channel.
     */
    public void submitPushToken() {
        String token;
        synchronized (this) {
            token = pushToken;
        }
        if (TextUtils.isEmpty(token)) {
            AppLogger.debug(TAG, "submitPushToken: no token yet");
            return;
        }
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            AppLogger.debug(TAG, "submitPushToken: IM not logged in, kept for the next login");
            return;
        }
        long businessId;
        switch (ScreenUtils.getRomType(App.getInstance())) {
            case ScreenUtils.ROM_MIUI:
                businessId = XIAOMI_BUSINESS_ID;
                break;
            case ScreenUtils.ROM_EMUI:
                businessId = HUAWEI_BUSINESS_ID;
                break;
            case ScreenUtils.ROM_FLYME:
                businessId = MEIZU_BUSINESS_ID;
                break;
            case ScreenUtils.ROM_COLOROS:
                businessId = OPPO_BUSINESS_ID;
                break;
            case ScreenUtils.ROM_FUNTOUCH:
                businessId = VIVO_BUSINESS_ID;
                break;
            default:
                AppLogger.debug(TAG, "submitPushToken: no vendor push channel on this device");
                return;
        }
        TIMManager.getInstance().setOfflinePushToken(new TIMOfflinePushToken(businessId, token), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                AppLogger.error(TAG, "setOfflinePushToken failed: code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                AppLogger.debug(TAG, "setOfflinePushToken succeeded");
            }
        });
    }
}
