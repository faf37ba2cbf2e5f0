/*
 * Keeps a single app-wide Android Context. init rejects a null context, hands it and the path to
 * FileUtils, and only then stores it. getContext throws until init has succeeded.
 */
package cn.zenrevik.common.base;

import android.content.Context;

import cn.zenrevik.jx.base.util.FileUtils;

public class AppContext {
    private static Context appContext;

    public static void init(Context app,String path) {
        if (app == null) {
            throw new IllegalArgumentException("初始化参数有误,app不能为空");
        }
        FileUtils.setContext(app);
        FileUtils.setAppName(path);
        appContext = app;
    }

    public static Context getContext() {
        if (appContext == null) {
            throw new IllegalArgumentException("初始化参数有误,app不能为空");
        }
        return appContext;
    }

}
