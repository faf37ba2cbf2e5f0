/*
 * Holds compile-time build constants; callers inline them, so changing a value needs those callers
 * recompiled.
 */
package cn.zenrevik.config;

public final class AppConfig {

     public static final boolean isDebug = false;
     public static final String  flavor  = "";
     public static final String  buildType = "release";


    public static final String  secret    = "";
    public static final int     durationLimit    = 1200;
    public static final String versionName = "1.2.0.0";
}
