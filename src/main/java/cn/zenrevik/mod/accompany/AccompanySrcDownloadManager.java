/*
 * Downloads a song's original vocal track and its accompaniment one song at a time, and queues any
 * further requests. download either starts a song or queues it. startDownload reports the song as
 * existing when both final files are present; otherwise it sends two HTTP requests for the URLs,
 * and their results meet in a UrlTrigger. When both URLs are known, the trigger callback starts
 * the P2P download of the original, and that download's end then starts the accompaniment. Each
 * part is written to a temp path and renamed on completion. Each of the three end notices tells
 * the AccompanyListener observers, clears the shared per-song state with resetState and pulls the
 * next queued song. init builds the queue and both P2P callbacks and must run before use; release
 * drops them.
 */
package cn.zenrevik.mod.accompany;

import android.text.TextUtils;

import cn.zenrevik.p2p.IP2PDownLoadCallBack;
import cn.zenrevik.p2p.JNIP2P;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.UrlTrigger;
import cn.zenrevik.show.base.utils.UrlTrigger.UrlTriggerListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverManager.TaskCallback;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.callback.AccompanyListener;
import cn.zenrevik.show.core.observers.DownloadErrorObserver;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class AccompanySrcDownloadManager implements AccompanyDownloader {
    private static final String TAG = "AccompanySrcDownloadManagerP2P";

    /**
     * Built anew for each song that needs network fetches and nulled by resetState.
     */
    private UrlTrigger urlTrigger;
    /**
     * Holds songs in FIFO order while one is downloading. It is null before init and after
     * release.
     */
    private LinkedBlockingQueue<AccompanyMusic> pendingQueue;
    /**
     * P2P callback for the original track, created in init. The accompaniment has its own callback
     * below.
     */
    private IP2PDownLoadCallBack srcCallback;
    private IP2PDownLoadCallBack accompanyCallback;
    /**
     * The song being handled. The P2P callbacks and notify methods all read it, and resetState
     * nulls it.
     */
    private AccompanyMusic currentMusic;
    /**
     * True from startDownload until resetState. It decides whether download queues a song or
     * starts it.
     */
    private boolean downloading;
    /**
     * Set by stop(): queued songs wait until start().
     */
    private boolean held;
    /**
     * Accompaniment URL fetch result: 0 not yet known, 1 fetched, -1 failed. originalState uses
     * the same codes. Both return to 0 in resetState.
     */
    private int accompState = 0;
    private int originalState = 0;
    /**
     * Number of parts counted in progress: 2 when both URLs were fetched, otherwise 1. It is the
     * divisor in both OnProgress methods.
     */
    private int totalParts = 2;

    /**
     * Returns false only for null music, and true otherwise. While a download is running the song
     * is queued and downloads after it.
     */
    public boolean download(AccompanyMusic music) {
        // Precondition: called on the main thread, since downloading and the queue are read and
        // changed here without a lock.
        Preconditions.checkMainThread();
        if (music == null) {
            return false;
        }
        // held is not checked here. A call made while idle starts at once even after stop(); held
        // only gates the draining of the queue.
        if (downloading) {
            AppLogger.debug(TAG, "add queue");
            pendingQueue.offer(music);
        } else {
            startDownload(music);
        }
        return true;
    }

    /**
     * Takes at most one item from pendingQueue and starts it. A null, empty or held queue does nothing,
     * and the result is always true.
     */
    private boolean autoDownloadNext() {
        AppLogger.debug(TAG, "autoDownloadNext queue.size() = " + (pendingQueue != null ? pendingQueue.size() : 0));
        Preconditions.checkMainThread();
        if (!held && pendingQueue != null && pendingQueue.size() > 0) {
            AccompanyMusic music = pendingQueue.poll();
            startDownload(music);
        }
        return true;
    }

    /**
     * 开始下载
     */
    private void startDownload(AccompanyMusic music) {
        // Returns without touching any state, so downloading stays false.
        if (music == null) {
            AppLogger.debug(TAG, "updateMusicUrl music == null");
            return;
        }
        // Set before the existence check, so songs requested while this one is only being checked
        // are queued, even when it ends at once through notifyExist.
        downloading = true;

        currentMusic = music;
        // Per-song flag; notifyDownloadSuccess clears it.
        music.isDownloading = true;
        AppLogger.debug(TAG, "updateMusicUrl DownloadStart" + music.getId());
        // Observers hear the start before the file check, so onAccompanyExists can follow a start
        // event.
        notifyDownloadStart();



        // Both checks look at the final paths, which appear only when a completed temp file is
        // renamed.
        boolean srcDownloaded = isSrcDownloaded(music);
        boolean accompanyDownloaded = isAccompanyDownloaded(music);

        // With both final files present, no request is made, and notifyExist ends the song and
        // moves to the next.
        if (srcDownloaded && accompanyDownloaded) {
            notifyExist();
        } else {
            // The count of 2 matches the two fetches below. Each fetch calls trigger once, whether
            // it succeeds or fails.
            urlTrigger = new UrlTrigger(2, this.urlCallback);
            fetchOriginalUrl(music);
            fetchAccompUrl(music);
        }
    }

    UrlTriggerListener urlCallback = new UrlTriggerListener() {
        @Override
        public void onTrigger() {
            AppLogger.debug(TAG, "getUrlTrigger trigger originalState = " + originalState + " accompState = " + accompState);
            // Fails only when both URLs failed. If one is missing, a toast is shown and the other
            // part still downloads. With both, the original downloads first and its end starts the
            // accompaniment.
            if (originalState == -1 && accompState == -1) {
                notifyDownloadFail(-1102, "获取歌曲资源失败");
            } else {
                if (originalState == 1) {
                    startOriginalDownload(currentMusic);
                } else {
                    ToastUtils.show("原唱为空");
                }
                if (accompState != 1) {
                    ToastUtils.show("伴奏为空");
                } else if (originalState != 1 || !StringUtils.isNotEmpty(currentMusic.srcUrl)) {
                    startAccompDownload(currentMusic);
                }
            }

            // Computed after the downloads are started. For example, if only the original was
            // fetched, totalParts is 1, so its progress runs up to 100 on its own.
            if (originalState == 1 && accompState == 1) {
                totalParts = 2;
            } else {
                totalParts = 1;
            }
        }
    };


    /**
     * 获取伴奏url
     */
    private void fetchAccompUrl(final AccompanyMusic music) {

        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                // getId() goes in as the songid parameter. The same id is later parsed as a long
                // for P2P.
                params.put("songid", music.getId());
                String accompUrl = LiveUrls.buildAccompUrl(params);
                AppLogger.debug(TAG, "getAccompUrl url = " + accompUrl);

                HttpSession httpSession = new HttpSession();
                HttpResponse httpGet = httpSession.execute(accompUrl);
                // A null response, a non-success response or a missing body counts as a failed
                // fetch (state -1).
                if (httpGet != null && httpGet.isSuccess() && httpGet.getContent() != null) {
                    String respBody = httpGet.getContent();
                    try {
                        JSONObject jsonObject = new JSONObject(respBody);
                        // Success needs status 1 and a data object. optString gives an empty
                        // string for a missing url, which still sets state 1; startAccompDownload
                        // then skips the empty URL.
                        if (1 == jsonObject.optInt("status") && jsonObject.optJSONObject("data") != null) {
                            JSONObject resJson = jsonObject.optJSONObject("data");
                            music.accompayUrl = resJson.optString("url");
                            AppLogger.debug(TAG, "getAccompUrl success");
                            accompState = 1;
                        } else {
                            AppLogger.debug(TAG, "getAccompUrl msg = " + jsonObject.optString("statusdesc"));
                            accompState = -1;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        accompState = -1;
                        AppLogger.debug(TAG, "getAccompUrl 解析失败");
                    }
                } else {
                    accompState = -1;
                    AppLogger.debug(TAG, "getAccompUrl 失败");

                }
                // Reached on each path after the state is set, because onTrigger reads both
                // states.
                urlTrigger.trigger();
            }
        });
    }

    /**
     * 获取原唱url
     */
    private void fetchOriginalUrl(final AccompanyMusic music) {


        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("songid", music.getId());
                // Only the original's request asks for the mp3 format.
                params.put("format", "mp3");
                String originalUrl = LiveUrls.buildOriginalUrl(params);
                AppLogger.debug(TAG, "getOriginalUrl url = " + originalUrl);
                HttpSession httpSession = new HttpSession();
                HttpResponse httpGet = httpSession.execute(originalUrl);

                if (httpGet != null && httpGet.isSuccess() && httpGet.getContent() != null) {
                    String respBody = httpGet.getContent();
                    try {
                        JSONObject jsonObject = new JSONObject(respBody);
                        if (1 == jsonObject.optInt("status") && jsonObject.optJSONObject("data") != null) {
                            JSONObject resJson = jsonObject.optJSONObject("data");
                            music.srcUrl = resJson.optString("url");
                            AppLogger.debug(TAG, "getOriginalUrl success");
                            originalState = 1;
                        } else {
                            originalState = -1;
                            AppLogger.debug(TAG, "getOriginalUrl msg = " + jsonObject.optString("statusdesc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        originalState = -1;
                        AppLogger.debug(TAG, "getOriginalUrl 解析失败");
                    }
                } else {
                    originalState = -1;
                    AppLogger.debug(TAG, "getOriginalUrl 失败");
                }
                // Same rule as the accompaniment fetch: the state is set first, then the trigger
                // counts down.
                urlTrigger.trigger();
            }
        });

    }

    private void startAccompDownload(AccompanyMusic music) {
        AppLogger.debug(TAG, "startAccompDownload music.accompayUrl = " + music.accompayUrl);
        if (StringUtils.isNotEmpty(music.accompayUrl)) {
            // getId must be a numeric string, or Long.valueOf throws NumberFormatException. The
            // same long fills both identifier arguments.
            long id = Long.valueOf(music.getId()).longValue();
            // Called before each fresh download of this id; the P2P callbacks call it again at the
            // end.
            JNIP2P.deleteP2pCache(id, id);

            // Writes to the temp path. accompanyCallback renames the file to the final path on
            // completion.
            long p2pTask = JNIP2P.downLoad(id, id, music.getAccompayLocalTemp(), JNIP2P.DownType.FILE.toString()
                    , 0, 0, music.accompayUrl, id,currentMusic.getName(), true, accompanyCallback);
            AppLogger.info(TAG, "AccompDownload p2pTask: " + p2pTask);
        }
    }

    private void startOriginalDownload(AccompanyMusic music) {
        AppLogger.debug(TAG, "startOriginalDownload music.srcUrl = " + music.srcUrl);
        if (StringUtils.isNotEmpty(music.srcUrl)) {
            // Long.parseLong, like Long.valueOf above, throws on a non-numeric id.
            long id = Long.parseLong(music.getId());
            JNIP2P.deleteP2pCache(id, id);
            long p2pTask = JNIP2P.downLoad(id, id, music.getSrcLocalTemp(), JNIP2P.DownType.FILE.toString()
                    , 0, 0, music.srcUrl, id, music.getName(), true, srcCallback);
            AppLogger.info(TAG, "OriginalDownload p2pTask: " + p2pTask);
        }
    }


    public boolean isSrcDownloaded(AccompanyMusic music) {
        // Only the final path counts; a leftover temp file does not.
        return music != null && StringUtils.isNotEmpty(music.getSrcLocal()) && new File(music.getSrcLocal()).exists();
    }

    public boolean isAccompanyDownloaded(AccompanyMusic music) {
        return music != null && StringUtils.isNotEmpty(music.getAccompayLocal()) && new File(music.getAccompayLocal()).exists();
    }

    /**
     * The result of the delete is ignored, and a missing file is skipped.
     */
    private void deleteFile(String loc) {
        File file = new File(loc);
        if (file.exists()) {
            file.delete();
        }
    }

    private void notifyDownloadStart() {
        // Notifies directly through notifyObservers, unlike the end-of-song notices, which go
        // through asyncRun.
        if (currentMusic != null) {
            ObserverManager.notifyObservers(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyListener>() {
                @Override
                public void call() {
                    ob.onAccompanyDownloadStart(currentMusic);
                }
            });
            AppLogger.debug(TAG, "notifyDownloadStart");
        }
    }

    private void notifyExist() {

        ObserverManager.asyncRun(new TaskCallback() {
            @Override
            public void call() {
                // If currentMusic is already null when this runs, no observer is told and the
                // queue is not advanced.
                if (currentMusic != null) {
                    // Clears the failure flag that notifyDownloadFail sets.
                    currentMusic.downloadAccSrcFail = false;
                    ObserverManager.syncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyListener>() {
                        @Override
                        public void call() {
                            ob.onAccompanyExists(currentMusic);
                        }
                    });

                    // Observers are told before resetState nulls the currentMusic that their
                    // callback reads. The reset also comes before autoDownloadNext, because the
                    // next startDownload sets currentMusic and downloading, and a later reset
                    // would wipe them.
                    resetState();
                    AppLogger.debug(TAG, "notifyExist");
                    autoDownloadNext();
                }
            }
        });

    }

    private void notifyDownloadSuccess() {
        currentMusic.isDownloading = false;
        ObserverManager.asyncRun(new TaskCallback() {
            @Override
            public void call() {
                if (currentMusic != null) {
                    currentMusic.downloadAccSrcFail = false;
                    ObserverManager.syncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyListener>() {
                        @Override
                        public void call() {
                            ob.onAccompanyDownloaded(currentMusic);
                        }
                    });
                    // Same order as in notifyExist: first notify, then reset, then advance.
                    resetState();
                    AppLogger.debug(TAG, "notifyDownloadSuccess");
                    autoDownloadNext();
                }
            }
        });

    }

    /**
     * code and message are final so the observer callback can read them. Every caller shown passes
     * -1102.
     */
    private void notifyDownloadFail(final int code, final String message) {

        ObserverManager.asyncRun(new TaskCallback() {
            @Override
            public void call() {
                if (currentMusic != null) {
                    // Marks the song as failed for the observers and for later reads.
                    currentMusic.downloadAccSrcFail = true;
                    ObserverManager.syncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyListener>() {
                        @Override
                        public void call() {
                            ob.onAccompanyDownloadFail(currentMusic, code, message);
                        }
                    });
                    resetState();
                    AppLogger.debug(TAG, "notifyDownloadFail" + code + " " + message);
                    autoDownloadNext();
                }
            }
        });


    }

    private void resetState() {
        AppLogger.info(TAG, "initData");
        // Returns to the idle state that download and start check. totalParts goes back to 2 and
        // both fetch states to unknown.
        currentMusic = null;
        downloading = false;
        accompState = 0;
        originalState = 0;
        totalParts = 2;
        urlTrigger = null;
    }

    @Override
    public void init() {
        // Each init makes a new queue, so songs queued before a release are gone.
        pendingQueue = new LinkedBlockingQueue<>();
        srcCallback = new IP2PDownLoadCallBack() {
            @Override
            public void OnStart(long idType, int size) {
                AppLogger.info(TAG, "srcP2pCallBack OnStart");
                // Asks for twice the reported size in free space; for example, a 4,000,000-byte
                // file needs 8,000,000 free. The accompaniment below asks only for its own size.
                if (!checkSpace(size * 2)) {
                    // 取消原唱下载
                    JNIP2P.cancel(idType);
                }
            }

            @Override
            public void OnProgress(long idType, int totalSize,
                                   int currentSize) {
                AppLogger.info(TAG, "srcP2pCallBack totalSize:" + totalSize + "  currentSize:" + currentSize);
                // The original fills the lower share. Total 3,000,000 and current 1,500,000 give
                // 100*1,500,000/6,000,000 = 25 with totalParts 2, or 50 with totalParts 1.
                int progress = (int) (100 * (double) currentSize / (totalSize * totalParts));
                // Only a rise is reported, so progress never moves backwards and repeated values
                // are not sent.
                if (progress > currentMusic.downLoadProgress) {
                    currentMusic.downLoadProgress = progress;
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyListener>() {
                        @Override
                        public void call() {
                            ob.onAccompanyDownloadProgress(currentMusic, progress);
                        }
                    });
                }
            }

            @Override
            public void OnFailed(long idType, String url) {
                AppLogger.info(TAG, "srcP2pCallBack OnFailed");

                // Removes the partial temp file; the final file was never written.
                deleteFile(currentMusic.getSrcLocalTemp());
                clearP2pCache(currentMusic.getId());
                // An accompaniment already on disk from an earlier run lets the song succeed
                // without the original.
                if (isAccompanyDownloaded(currentMusic)) {

                    notifyDownloadSuccess();
                } else {
                    // Falls back to the accompaniment when its URL is known. That download starts
                    // through asyncRun instead of inside this callback.
                    if (StringUtils.isNotEmpty(currentMusic.accompayUrl)) {
                        ObserverManager.asyncRun(new TaskCallback() {
                            @Override
                            public void call() {
                                startAccompDownload(currentMusic);
                            }
                        });
                    } else {
                        // The song fails here only because neither part can be had.
                        notifyDownloadFail(-1102, "原唱下载失败,伴奏地址无效");
                    }
                }
            }

            @Override
            public void OnComplete(long idType, int totalSize, String url) {
                AppLogger.info(TAG, "srcP2pCallBack OnComplete");
                File file = new File(currentMusic.getSrcLocalTemp());
                if (file.exists()) {
                    // The rename to the final path is what isSrcDownloaded sees later.
                    file.renameTo(new File(currentMusic.getSrcLocal()));
                }
                clearP2pCache(currentMusic.getId());
                if (isAccompanyDownloaded(currentMusic)) {
                    notifyDownloadSuccess();
                } else {
                    if (StringUtils.isNotEmpty(currentMusic.accompayUrl)) {
                        ObserverManager.asyncRun(new TaskCallback() {
                            @Override
                            public void call() {
                                startAccompDownload(currentMusic);
                            }
                        });
                    } else {
                        // With no accompaniment URL, the original alone counts as success.
                        notifyDownloadSuccess();
                    }
                }

            }
        };
        accompanyCallback = new IP2PDownLoadCallBack() {
            @Override
            public void OnStart(long idType, int size) {
                AppLogger.info(TAG, "accompanyP2pCallBack OnStart");
                if (!checkSpace(size)) {
                    JNIP2P.cancel(idType);
                }
            }

            @Override
            public void OnProgress(long idType, int totalSize,
                                   int currentSize) {
                AppLogger.info(TAG, "accompanyP2pCallBack totalSize:" + totalSize + "  currentSize:" + currentSize);
                // With two parts, offsets by totalSize as if one full part is already done, so the accompaniment
                // fills the upper share. For example, total 3,000,000, current 1,500,000 and
                // totalParts 2 give 100*4,500,000/6,000,000 = 75.
                int progress = (int) (100 * ((totalParts - 1) * (double) totalSize + currentSize) / (totalSize * totalParts));
                if (progress > currentMusic.downLoadProgress) {
                    currentMusic.downLoadProgress = progress;
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyListener>() {
                        @Override
                        public void call() {
                            ob.onAccompanyDownloadProgress(currentMusic, progress);
                        }
                    });
                }
            }

            @Override
            public void OnFailed(long idType, String url) {
                AppLogger.info(TAG, "accompanyP2pCallBack OnFailed");
                // Removes the partial accompaniment file.
                deleteFile(currentMusic.getAccompayLocalTemp());
                clearP2pCache(currentMusic.getId());
                // With the original already on disk, the song still succeeds. Otherwise both of
                // the original's files are deleted, so no half song is left, and the download
                // fails.
                if (isSrcDownloaded(currentMusic)) {
                    notifyDownloadSuccess();
                } else {
                    deleteFile(currentMusic.getSrcLocal());
                    deleteFile(currentMusic.getSrcLocalTemp());
                    notifyDownloadFail(-1102, "原唱和伴奏下载失败");
                }
            }

            @Override
            public void OnComplete(long idType, int totalSize, String url) {
                AppLogger.info(TAG, "accompanyP2pCallBack OnComplete");
                File file = new File(currentMusic.getAccompayLocalTemp());
                if (file.exists()) {
                    file.renameTo(new File(currentMusic.getAccompayLocal()));
                }
                clearP2pCache(currentMusic.getId());
                // Succeeds without checking the original again, which may be absent when its URL
                // failed.
                notifyDownloadSuccess();

            }
        };
    }

    private void clearP2pCache(String songId) {
        // A null or empty id skips the cache call. A non-empty, non-numeric id throws from
        // parseLong.
        if (TextUtils.isEmpty(songId)) {
            return;
        }
        long id = Long.parseLong(songId);
        JNIP2P.deleteP2pCache(id, id);
    }

    @Override
    public void release() {

        // After release, the queue and both callbacks are null, so init must run again before any
        // song is queued.
        pendingQueue.clear();
        pendingQueue = null;
        srcCallback = null;
        accompanyCallback = null;

    }


    private boolean checkSpace(long fileLength) {
        // If free space is below fileLength, a toast is shown, DownloadErrorObserver observers get
        // code -2001, and the caller cancels the P2P task.
        long leftSize = FileUtils2.getFreeSpace();
        if (leftSize < fileLength) {
            ToastUtils.show("剩余空间不足，下载失败");
            ObserverManager.notifyObservers(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<DownloadErrorObserver>() {
                @Override
                public void call() {
                    ob.onError(-2001, null);
                }
            });

            return false;
        }
        return true;
    }

    public void clearQueue() {
        // Tolerates a null queue before init or after release. The running download goes on.
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
    }

    public boolean isDownloading() {
        // Stays true until resetState, including while an end notice waits in asyncRun.
        return downloading;
    }

    /**
     * Downloads a single song file (not an accompaniment pair) to music's local path over P2P,
     * apart from the accompaniment queue. Progress and the outcome reach the
     * OBSERVER_MUSCIDOWNLOAD observers; a file already there is reported ready at once.
     */
    public void addDownloadTask(Music music) {
        // Each call builds a separate task object, which nothing here keeps.
        new P2pDownloadTask(music).startDownload();
    }

    /**
     * Holds back the queued songs, for example while a live stream starts playing; the download
     * that runs goes on.
     */
    public void stop() {
        held = true;
    }

    /**
     * Lets the queued songs download again, starting the next one at once when none runs.
     */
    public void start() {
        held = false;
        // While a download runs, its end path calls autoDownloadNext, so only the idle case needs
        // starting here.
        if (!downloading) {
            autoDownloadNext();
        }
    }

}
