/* Stand-in for the ShanYan one-key login SDK (not served): only the members this app calls; it gets no phone number and signs nobody in. */
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * No carrier pre-login is possible here: phone info and the auth page report failure (code -1, never
 * the success code 1000), so no token is ever handed to the one-key login listener.
 */
public class OneKeyLoginManager {
    private static final int CODE_UNAVAILABLE = -1;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private ShanYanUIConfig authThemeConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(CODE_UNAVAILABLE, "one-key login is not available");
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.authThemeConfig = config;
    }

    public void openLoginAuth(boolean isFinish, int timeout, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        openListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE, "one-key login is not available");
    }

    /** The auth page never opens, so there is nothing to close. */
    public void finishAuthActivity() {
    }
}
