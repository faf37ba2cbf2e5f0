package cn.zenrevik.live.modules;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.mod.log.LogUploader;
import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Uploads the logs kept from earlier runs, once per process, on the worker pool.
 */
public class UploadMgr implements AccompanyDownloader {

    private boolean started;

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                LogUploader.uploadLog();
            }
        });
    }
}
