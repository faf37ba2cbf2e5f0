package cn.zenrevik.mod.share;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.show.mod.share.ShareConstants;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the third-party authorisations on the device: the Weibo token with the Weibo uid it was
 * issued for, and the QQ Connect configuration (token, openid, expiry).
 */
public class ThirdPartyStore {
    private static final String PREFS_NAME = "third_party_auth";

    private ThirdPartyStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the token and its uid; the uid becomes the bound uid of "sina".
     */
    public static void saveSinaToken(Context context, Oauth2AccessToken token) {
        prefs(context).edit()
                .putString("sina_uid", token.getUid())
                .putString("sina_token", token.getToken())
                .apply();
    }

    /**
     * The uid last authorised on the platform (e.g. "sina"), or "" when there is none.
     */
    public static String getBoundUid(Context context, String platform) {
        return prefs(context).getString(platform + "_uid", "");
    }

    /**
     * The QQ Connect configuration of this app with the token, openid and expiry last saved.
     */
    public static OAuthConfig getTencentConfig(Context context) {
        SharedPreferences sp = prefs(context);
        OAuthConfig config = new OAuthConfig(ShareConstants.getQzoneAppId(), "", "");
        config.setAccessToken(sp.getString("qq_access_token", null));
        config.setOpenId(sp.getString("qq_openid", null));
        config.setRefreshToken(sp.getString("qq_refresh_token", null));
        return config;
    }

    public static void saveTencentConfig(Context context, OAuthConfig config) {
        prefs(context).edit()
                .putString("qq_access_token", config.getAccessToken())
                .putString("qq_openid", config.getOpenId())
                .putString("qq_refresh_token", config.getRefreshToken())
                .apply();
    }
}
