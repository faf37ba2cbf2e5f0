/* Stand-in for the old Weibo SDK API (only AuthInfo/Oauth2AccessToken are served, in another form): only the members this app calls; it signs nobody in. */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/** The Weibo open API is not reachable from here: every request reports an exception. */
public class UsersAPI {
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        listener.onWeiboException(new WeiboException("Weibo open API is not available"));
    }
}
