package cn.zenrevik.mod.login2;

import android.content.Context;

import cn.zenrevik.show.core.module.Module;

public interface LoginService extends Module {

    boolean loginWeChat(Context ctx);

    /**
     * LoginImpl passes the argument to OneKeyLoginThread as a login code.
     */
    void postRequest(String url);
}
