/* Stand-in for the old Weibo SDK API (only AuthInfo/Oauth2AccessToken are served, in another form): only the members this app calls; it signs nobody in. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * The Weibo client is never installed here: authorize reports that to the listener at once. A test can
 * still drive the listener through authorizeCallBack with a RESULT_OK Intent whose extras hold the
 * authorization values ("uid", "access_token", "expires_in").
 */
public class SsoHandler {
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        listener.onWeiboException(new WeiboException("Weibo client is not installed"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            listener.onCancel();
            return;
        }
        listener.onComplete(data.getExtras());
    }
}
