/*
 * Fetches a song file for one Music item in two stages: a background request asks the server for
 * the download URL, and that URL then goes to the native JNIP2P engine, or, through
 * startDownloadAsync, to an HttpSession that reports to a caller-supplied listener. Progress,
 * success and failure reach observers registered under OBSERVER_MUSCIDOWNLOAD. The P2P path writes
 * to the temp path and renames the file to the final path when it completes, while the HTTP path
 * writes straight to the final path. The dispatch methods clear music after they notify, so later
 * dispatch calls on the same task notify nothing.
 */
package cn.zenrevik.mod.accompany;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.p2p.IP2PDownLoadCallBack;
import cn.zenrevik.p2p.JNIP2P;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.net.HttpListener;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.MusicCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class P2pDownloadTask implements HttpListener {
    public static final int ERROR_CANCELLED = -1;
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_IO = -3;
    public static final int ERROR_PARSE = -4;
    public static final int ERROR_SERVER = -5;
    public static final int ERROR_TIMEOUT = -6;

    /**
     * onFailed restarts while retryCount is below this. For example, the first failure moves
     * retryCount from 0 to 1 and restarts, the second moves it to 2 and restarts, and the third
     * finds 2 >= 2 and reports failure.
     */
    private static final int MAX_RETRY_COUNT = 2;
    private int retryCount;

    private Music music;
    private HttpSession downloader;

    /**
     * Byte counters shared by computeProgress and the free-space check in onFailed. Only
     * computeProgress adds to downloadedSize.
     */
    private long totalSize = 0;
    private long downloadedSize = 0;

    public String TAG = this.getClass().getSimpleName();

    private IP2PDownLoadCallBack p2pCallback;

    public P2pDownloadTask(Music music) {
        this.music = music;

        // Built once per task and passed to every JNIP2P.downLoad this task starts. The native
        // engine reports start, progress, completion and failure through it.
        p2pCallback = new IP2PDownLoadCallBack() {
            @Override
            public void OnStart(long taskId, int totalSize) {
                // If free space is below the reported size, the native task is cancelled.
                // hasEnoughSpace has already told observers with code -2001, so no dispatchFailed
                // follows.
                if (!hasEnoughSpace(totalSize)) {
                    JNIP2P.cancel(taskId);
                    return;
                }
            }

            @Override
            public void OnProgress(long taskId, int totalSize, int currentSize) {
                AppLogger.info(TAG, "totalSize:" + totalSize + "  currentSize:" + currentSize);

                // 更新下载进度
                int percent = (int) ((double) currentSize * 100 / (double) totalSize);
                // Percent is computed in doubles, so 512 of 2048 bytes gives 25. Observers are
                // notified only when the value rises above the Music's stored progress, which
                // suppresses repeats and keeps downLoadProgress at its highest value.
                if (percent > P2pDownloadTask.this.music.downLoadProgress) {
                    P2pDownloadTask.this.music.downLoadProgress = percent;
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_MUSCIDOWNLOAD, new ObserverManager.ObserverCallback<MusicCallback>() {
                        @Override
                        public void call() {
                            ob.onDownloadProgress(P2pDownloadTask.this.music, percent);
                        }
                    });
                }
            }

            @Override
            public void OnComplete(long taskId, int result, String szMessage) {
                // 下载成功
                File tmpFile = new File(P2pDownloadTask.this.music.getLocalPathTemp());
                // Success is dispatched whether or not the temp file was there to rename, and the
                // result code is not examined.
                if (tmpFile.exists())
                    tmpFile.renameTo(new File(P2pDownloadTask.this.music.getLocalPath()));
                // The native cache for this id is dropped after a completed transfer, just as it
                // is after a failed one.
                deleteP2pCache(P2pDownloadTask.this.music.getId());
                dispatchComplete();
            }

            @Override
            public void OnFailed(long taskId, String szMessage) {
                // 下载失败
                deleteFile(P2pDownloadTask.this.music.getLocalPathTemp());
                deleteP2pCache(P2pDownloadTask.this.music.getId());
                dispatchFailed(-1102, "下载失败");
            }
        };
    }

    /**
     * 获取当前正在操作的音乐
     */
    public Music getMusic() {
        return this.music;
    }

    /**
     * Adds length to the running total, treating a negative length as 0, and returns the percent
     * of totalSize as text. For example, 300 of 1200 bytes gives "25%".
     */
    private String computeProgress(int length) {
        if (length < 0) {
            length = 0;
        }
        downloadedSize = downloadedSize + length;
        int progress = (int) ((float) downloadedSize / (float) totalSize * 100);
        return "" + progress + "%";

    }

    /**
     * 开始下载,获取下载地址后通过P2P下载
     */
    public void startDownload() {
        // A file already at the final path skips the network. Observers get onMusicReady
        // instead of a download.
        if (isDownloaded(music)) {
            // 已下载过
            dispatchStart();
            return;
        }

        // The URL lookup runs on HttpClient's executor, so the caller's thread never blocks on the
        // network.
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                String url = LiveUrls.buildSongUrlByMidUrl(music.getId());
                HttpSession session = new HttpSession();
                HttpResponse response = session.execute(url);
                // A missing response, a non-success response or an empty body shows a toast and
                // fails the task with -1102.
                if (response == null || !response.isSuccess() || response.getContent() == null) {
                    ToastUtils.show("歌曲下载地址请求返回异常");
                    dispatchFailed(-1102,"歌曲下载地址请求返回异常");
                    return;
                }

                String json = response.getContent();

                try {
                    JSONObject ret = new JSONObject(json);
                    int status = ret.optInt("status");

                    // The body must look like {"status":200,"data":{"url":...}}. Any other status,
                    // or a missing data object, fails with -1102.
                    if (200 == status && ret.optJSONObject("data") != null) {
                        JSONObject data = ret.optJSONObject("data");
                        // optString gives an empty string when "url" is absent, and
                        // startP2pDownload turns that into failure -1103.
                        String downLoadUrl = data.optString("url");
                        File localFile = new File(music.getLocalPath());
                        startP2pDownload(localFile, 0, downLoadUrl, music);
                    } else {
                        ToastUtils.show("歌曲下载地址获取失败");
                        dispatchFailed(-1102,"歌曲下载地址获取失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dispatchFailed(-1102,"歌曲下载地址获取失败");
                }
            }
        });
    }

    /**
     * 开始下载,获取下载地址后通过HTTP下载,进度回调给listener
     */
    public void startDownloadAsync(final HttpListener listener) {
        // Runs the same URL lookup on a new Thread, but hands the transfer to an HttpSession that
        // reports to the given listener, so this task's own onProgress, onFinish and onFailed are
        // not involved. Lookup failures still go through dispatchFailed.
        new Thread() {
            @Override
            public void run() {
                String url = LiveUrls.buildSongUrlByMidUrl(music.getId());
                HttpSession session = new HttpSession();
                HttpResponse response = session.execute(url);
                if (response == null || !response.isSuccess() || response.getContent() == null) {
                    ToastUtils.show("歌曲下载地址请求返回异常");
                    dispatchFailed(-1102,"歌曲下载地址请求返回异常");
                    return;
                }

                String json = response.getContent();

                try {
                    JSONObject ret = new JSONObject(json);
                    int status = ret.optInt("status");

                    if (200 == status && ret.optJSONObject("data") != null) {
                        JSONObject data = ret.optJSONObject("data");
                        String downLoadUrl = data.optString("url");
                        File localFile = new File(music.getLocalPath());
                        startHttpDownloadWithListener(localFile, 0, downLoadUrl, listener);
                    } else {
                        ToastUtils.show("歌曲下载地址获取失败");
                        dispatchFailed(-1102,"歌曲下载地址获取失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dispatchFailed(-1102,"歌曲下载地址获取失败");
                }
            }
        }.start();


    }

    /**
     * Resumes from offset into localFile with this task as listener, so the HttpListener methods
     * below handle the transfer. The session is kept in downloader so cancel can stop it.
     */
    private void startHttpDownload(File localFile, int offset, String downLoadUrl) {
        downloader = new HttpSession();
        downloader.resumeDownloadAsync(downLoadUrl, offset, localFile.getAbsolutePath(), this);
    }

    private void startP2pDownload(File localFile, int offset, String downLoadUrl, Music music) {

        if (StringUtils.isNotEmpty(downLoadUrl)) {
            // The Music id must parse as a decimal long, otherwise Long.parseLong throws
            // NumberFormatException. The same value serves as both ids passed to the native calls.
            long id = Long.parseLong(music.getId());
            // Any cached native data for this id is deleted first, so the transfer starts from
            // nothing.
            JNIP2P.deleteP2pCache(id, id);

            // The native engine writes to the temp path and reports through p2pCallback. The
            // returned task id is only logged.
            long taskId = JNIP2P.downLoad(id, id, music.getLocalPathTemp(), JNIP2P.DownType.FILE.toString(), 0, 0, downLoadUrl, id, music.getName(), true, p2pCallback);
            AppLogger.info(TAG, "p2pTask: " + taskId);
        } else {
            dispatchFailed(-1103,"下载地址无效");
        }

    }

    private void startHttpDownloadWithListener(File localFile, int offset, String downLoadUrl, HttpListener listener) {
        downloader = new HttpSession();
        downloader.resumeDownloadAsync(downLoadUrl, offset, localFile.getAbsolutePath(), listener);
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Stops the HttpSession held in downloader. Before an HTTP transfer has started, this does
        // nothing.
        if (downloader != null) {
            downloader.cancel();
        }
    }

    @Override
    public void onStart(HttpSession httpSession, int respCode, HttpResponse response) {

    }

    @Override
    public void onProgress(HttpSession httpSession, int totalSize, int finishSize, byte[] data, int offset) {

        // 当前下载进度
        int percent = (int) ((double) finishSize * 100 / (double) totalSize);
        // Uses the same rule as the P2P progress callback: only a rising percent is stored and
        // sent to observers.
        if (percent > music.downLoadProgress) {
            music.downLoadProgress = percent;
            ObserverManager.notifyObservers(ObserverType.OBSERVER_MUSCIDOWNLOAD,
                    new ObserverManager.ObserverCallback<MusicCallback>() {
                        @Override
                        public void call() {
                            ob.onDownloadProgress(music, percent);
                        }
                    });

        }
    }

    @Override
    public void onFinish(HttpSession httpSession, HttpResponse response) {
        // Notifies observers directly rather than through dispatchComplete, so music is not
        // cleared here.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_MUSCIDOWNLOAD,
                new ObserverManager.ObserverCallback<MusicCallback>() {
                    @Override
                    public void call() {
                        ob.onDownloadSuccess(music);
                    }
                });
    }

    @Override
    public void onFailed(HttpSession httpSession, HttpResponse response) {
        // The space check uses the bytes still missing. If space is short, no retry or
        // dispatchFailed follows, because hasEnoughSpace has already reported -2001.
        if (!hasEnoughSpace(totalSize - downloadedSize)) {
            return;
        }

        if (isRetryExhausted()) {
            // 下载失败
            ToastUtils.show("歌曲下载失败");
            dispatchFailed(-1102,"歌曲下载失败");
            return;
        }
        retryCount++;
        AppLogger.info("ksingdownload", "ksingdownload,retryTimes=" + retryCount);
        // A retry restarts the whole flow, including the URL lookup, and startDownload continues
        // it over P2P.
        startDownload();
    }

    /**
     * When space is short, it notifies observers with -2001 and a null message directly, not
     * through dispatchFailed, so music stays set and returns false.
     */
    private boolean hasEnoughSpace(long fileSize) {
        long freeSpace = FileUtils2.getFreeSpace();
        if (freeSpace < fileSize) {
            ToastUtils.show("剩余空间不足，歌曲下载失败");
            ObserverManager.notifyObservers(ObserverType.OBSERVER_MUSCIDOWNLOAD,
                    new ObserverManager.ObserverCallback<MusicCallback>() {
                        @Override
                        public void call() {
                            ob.onDownloadFailed(-2001, null);
                        }
                    });
            return false;
        }

        return true;
    }

    private boolean isRetryExhausted() {
        return retryCount >= MAX_RETRY_COUNT;
    }

    private void deleteP2pCache(String id) {
        // An empty id is skipped. A non-empty id that is not a number makes parseLong throw.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        long lid = Long.parseLong(id);
        JNIP2P.deleteP2pCache(lid, lid);
    }

    private void deleteFile(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Only checks that a file exists at the final path. Its size and content are not examined.
     */
    public boolean isDownloaded(Music toCompareMusic) {
        if (toCompareMusic == null
                || !StringUtils.isNotEmpty(toCompareMusic.getLocalPath())) {
            return false;
        }
        File file = new File(toCompareMusic.getLocalPath());
        return file.exists();
    }

    private void dispatchStart() {
        // The notification runs through ObserverManager.asyncRun. Clearing music afterwards means
        // any dispatch that finds music null sends nothing.
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                if (music != null) {
                    ObserverManager.syncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD,
                            new ObserverManager.ObserverCallback<MusicCallback>() {
                                @Override
                                public void call() {
                                    ob.onMusicReady(music);
                                }
                            });
                    music = null;
                }
            }
        });
    }

    private void dispatchComplete() {
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                if (music != null) {
                    ObserverManager.syncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD,
                            new ObserverManager.ObserverCallback<MusicCallback>() {
                                @Override
                                public void call() {
                                    ob.onDownloadSuccess(music);
                                }
                            });
                    music = null;
                }
            }
        });
    }

    private void dispatchFailed(final int code, final String errorMessage) {
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                if (music != null) {
                    ObserverManager.syncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD,
                            new ObserverManager.ObserverCallback<MusicCallback>() {
                                @Override
                                public void call() {
                                    ob.onDownloadFailed(code, errorMessage);
                                }
                            });
                    music = null;
                }
            }
        });
    }
}
