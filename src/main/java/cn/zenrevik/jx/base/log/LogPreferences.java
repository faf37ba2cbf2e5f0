package cn.zenrevik.jx.base.log;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored log settings, such as the log level under SettingKeys.LOG_SETTING. The log settings
 * page writes them and AppLogger.init reads them at the next start.
 */
public class LogPreferences {

    private static final String PREF_NAME = "log_preferences";

    private final SharedPreferences prefs;

    public LogPreferences(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Stores the value in the background; a getString right after already sees it.
     */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
