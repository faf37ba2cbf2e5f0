/* Stand-in for the ShanYan one-key login SDK (not served): only the members this app calls; it signs in the number of the device's SIM. */
package com.chuanglan.shanyan_sdk;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The carrier knows the number of the device's SIM (TelephonyManager.getLine1Number()). With none,
 * phone info and the auth page report failure (code -1, never the success code 1000). With one,
 * phone info answers 1000, and so does the auth page; its login button is then taken as tapped: the
 * login listener gets 1000 with the carrier's token, whose accessToken starts with that number (the
 * backend reads the number from it). The page itself is never drawn.
 */
public class OneKeyLoginManager {
    private static final int CODE_UNAVAILABLE = -1;
    private static final int CODE_OK = 1000;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private ShanYanUIConfig authThemeConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (simNumber() == null) {
            listener.getPhoneInfoStatus(CODE_UNAVAILABLE, "one-key login is not available");
        } else {
            listener.getPhoneInfoStatus(CODE_OK, "pre-login succeeded");
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.authThemeConfig = config;
    }

    public void openLoginAuth(boolean isFinish, int timeout, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        String number = simNumber();
        if (number == null) {
            openListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE, "one-key login is not available");
            return;
        }
        openListener.getOpenLoginAuthStatus(CODE_OK, "auth page opened");
        // the person taps the auth page's login button
        try {
            loginListener.getOneKeyLoginStatus(CODE_OK, new JSONObject()
                    .put("accessToken", number + "-" + UUID.randomUUID())
                    .put("timestamp", String.valueOf(System.currentTimeMillis()))
                    .put("randoms", UUID.randomUUID().toString()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The auth page is never drawn, so there is nothing to close. */
    public void finishAuthActivity() {
    }

    /** The number of the device's SIM, or null. */
    private static String simNumber() {
        Context context = ActivityThread.currentApplication();
        String number = context.getSystemService(TelephonyManager.class).getLine1Number();
        return TextUtils.isEmpty(number) ? null : number;
    }
}
