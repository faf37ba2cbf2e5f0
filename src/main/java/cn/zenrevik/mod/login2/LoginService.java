/*
 * Login contract: WeChat authorization and token login, plus hooks inherited through
 * AccompanyDownloader.
 */
package cn.zenrevik.mod.login2;

import android.content.Context;

import cn.zenrevik.show.core.module.AccompanyDownloader;

public interface LoginService extends AccompanyDownloader {

    boolean loginWeChat(Context ctx);

    void loginWithToken(String token);
}
