/*
 * Keeps the app's upgrade offer in a private SharedPreferences file and decides when to act on it.
 * checkUpdateAsync fetches the config URL; a JSON reply with status 1 and non-empty ver,
 * downloadurl and tips is stored by updateLocalConfig. Any other reply, or a parse error, wipes
 * the stored offer through clearLocalConfig, while a transport failure leaves it untouched.
 * Getters then read the stored values, isUpdateAvailable compares the stored version with the
 * running app, and the reminder checks count whole days from stored date strings. A downloaded
 * package counts as ready only when its recorded path exists and its signing certificates equal
 * the installed app's.
 */
package cn.zenrevik.base.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.base.upgrade.util.VersionComparator;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.show.base.net.DownloadCallback;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 升级配置类
 * 
 */
public class UpgradeConfig {

    private static final String TAG = "upgrade-config";

    private static final String UPDATE_KEY_ROOT = "update";

    // 升级版本
    private static final String KEY_VERSION = "version";

    // 升级文件源
    private static final String KEY_SOURCE = "source";

    // 是否强制升级
    private static final String KEY_FORCE = "force";

    // 非WIFI网络下提醒间隔天数
    private static final String KEY_DOWNDAYS = "downdays";

    // 升级提示信息
    private static final String KEY_HINT = "hint";

    // 升级提示次数
    private static final String KEY_SIZE = "size";

    // 当前升级提示的次数
    private static final String KEY_PROMPED_TIMES = "prompedtimes";

    // 升级日期
    private static final String KEY_UPDATE_DATE = "update_date";

    // 最后展示日期
    private static final String KEY_LAST_SHOW_TIME = "update_last_show_time";

    // 非wifi提示日期
    private static final String KEY_NOWIFI_TIME = "update_nowifi_time";

    // 一个远得不能再远的日期
    private static final String FAR_FUTURE_DATE = "9999-99-99";

    // 一个最早的日期
    private static final String ZERO_DATE = "0000-00-00";

    /**
     * These two names are used both as JSON field names in the server reply and as the preference
     * keys the values are stored under, so renaming one changes both.
     */
    private static final String KEY_START_TIME = "startTm";// 升级开始时间

    private static final String KEY_END_TIME = "endTm";// 升级结束时间

    /**
     * The bulk write in updateLocalConfig does not set this key. It is removed when the source URL
     * changes, when the file is missing in isDownloadReady, or by clearLocalConfig.
     */
    private static final String KEY_INSTALL_PATH = "upgrade_install_path";

    private static final String PREF_NAME = "upgradeconf";

    private String configUrl;
    private SharedPreferences prefs;
    private Context appContext;

    /**
     * Falls back to the given context when it has no application context; isValidPath later uses
     * appContext for package-manager lookups.
     */
    public UpgradeConfig(Context context, String url, String cid) {
        configUrl = url;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns whatever HttpSession.getAsync returns for starting the request. The real result
     * arrives later through callback, which receives false on every failure path.
     */
    public synchronized boolean checkUpdateAsync(final UpgradeCheckCallback callback) {
        AppLogger.info(TAG, "asynCheckUpdate upgradeConfigUrl = " + configUrl);
        return new HttpSession().getAsync(configUrl, new DownloadCallback() {
            @Override
            public void onFinish(HttpSession session, HttpResponse response) {
                try {
                    String result = response.getContent();
                    AppLogger.info(TAG, "asynCheckUpdate result = " + result);
                    JSONObject obj = new JSONObject(result);
                    // A missing status counts as 0 and is handled as a rejection.
                    int status = obj.optInt("status", 0);
                    if (status == 1) {
                        // If data is absent, optJSONObject returns null and the next line throws;
                        // the catch below then clears the config and reports false.
                        JSONObject data = obj.optJSONObject("data");
                        String version = data.optString("ver");
                        String source = data.optString("downloadurl");
                        String hint = data.optString("tips");
                        // optString returns "" for a missing field, so a reply lacking any of
                        // these three clears the stored offer.
                        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(source)
                                || TextUtils.isEmpty(hint)) {
                            // 数据异常
                            clearLocalConfig();
                            callback.onResult(false);
                        } else {
                            // update UpgradeConfig
                            updateLocalConfig(data);
                            callback.onResult(true);
                        }
                    } else {
                        clearLocalConfig();
                        callback.onResult(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    clearLocalConfig();
                    callback.onResult(false);
                }
            }

            @Override
            public void onFailed(HttpSession session, HttpResponse resp) {
                // A transport failure only reports false and keeps whatever offer was stored
                // before.
                AppLogger.error(TAG, resp.errorMessage);
                callback.onResult(false);
            }
        });
    }

    // 是否有可更新版本
    public boolean isUpdateAvailable() {
        // After clearLocalConfig this is "", which splits into one part that parses to 0, so it
        // compares below any version with a nonzero part.
        String updateVersion = getVersion();
        String appVersion = AppInfo.getVersionName();

        AppLogger.error(TAG, "compareVersion updateVersion = " + updateVersion + ",appVersion = "
                + appVersion);

        // The check is strictly greater, so equal versions such as 2.0 and 2.0.0 give 0 and mean
        // no update.
        return VersionComparator.compareVersion(updateVersion, appVersion) > 0;
    }

    public boolean isDownloadReady() {
        String installPath = prefs.getString(KEY_INSTALL_PATH, null);
        if (TextUtils.isEmpty(installPath)) {
            return false;
        }
        File f = new File(installPath);
        // A path whose file was deleted is removed from preferences, so later calls stop at the
        // empty check above.
        if (!f.exists()) {
            prefs.edit().remove(KEY_INSTALL_PATH).apply();
            return false;
        }
        // An existing file still fails if it is not a readable package or is signed differently
        // from the installed app.
        return isValidPath(installPath);
    }

    public String getInstallPath() {
        return prefs.getString(KEY_INSTALL_PATH, null);
    }

    public void setInstallPath(String path) {
        prefs.edit().putString(KEY_INSTALL_PATH, path).apply();
    }

    public String getApkPath() {
        String appName = getApkFileName();
        StringBuilder sb = new StringBuilder();
        // The base directory comes from FileUtils; the kwapk subfolder is added only when isMiuiUi
        // returns false.
        sb.append(FileUtils.getDirPath(13));

        // 不同手机升级目录的写法
        if (!isMiuiUi()) {
            sb.append("kwapk");
            sb.append(File.separator);
        }

        // 创建存储目录
        if (!FileUtils2.exists(sb.toString())) {
            // The directory is created before the file name is appended, so mkdirs never makes a
            // folder named after the package file.
            FileUtils2.mkdirs(sb.toString());
        }

        // For example, a stored version of 3.1.0 gives a path ending in _3.1.0.apk under that
        // directory.
        sb.append(appName);
        return sb.toString();
    }

    public boolean isForce() {
        return prefs.getBoolean(KEY_FORCE, false);
    }

    public String getVersion() {
        return prefs.getString(KEY_VERSION, "");
    }

    public String getSource() {
        return prefs.getString(KEY_SOURCE, "");
    }

    public String getHint() {
        return prefs.getString(KEY_HINT, "");
    }

    /**
     * Comes from the server's times field and is kept as a string; 5 is the default both here and
     * in updateLocalConfig.
     */
    public String getSize() {
        return prefs.getString(KEY_SIZE, "5");
    }

    public int getPromptedTimes() {
        return prefs.getInt(KEY_PROMPED_TIMES, 0);
    }

    public long getStartTime() {
        return prefs.getLong(KEY_START_TIME, 0);
    }

    public long getEndTime() {
        return prefs.getLong(KEY_END_TIME, 0);
    }

    /**
     * Adds one to the stored count. updateLocalConfig resets the count to 0 only when a strictly
     * newer version arrives.
     */
    public void incrementPromptedTimes() {
        int times = getPromptedTimes();
        prefs.edit().putInt(KEY_PROMPED_TIMES, times + 1).apply();
    }

    public long getUpdateDate() {
        return prefs.getLong(KEY_UPDATE_DATE, 0);
    }

    public void setLastShowTime(String lastShowTime) {
        prefs.edit().putString(KEY_LAST_SHOW_TIME, lastShowTime).apply();
    }

    public boolean shouldRemindNoWifi() {
        String noWifiTime = prefs.getString(KEY_NOWIFI_TIME, FAR_FUTURE_DATE);
        DateUtil savedDate = new DateUtil(noWifiTime);
        DateUtil today = new DateUtil(DateUtil.startOfDayMillis());

        // Measures the gap between today's midnight and the saved date in units of 24*60*60. The
        // check below is true once the gap reaches downdays: with the default of 3, days must be
        // at least 3, since 3 > 2.
        long days = DateUtil.diffInUnits(today, savedDate, 24 * 60 * 60);

        // N天提醒一次
        return days > prefs.getInt(KEY_DOWNDAYS, 3) - 1;
    }

    public boolean isShowTimeExpired() {
        String lastShowTimeStr = prefs.getString(KEY_LAST_SHOW_TIME, ZERO_DATE);
        DateUtil lastShowTime = new DateUtil(lastShowTimeStr);
        DateUtil today = new DateUtil(DateUtil.startOfDayMillis());
        // A show recorded today gives 0 and therefore false; it turns true only after at least one
        // whole day.
        long days = DateUtil.diffInUnits(today, lastShowTime, 24 * 60 * 60);

        return days > 0;
    }

    // clear local upgrade config, keeping only the update date
    public void clearLocalConfig() {
        AppLogger.error(TAG, "clearLocalConfig UpdateDate = " + DateUtil.startOfDayMillis());
        // clear() removes every key first, even though it appears before putLong, so install path,
        // prompt count and show dates are all gone and only the update date remains. apply() saves
        // asynchronously.
        prefs.edit().clear().putLong(KEY_UPDATE_DATE, DateUtil.startOfDayMillis()).apply();
    }

    private void updateLocalConfig(JSONObject updateObj) {
        long todayMillis = DateUtil.startOfDayMillis();

        AppLogger.error(TAG, "updateLocalConfig UpdateDate = " + todayMillis);

        String version = updateObj.optString("ver");
        String source = updateObj.optString("downloadurl");
        String hint = updateObj.optString("tips");
        String size = updateObj.optString("times", "5");// 升级提示次数
        int attr = updateObj.optInt("attr");
        // Bit 0x10 of attr marks a forced upgrade. For example, attr 17 gives 17 & 16 = 16, so
        // force is true, while attr 1 gives 0.
        boolean force = (attr & 0x10) == 0x10;
        // 升级开始/结束时间
        long localStartTime = updateObj.optLong(KEY_START_TIME, 0);
        long localEndTime = updateObj.optLong(KEY_END_TIME, 0);

        int promptedTimes = 0;
        // Only a strictly newer version restarts the prompt count. With stored 1.2, a new 1.3
        // resets it to 0, while a repeated 1.2 keeps the current count.
        if (VersionComparator.compareVersion(version, prefs.getString(KEY_VERSION, "")) > 0) {
            // new version, reset prompted times
            promptedTimes = 0;
        } else {
            // remain prompted times
            promptedTimes = prefs.getInt(KEY_PROMPED_TIMES, 0);
        }

        // Read before the write below, because that write overwrites KEY_SOURCE.
        String oldSource = prefs.getString(KEY_SOURCE, "");

        // write UpgradeConfig
        prefs.edit().putString(KEY_VERSION, version).putString(KEY_SOURCE, source)
                .putString(KEY_HINT, hint).putString(KEY_SIZE, size).putBoolean(KEY_FORCE, force)
                .putLong(KEY_UPDATE_DATE, todayMillis).putInt(KEY_PROMPED_TIMES, promptedTimes)
                .putLong(KEY_START_TIME, localStartTime).putLong(KEY_END_TIME, localEndTime)
                .apply();

        // update KEY_INSTALL_PATH, when the new version source is different
        if (!oldSource.equals(source)) {
            // the source changed, remove old ones
            prefs.edit().remove(KEY_INSTALL_PATH).apply();
        }
    }

    /**
     * apk文件名字
     */
    public String getApkFileName() {
        String version = getVersion();
        // An empty stored version yields a name with nothing between the underscore and .apk.
        return "Qingtian_" + (version == null ? "" : version) + ".apk";
    }

    /**
     * Reads build.prop from the system root directory and matches ro.miui.ui.version.name against
     * V5 in any case, or exactly V6 or V7. If the file can't be read, the properties stay empty
     * and the result is false.
     */
    private static boolean isMiuiUi() {
        Properties prop = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        String MIUI_OS = prop.getProperty("ro.miui.ui.version.name");
        return MIUI_OS != null
                && (MIUI_OS.toUpperCase().equals("V5") || MIUI_OS.equals("V6") || MIUI_OS
                        .equals("V7"));
    }

    /**
     * Compares signing certificates as sets, so order and duplicates don't matter. A path that is
     * not a parsable package, an installed app with no signatures, or any exception gives false.
     */
    public boolean isValidPath(String installPath) {
        if (TextUtils.isEmpty(installPath)) {
            return false;
        }
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(installPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (own == null || own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
