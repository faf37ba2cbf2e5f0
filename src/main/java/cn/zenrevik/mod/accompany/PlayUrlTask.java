/*
 * Runs on whatever thread executes it and fetches a play URL for one Music through HttpSession.
 * The result is passed to PlayUrlCallback through ObserverManager.asyncRun instead of being called
 * directly, so the callback runs wherever asyncRun schedules it. Each run ends in exactly one
 * call: onUrlFailed or onUrlReady.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.event.ObserverManager;

/**
 * Resolves a play URL for one Music on the thread that runs it. The result reaches the callback
 * through ObserverManager.asyncRun.
 */
public class PlayUrlTask implements Runnable {
    private static final String FORMAT_AAC = "aac";
    private static final String LOG_TAG = "PlayNet";
    private static final String QUALITY_48K = "48kaac";
    private PlayUrlCallback callback;
    private Music music;

    /**
     * Exactly one of these methods is called for each run of the task.
     */
    public interface PlayUrlCallback {
        void onUrlFailed();

        void onUrlReady(String str);
    }

    public PlayUrlTask(Music music, PlayUrlCallback urlCallback) {
        this.music = music;
        this.callback = urlCallback;
    }

    @Override
    public void run() {
        // The request address is a backend-resolved base with the music id appended; a null
        // response from fetch counts as failure.
        final String url = HttpSession.fetch(cn.zenrevik.show.base.utils.LiveUrls.backend("http://antiserver.example/anti.s?format=aac&response=url&type=convert_url&rid=") + this.music.getId());
        if (url == null) {
            AppLogger.error(LOG_TAG, "get asl fail!!!!  play next");
            // The failure is logged first and then posted; return stops the success callback from
            // being posted as well.
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    PlayUrlTask.this.callback.onUrlFailed();
                }
            });
            return;
        }
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                PlayUrlTask.this.callback.onUrlReady(url);
            }
        });
    }
}
