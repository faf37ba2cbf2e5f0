package cn.zenrevik.show;

import android.app.Application;
import android.content.Context;

/**
 * Tells the show pages whether the SDK has been initialised.
 */
public class ShowSdk {

    /**
     * The application that LiveSdk was initialised with, or null before LiveSdk.init ran.
     */
    public static Application getApplication() {
        Context context = LiveSdk.getAppContext();
        return context == null ? null : (Application) context.getApplicationContext();
    }
}
