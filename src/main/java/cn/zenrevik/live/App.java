package cn.zenrevik.live;

import android.app.Application;
import android.content.Context;

import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.ui.push.PushNotifierHelper;

/**
 * The application. onCreate starts the program through LiveSdk: config, ids, logging, the
 * LiveUrls environment, remote config, the module hub and the database.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Ends the process. Callers finish their activity first.
     */
    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LiveSdk.getInstance().init(this);
        PushNotifierHelper.getInstance().init(this);
    }
}
