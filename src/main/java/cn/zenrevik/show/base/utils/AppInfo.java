/*
 * Holds process-wide app facts as static state: init reads the package metadata once and derives
 * the version, channel, APK file name, debug flag and system flag. It also records install history
 * in a private SharedPreferences file named after the tag. Most getters assert through
 * Preconditions that init has run, so init must come first, and getAndroidId also relies on the
 * context init stores. The rest is mutable shared state filled in from elsewhere: server time
 * (settable once), location, city, extra strings and the foreground flag. A background task or
 * activity visibility calls refresh that flag and broadcast each change to app observers.
 */
package cn.zenrevik.show.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.base.config.IdHelper;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.EventTarget;
import cn.zenrevik.show.mod.mission.CityCodeMapper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class AppInfo {
    /**
     * Context saved by init; getAndroidId reads it, so init must have run before that call.
     */
    private static Context appContext;
    public static final String APP_ID = "1102001001";
    public static final String APP_NAME = "KuwoQtLive";

    /**
     * Stays at this default until init reads the package version, and versionNameOf falls back to
     * the same text when package info is missing.
     */
    public static String versionName = "0.0.0.0";
    public static String apkPrefix;
    private static String channel;
    public static String apkFileName;
    /**
     * Replaced in init by the manifest meta-data value under the packtime key when meta-data
     * exists; that lookup can yield null.
     */
    private static String packTime = "";
    public static boolean isForeground;
    public static boolean enabledFlag = true;

    private static boolean debuggable;
    private static boolean systemApp;
    /**
     * True when the current version name differs from the one stored on first launch, not merely
     * from the previous launch.
     */
    private static boolean versionChanged;
    /**
     * Launch counter kept per APK file name, so a new version or channel starts counting again at
     * one.
     */
    private static long runCount;

    public static int targetSdk;

    public static String packageName;
    private static String appPackage;

    private static String channelArg;

    private static final String TAG = "AppInfo";

    private static final String AR_PREFIX = "kwqtlive_ar_";

    public static String getExtraA() {
        return extraA;
    }

    public static void setExtraA(String extraA) {
        AppInfo.extraA = extraA;
    }

    public static String getExtraB() {
        return extraB;
    }

    public static void setExtraB(String extraB) {
        AppInfo.extraB = extraB;
    }

    private static String extraA;
    private static String extraB;
    private static boolean fromActivityVisible;
    public static String deviceIdentifier;
    /**
     * Empty until init calls ensureRandomId, which fills it once with eight characters.
     */
    public static String randomId = "";
    private static long serverTime;
    /**
     * Volatile, so a thread that sees it true also sees the serverTime written before it.
     */
    private static volatile boolean serverTimeSet;
    private static final String PACK_TIME_KEY = "packtime";
    private static boolean exitFlag;
    private static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String FIRST_INSTALL_VER_CODE_KEY = "first_install_ver_code";
    private static final String FIRST_INSTALL_CHANNEL_KEY = "first_install_channel";
    private static final String SUPPORT_BEAUTY_KEY = "support_beauty";
    private static final String BEAUTY_UPDATE_TIME_KEY = "beauty_update_time";

    /**
     * A second call trips the precondition and, if that does not throw, returns at once, so the
     * values from the first call stay. The steps run in dependency order: the version name feeds
     * the prefix, the prefix and channel form the APK file name, and the run counter key is built
     * from that name, so moving incrementRunCount earlier would count under a wrong key. Example:
     * version 1.2.3 and channel abc give kwqtlive_ar_1.2.3_abc.apk and the key
     * run_count_kwqtlive_ar_1.2.3_abc.apk.
     */
    public static void init(Context context, String arg) {
        Preconditions.check(!initialized);
        if (initialized) {
            return;
        }

        appContext = context;
        packageName = appPackage = context.getPackageName();
        channelArg = arg;

        ApplicationInfo applicationInfo = null;
        PackageInfo packageInfo = null;

        // With no application info yet, only the debug marker file can make this true.
        debuggable = isDebugApp(applicationInfo);

        ensureRandomId();

        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                packTime = applicationInfo.metaData.getString(PACK_TIME_KEY);
            }
            // The manifest debuggable flag counts only when AppConfig2.debugEnabled also allows
            // it; a marker file found above is not gated this way.
            if (!debuggable) {
                debuggable = isDebugApp(applicationInfo);
                if (debuggable) {
                    debuggable = AppConfig2.debugEnabled;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is treated as impossible; applicationInfo then stays null and
            // targetSdk keeps its default of zero.
            Preconditions.check(false);
        }

        if (applicationInfo != null) {
            targetSdk = applicationInfo.targetSdkVersion;
        }

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = versionNameOf(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Preconditions.check(false, e);

        }

        apkPrefix = AR_PREFIX + versionName;
        // The channel comes from SharedPreferences once stored, so the channel seen on first
        // launch is kept across later updates.
        channel = resolveChannel(context, applicationInfo);
        apkFileName = apkPrefix + "_" + channel + ".apk";
        systemApp = isSystemPackage(packageInfo);
        versionChanged = checkVersionChanged(context);
        runCount = incrementRunCount(context);
        // Set last, so the getters guarded by initialized keep failing if any earlier step throws.
        initialized = true;
    }

    public static String getChannelArg() {
        Preconditions.check(initialized);
        return channelArg;
    }

    public static String getAppPackage() {
        Preconditions.check(initialized);
        return appPackage;
    }

    /**
     * True only when the argument passed to init equals this app's package name.
     */
    public static boolean isChannelMatch() {
        Preconditions.check(initialized);
        return packageName.equals(channelArg);

    }

    public static String getVersionName() {
        Preconditions.check(initialized);
        return versionName;
    }

    public static String getApkPrefix() {
        Preconditions.check(initialized);
        return apkPrefix;
    }

    public static String getChannel() {
        Preconditions.check(initialized);
        return channel;

    }

    public static String getApkFileName() {
        Preconditions.check(initialized);
        return apkFileName;
    }

    /**
     * Unlike the other getters it does not assert directly: before init it briefly sets
     * initialized, fires a failed Preconditions check, restores the flag, and still returns the
     * current value.
     */
    public static boolean isDebuggable() {
        if (!initialized) {
            initialized = true;
            Preconditions.check(false);
            initialized = false;
        }
        return debuggable;
    }

    public static boolean isSystemApp() {
        Preconditions.check(initialized);
        return systemApp;
    }

    public static String getPackTime() {
        Preconditions.check(initialized);
        return packTime;
    }

    public static boolean isVersionChanged() {
        Preconditions.check(initialized);
        return versionChanged;
    }

    public static long getRunCount() {
        Preconditions.check(initialized);
        return runCount;
    }

    /**
     * Only one assignment is allowed per process; a second call fails the precondition, and
     * getServerTime fails until the first call has happened.
     */
    public static void setServerTime(long time) {
        Preconditions.check(!serverTimeSet);
        serverTime = time;
        serverTimeSet = true;
    }

    public static long getServerTime() {
        Preconditions.check(serverTimeSet);
        return serverTime;
    }

    public static void setExitFlag() {
        exitFlag = true;
    }

    public static boolean isExitFlag() {
        return exitFlag;
    }

    /**
     * Stores the flag together with DateUtil.startOfDayMillis() in the same preferences file that
     * init uses, written asynchronously by apply.
     */
    public static void setBeautySupport(boolean flag) {
        SharedPreferences preferences = getPrefs(LiveSdk.getAppContext());
        preferences.edit()
                .putBoolean(SUPPORT_BEAUTY_KEY, flag)
                .putLong(BEAUTY_UPDATE_TIME_KEY, DateUtil.startOfDayMillis())
                .apply();
    }

    /**
     * Returns true on API 18 and above unless the upper-cased model name occurs anywhere in the
     * fixed comma-separated list. This is a substring test, so a model name that is only a
     * fragment of a listed entry also matches. Below API 18 it is always false.
     */
    public static boolean isBeautySupported() {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            flag = !"vivo X5L,HUAWEI MT7-TL10,Coolpad 8675-HD".toUpperCase()
                    .contains(Build.MODEL.toUpperCase());
        }
        return flag;
    }

    public static boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isBeautyBlockedModel() {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if ("".toUpperCase().contains(Build.MODEL.toUpperCase())) {
                flag = false;
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && "".toUpperCase().contains(Build.MODEL.toUpperCase()) ) {
                    flag = false;
                }
            }
        } else {
            flag = false;
        }
        return flag;
    }

    private static String versionNameOf(PackageInfo info) {
        if (info != null) {
            return info.versionName;
        }
        return "0.0.0.0";
    }

    /**
     * The first non-empty channel seen is saved and reused. ChannelHelper is consulted only when
     * nothing is stored, such as on first launch or after app data is cleared. The chosen value is
     * logged.
     */
    public static String resolveChannel(Context context, ApplicationInfo info) {
        String channel = readFirstInstallChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelHelper.getChannel(context);
            saveFirstInstallChannel(context, channel);
        }

        AppLogger.info(TAG, "channel:" + channel);
        return channel;
    }

    private static String readFirstInstallChannel(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(FIRST_INSTALL_CHANNEL_KEY, null);
    }

    private static void saveFirstInstallChannel(Context context, String channel) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putString(FIRST_INSTALL_CHANNEL_KEY, channel).apply();
    }

    /**
     * Reads the channel from a marker entry inside the installed APK and falls back to the
     * manifest channel meta-data. It returns fixed error texts when app info is missing or when
     * neither source gives a value.
     */
    private static String readChannelFromApk(ApplicationInfo ai) {
        if (ai == null) {
            return "noappinfo";
        }

        ZipFile zipfile;
        String channelFullName = "";
        try {
            zipfile = new ZipFile(ai.sourceDir);
        } catch (Exception e1) {
            zipfile = null;
            e1.printStackTrace();
        }

        if (zipfile != null) {
            try {
                for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String entryName = entry.getName();
                    // Only the first entry whose path contains the marker is used, and only the
                    // file name part after its last slash is kept.
                    if (entryName.contains(".kuwo")) {
                        channelFullName = entryName;
                        int pos = entryName.lastIndexOf('/');
                        if (pos != -1) {
                            channelFullName = entryName.substring(pos + 1);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(channelFullName)) {
                // every three characters of the entry name encode one character
                StringBuilder builder = new StringBuilder(8);
                // Each pass consumes one character and the two digits after it, stopping at the
                // first dot. The output character is the first character's parity plus twice the
                // two-digit number: for example 'a','4','9' give 97 % 2 + 49 * 2 = 99, which is
                // 'c'.
                for (int i = 0; i < channelFullName.length(); i++) {
                    char ch1 = channelFullName.charAt(i);
                    if (ch1 == '.') {
                        break;
                    }
                    char ch2 = channelFullName.charAt(i + 1);
                    char ch3 = channelFullName.charAt(i + 2);
                    ch1 = (char) ((ch1 % 2) + ((ch2 - '0') * 10 + (ch3 - '0')) * 2);
                    builder.append(ch1);
                    i++;
                    i++;
                }
                String encodedFileName = builder.toString();
                if (!TextUtils.isEmpty(encodedFileName)) {
                    byte[] decodedBytes = null;
                    try {
                        // A decode failure is swallowed and leaves decodedBytes null, which leads
                        // on to the meta-data fallback.
                        decodedBytes = Base64Helper.decode(encodedFileName);
                    } catch (Exception localException1) {
                    }

                    if (decodedBytes != null) {
                        String realChannel = StringUtils.fromBytes(decodedBytes);
                        if (!TextUtils.isEmpty(realChannel)) {
                            return realChannel;
                        }
                    }
                }

            }
        }

        // Reached when no marker entry exists, the archive cannot be opened, or decoding yields
        // nothing.
        Object umengValue = ai.metaData.get(UMENG_CHANNEL_KEY);
        if (umengValue != null) {
            return umengValue.toString();
        }

        return "readsrcerr";
    }

    /**
     * A file named kwdebug.zhp in the directory from FileUtils.getDirPath(0) forces true
     * regardless of the manifest. Otherwise the manifest debuggable flag decides, and null info
     * gives false.
     */
    private static boolean isDebugApp(ApplicationInfo ai) {
        boolean debuggable = false;
        String debugFlagFile = FileUtils.getDirPath(0) + "kwdebug.zhp";
        if (FileUtils2.exists(debugFlagFile)) {
            return true;
        }
        if (ai != null) {
            debuggable = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        return debuggable;
    }

    /**
     * Counts both preinstalled system apps and system apps that have received an update; null info
     * gives false.
     */
    private static boolean isSystemPackage(PackageInfo pkgInfo) {
        return pkgInfo != null && ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * The first launch stores the current version name and reports no change. Later launches
     * compare against that first stored value, so once an update happens this stays true on every
     * later launch.
     */
    private static boolean checkVersionChanged(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String firstInstallVerCode = prefs.getString(FIRST_INSTALL_VER_CODE_KEY, null);
        if (TextUtils.isEmpty(firstInstallVerCode)) {
            prefs.edit().putString(FIRST_INSTALL_VER_CODE_KEY, versionName).apply();
            return false;
        }

        return !versionName.equals(firstInstallVerCode);

    }

    /**
     * Reads the count, adds one and writes it back. apply persists asynchronously, while the
     * returned value is already exact for this process.
     */
    private static long incrementRunCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String key = "run_count_" + apkFileName;
        long count = prefs.getLong(key, 0L) + 1L;
        prefs.edit().putLong(key, count).apply();

        return count;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * Runs the foreground check on ObserverManager's asynchronous path and logs the result
     * together with the network state.
     */
    public static void startForegroundWatch() {
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                updateForegroundState();
                AppLogger.debug(TAG, "updateForgroundState() called\nIS_FORGROUND = "
                        + isForeground + "\nNetworkStateUtil.isMobile() = "
                        + NetworkStateUtil.isMobile()
                        + "\nNetworkStateUtil.isAvaliable() ="
                        + NetworkStateUtil.isAvailable());
            }
        });
    }

    /**
     * Only the process named exactly like the package is examined, so the app's other processes
     * are ignored. Observers are told only when the state flips, so repeated calls in the same
     * state send nothing. A null process list fails the precondition and leaves the flag
     * unchanged.
     */
    private static void updateForegroundState() {
        Context appContext = LiveSdk.getAppContext();
        if (appContext == null) {
            return;
        }

        appContext = appContext.getApplicationContext();
        ActivityManager activityManager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = appContext.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager
                .getRunningAppProcesses();
        if (procList == null) {
            Preconditions.check(false);
            return;
        }

        for (ActivityManager.RunningAppProcessInfo info : procList) {
            if (!info.processName.equals(packageName)) {
                continue;
            }

            boolean isForeground = isAppInForeground(appContext,
                    activityManager, info);

            if (AppInfo.isForeground == isForeground) {
                return;
            }
            AppInfo.isForeground = isForeground;
            if (isForeground) {
                ObserverManager.notifyObservers(ObserverType.OBSERVER_APP,
                        new ObserverManager.ObserverCallback<EventTarget>() {
                            @Override
                            public void call() {
                                ob.onAppForeground();
                            }
                        });
            } else {
                ObserverManager.notifyObservers(ObserverType.OBSERVER_APP,
                        new ObserverManager.ObserverCallback<EventTarget>() {
                            @Override
                            public void call() {
                                ob.onAppBackground();
                            }
                        });
            }

            return;
        }
    }

    private static boolean isAppInForeground(Context appContext, ActivityManager activityManager, ActivityManager.RunningAppProcessInfo info) {
        // On KitKat Watch the top task's package decides. Otherwise the process importance is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (activityManager == null) {
                return false;
            }

            List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager
                    .getRunningTasks(1);
            if (!taskInfoList.isEmpty()) {
                ComponentName topActivity = taskInfoList.get(0).topActivity;
                if (topActivity != null && appContext != null
                        && topActivity.getPackageName().equals(appContext.getPackageName())) {
                    return true;
                }
            }
            return false;
        }

        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

    }

    /**
     * The refresh is asynchronous, so this call still returns the missing or zero id. A fetched id
     * shows up in ConfigMgr only on a later call.
     */
    public static String getAppUid() {
        String rsVal = ConfigMgr.getString("appconfig", "appuid", "");
        if (TextUtils.isEmpty(rsVal) || rsVal.equals("0")) {
            refreshAppUid();
        }

        return rsVal;
    }

    /**
     * Passes the stored id so that UidFetcher can skip the request when a valid id was fetched
     * less than a day ago.
     */
    public static void refreshAppUid() {
        String uid = ConfigMgr.getString("appconfig", "appuid", "");
        AppLogger.debug("UidFetcher", "appUid = " + uid);
        UidFetcher.fetchUid(uid);
    }

    /**
     * Runs the foreground check synchronously on the calling thread, unlike startForegroundWatch.
     */
    public static void onActivityVisible(Activity activity, boolean visible) {
        fromActivityVisible = visible;
        updateForegroundState();
    }

    /**
     * Synchronized so that concurrent callers cannot both generate an id. The id is the first
     * eight characters of the current millisecond time, for example 1234567890123 gives 12345678.
     * The appended digits only guarantee eight characters if the time has fewer digits.
     */
    private static synchronized void ensureRandomId() {
        if (TextUtils.isEmpty(randomId)) {
            randomId = (String.valueOf(System.currentTimeMillis())
                    + "12345678").substring(0, 8);
        }

    }

    private static volatile boolean initialized;
    private static String cityName;
    private static String cityCode;

    public static String getCityCode() {
        return cityCode;
    }

    public static String getCityName() {
        return cityName;
    }

    /**
     * Null or empty input clears the code and stores the name as given. Otherwise every occurrence
     * of the province and city characters is removed, and the cleaned name is then looked up in
     * CityCodeMapper.
     */
    public static void setCityName(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            cityCode = null;
            AppInfo.cityName = cityName;
        } else {
            AppInfo.cityName = cityName.replace("省", "").replace("市", "");
            AppInfo.cityCode = CityCodeMapper.getCityCode(AppInfo.cityName);
        }

    }

    private static String latitude;
    private static String longitude;

    /**
     * The last located latitude as text, or null before the first location.
     */
    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        AppInfo.latitude = latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        AppInfo.longitude = longitude;
    }

    /**
     * Uses the context saved by init, so it must not be called before init.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(appContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static String cachedId;

    /**
     * The mapping is computed on first use and then cached. An empty result is retried on the next
     * call. It reads channel, so it depends on init having run.
     */
    public static String getCachedId() {
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = IdHelper.mapChannel(channel);
        }
        return cachedId;
    }

}
