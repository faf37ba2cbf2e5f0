/*
 * Keeps a queue of songs and plays them one at a time through a PlayController2. Each song is
 * taken from the head of the queue; it plays from its local file, or a play url is fetched first.
 * After each start, switchEngine() may start inner recording for the current live type, and it
 * moves audio mixing to the allocated port. A download observer, attached in init() and detached
 * in release(), tracks the one P2pDownloadTask that enqueue() or playMusic() may start for a
 * missing file. init() must run first, or downloadTask is never cleared.
 */
package cn.zenrevik.mod.accompany;

import android.text.TextUtils;

import cn.zenrevik.live.App;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverManager.ObserverCallback;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.MusicCallback;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.net.HttpListener;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.HttpClient;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.ijkplayer.exceptions.IjkMediaException;

public class CachedPlayController implements SongPlayController {

    /**
     * Pending songs only. The song being played has already been removed, so an empty list does
     * not mean playback has ended.
     */
    private List<Music> playlist = new LinkedList<>();
    private PlayController2 player = new PlayController2();

    @Override
    public void init() {
        player.init();
        ObserverManager.attach(ObserverType.OBSERVER_MUSCIDOWNLOAD, downloadObserver);
    }

    @Override
    public void release() {
        player.release();
        ObserverManager.detach(ObserverType.OBSERVER_MUSCIDOWNLOAD, downloadObserver);
    }

    @Override
    public void playMusicFrom(Music music, String from) {
        // Replaces the whole queue with this one song. from becomes the player's live id.
        playlist.clear();
        playlist.add(music);

        player.setLiveId(from);
        playHead();
    }

    @Override
    public void setPlaylist(List<Music> playlist, String from) {
        this.playlist.clear();
        player.setLiveId(from);
        // Copies the elements, so later changes to the caller's list do not reach the queue.
        for (Music music : playlist) {
            this.playlist.add(music);
        }

        playHead();
    }

    @Override
    public void clearQueue() {
        // isPaused() is true while playing or while songs are queued, so the queue is cleared and
        // playback stopped only when one of those holds.
        if (isPaused()) {
            playlist.clear();
            player.stop();
        }
    }

    @Override
    public void stop() {
        // Unlike clearQueue(), this clears the queue even when nothing is active.
        playlist.clear();
        if (isPaused()) {
            playlist.clear();
            player.stop();
        }
    }

    @Override
    public void playNext() {
        playHead();
    }

    @Override
    public boolean isPaused() {
        // True while the player reports playing or while songs remain queued. It is false only
        // when both are idle.
        if (player.isPlaying()) {
            return true;
        }
        return !playlist.isEmpty();
    }

    @Override
    public boolean isPlayerPaused() {
        return player.isPaused();
    }

    @Override
    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        player.resume();
    }

    private void playHead() {
        if (playlist.isEmpty()) {
            return;
        }

        // The head is removed before it plays. An empty local path goes through the url fetch; any
        // other path is played directly, without checking that the file exists.
        Music music = playlist.remove(0);
        if (music.getLocalPath().isEmpty()) {
            downloadAndPlay(music);
        } else {
            playLocal(music);
        }
    }

    private void downloadAndPlay(Music music) {
        // With no network, the whole queue is dropped, not just this song.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(R.string.playmusic_neterror);
            clearQueue();
            return;
        }

        HttpClient.execute(new PlayUrlTask(music, new PlayUrlTask.PlayUrlCallback() {

            @Override
            public void onUrlReady(String url) {
                // The previous playback is stopped before the url is loaded. Mixing is then moved
                // by switchEngine(), and the play is announced.
                player.stop();
                player.loadWithMusic(url, music);
                player.play();
                switchEngine();

                RoomManager.getNotifier().notifyPlayed(music, 1);
            }

            @Override
            public void onUrlFailed() {
                // On failure, the song is still passed on with an empty url, and the next queued
                // song is tried. If the queue is empty, playHead() returns and nothing new plays.
                player.loadWithMusic("", music);
                playHead();
            }
        }));

    }

    private void playLocal(Music music) {
        // Stopping first ends the previous song before the new one is loaded and started.
        player.stop();
        player.load(music);
        player.play();
        switchEngine();

        RoomManager.getNotifier().notifyPlayed(music, 1);
    }

    // 获取当前播放器
    @Override
    public PlayController2 getController() {
        return player;
    }

    @Override
    public void seekTo(int startTime) {
        player.seekTo(startTime);
    }

    @Override
    public void setSource(String from) {
        // Uses the same stop, load, play and switch sequence as playLocal(), but sends no played
        // notice.
        player.stop();
        player.setSource(from);
        player.play();
        switchEngine();
    }

    /**
     * Only one download runs at a time. This is non-null while a download started here is running.
     * It is cleared on success for the same song id or on any failure.
     */
    P2pDownloadTask downloadTask = null;
    MusicCallback downloadObserver = new MusicCallback() {
        @Override
        public void onDownloadSuccess(Music finished) {
            if (downloadTask == null || downloadTask.getMusic() == null) {
                // mean there is no such task
                return;
            }

            if (finished == null) {
                return;
            }

            // A success for another song leaves the task in place.
            if (finished.getId().equals(downloadTask.getMusic().getId())) {
                downloadTask = null;
            }
        }

        @Override
        public void onDownloadProgress(Music m, int progress) {
        }

        @Override
        public void onDownloadFailed(int code, String msg) {
            downloadTask = null;
        }

        @Override
        public void onMusicReady(Music m) {
        }
    };

    /**
     * 单个加载本地音乐
     */
    @Override
    public boolean enqueue(Music music) {
        // Returns false for an empty path or while another download is running. Returns true when
        // a download starts, or when the file exists, in which case observers get onMusicReady
        // through syncNotify.
        if (music.getLocalPath().isEmpty()) {
            return false;
        }

        final File file = new File(music.getLocalPath());
        if (!file.exists()) {
            if (downloadTask == null) {
                downloadTask = new P2pDownloadTask(music);
                downloadTask.startDownload();
                ToastUtils.show("缓存歌曲请等待");
                return true;
            }

            ToastUtils.show("请等待当前歌曲下载完");
            return false;
        }

        ObserverManager.syncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD,
                new ObserverCallback<MusicCallback>() {
                    @Override
                    public void call() {
                        ob.onMusicReady(music);
                    }
                });

        return true;
    }

    /**
     * 加载本地音乐
     */
    @Override
    public void playMusic(final Music music, HttpListener listener) {

        // Follows the same rules as enqueue(), but starts the download through startDownloadAsync
        // with the caller's listener and returns nothing. An empty path does nothing at all.
        if (music.getLocalPath().isEmpty()) {
            return;
        }

        final File file = new File(music.getLocalPath());
        if (!file.exists()) {
            if (downloadTask == null) {
                downloadTask = new P2pDownloadTask(music);
                downloadTask.startDownloadAsync(listener);
            } else {
                ToastUtils.show("请等待当前歌曲下载完");
            }
        } else {
            ObserverManager.syncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD,
                    new ObserverCallback<MusicCallback>() {
                        @Override
                        public void call() {
                            ob.onMusicReady(music);
                        }
                    });
        }

    }

    @Override
    public void setVolume(float ratio) {
        // The ratio is applied only while the player counts as playing, and it goes to the mix
        // volume, not to setVolume.
        if (player.isPlaying()) {
            player.setMixVolume(ratio);
        }
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    // 切换伴唱引擎
    public void switchEngine() {
        // With no live type set, neither recording nor mixing is changed.
        if (TextUtils.isEmpty(RoomManager.getLiveRecordManager().getLiveType()))
            return;

        int port;
        int ret = 0;
        String desc = null;
        port = RoomManager.getPortAllocator().getPort();
        // Only live type "3" starts inner recording, and only after the live has started. Any
        // other non-empty type keeps ret at 0 and goes straight to moving the mix.
        if ("3".equals(RoomManager.getLiveRecordManager().getLiveType())) {
            if (!RoomManager.getLiveRecordManager().isLiveStarted()) {
                ToastUtils.show("当前视频直播未开启，内录模式开启失败");
                return;
            }

            RoomManager.getLiveRecordManager().syncLiveState();
            ret = RoomManager.getLiveRecordManager().startInnerRecord(port);
            // A -98 result is retried once, and the port is read again, so mixing uses the port
            // current after the retry.
            if (ret == -98) {
                ret = RoomManager.getLiveRecordManager().retryInnerRecord();
                port = RoomManager.getPortAllocator().getPort();
            }
            if (ret < 0) {
                desc = RoomManager.getLiveRecordManager().getLastError();
            }
        }


        // A negative result shows a toast and reports an IjkMediaException that carries the code,
        // the description and the port. It then fails Preconditions.check and leaves mixing
        // unchanged.
        if (ret < 0) {
            ToastUtils.show("内录模式开启失败");
            String msg = "server error code:" + ret + ", message is null,port:" + port;
            if (!TextUtils.isEmpty(desc)) {
                msg = "server error code:" + ret + ", message:" + desc + ",port:" + port;
            }
            Throwable t = new IjkMediaException(msg);
            MobclickAgent.reportError(App.getInstance(), t);
            Preconditions.check(false, msg);
            return;
        }
        if (player.isPlaying() && ret >= 0) {
            // Mixing on the old port stops before it starts on the new one.
            player.stopAmix();
            player.startAmix(port);
        }
    }


}
