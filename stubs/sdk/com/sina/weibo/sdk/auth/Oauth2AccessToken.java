/* Stand-in for the old Weibo SDK API (only AuthInfo/Oauth2AccessToken are served, in another form): only the members this app calls; it signs nobody in. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String uid;
    private final String token;

    private Oauth2AccessToken(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    /** Reads "uid" and "access_token" from the authorization result. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"));
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
