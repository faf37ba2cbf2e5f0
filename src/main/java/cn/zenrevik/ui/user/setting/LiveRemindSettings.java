/*
 * Keeps one on/off flag for live-start reminders, held in memory and persisted under a single
 * preference key through PrefCache. getInstance lazily builds a shared instance from the app
 * context. loadFromPrefs reads the stored flag, giving false when the key is absent. saveToPrefs
 * writes the in-memory flag back, and ensureDefault writes true only when the key has never been
 * stored. Calling ensureDefault before loadFromPrefs is what makes a first run read true rather
 * than false.
 */
package cn.zenrevik.ui.user.setting;

import android.content.Context;

import cn.zenrevik.live.App;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;

public class LiveRemindSettings {
    private static LiveRemindSettings instance;
    private final String prefKey = "SP_OFF_LIVE_REMIND_TYPE";
    private PrefCache prefs;
    /**
     * This starts as true but holds only until loadFromPrefs runs. An unset preference loads as
     * false, not as this value.
     */
    private boolean enabled = true;
    private Context context;

    public LiveRemindSettings(Context context) {
        this.context = context;
        if (prefs == null) {
            prefs = new PrefCache(context);
        }
    }

    public static LiveRemindSettings getInstance() {
        if (instance == null) {
            instance = new LiveRemindSettings(App.getAppContext());
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 开播提醒功能是否开
     *
     * @return
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 从preferences里面加载
     *
     * @return
     */
    public boolean loadFromPrefs() {
        if (prefs == null) {
            prefs = new PrefCache(context);
        }
        enabled = prefs.getBoolean(prefKey, false);
        return enabled;
    }

    public void saveToPrefs() {
        if (prefs == null) {
            prefs = new PrefCache(context);
        }
        prefs.putBoolean(prefKey, enabled);
    }

    /**
     * 确认默认值
     *
     */
    public void ensureDefault() {
        if (prefs == null) {
            prefs = new PrefCache(context);
        }
        if (!prefs.getPrefs().contains(prefKey)) {
            setEnabled(true);
            saveToPrefs();
        }
    }

}
