package cn.zenrevik.live.modules;

import android.app.Application;

import cn.zenrevik.show.ShowSdk;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Starts the usage statistics for this run of the app.
 */
public class StatMgr implements AccompanyDownloader {

    private boolean started;

    /**
     * Reports the app start once per process.
     */
    public synchronized void start() {
        Application application = ShowSdk.getApplication();
        if (started || application == null) {
            return;
        }
        started = true;
        StatReporter.onAppStart(application);
    }
}
