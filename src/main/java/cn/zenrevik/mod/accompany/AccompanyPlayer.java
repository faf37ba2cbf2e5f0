/*
 * Plays songs as two tracks, an accompaniment and a source recording, each driven by its own
 * PlayController, and keeps a queue of songs waiting for their files. play() starts a song once
 * its files are downloaded; otherwise it queues the song and asks the downloader for it, and
 * download and playback events from ObserverManager then drive playNext(). playMode chooses the
 * controller type and whether both tracks run at once, and srcMode says which track is heard.
 * startPlayback() binds the playing controllers to a port from the port allocator so they are
 * mixed into the live stream. init() must run before the queue methods, and suspendForSwitch()
 * before switchPlayer() when a mode change should restart playback.
 */
package cn.zenrevik.mod.accompany;

import android.text.TextUtils;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.live.App;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.db.dao.MusicDao;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.AccompanyListener;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.callback2.GameConfigObserverAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.agora.AgoraEngine;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.ijkplayer.exceptions.IjkMediaException;

public class AccompanyPlayer implements AccompanyPlayerApi {

    private static String TAG = "b";
    /**
     * Song whose tracks are loaded. Only play() sets it, and only once at least one of its files
     * exists; the switch methods and postCurrentMusicUpdate() read it.
     */
    private AccompanyMusic currentMusic;
    // when set, a finished download does not interrupt the current playback
    private boolean suspended;
    // playback state remembered by suspendForSwitch() for the next switchPlayer()
    private boolean accompanyWasPlaying;
    private boolean srcWasPlaying;
    /**
     * Both controllers start as PlayController2, which matches the initial playMode 0;
     * switchPlayer() replaces them.
     */
    private PlayController accompanyController = new PlayController2();
    private PlayController srcController = new PlayController2();
    /**
     * Created in init() and set to null in release().
     */
    private List<AccompanyMusic> playlist;
    /**
     * 0 selects PlayController2 with both tracks in parallel, 1 PlayController3, and 2
     * AgoraPlayController; see switchPlayer().
     */
    private int playMode = 0;
    /**
     * True when the source track is the one heard and controlled, false when the accompaniment is.
     * Outside mode 0, stop, pause, resume and the engine mixing callback act only on the track it
     * selects.
     */
    private boolean srcMode = false;
    /**
     * Listener for download events, attached in init(). It advances the queue when nothing plays
     * and starts a freshly downloaded song unless playback is suspended.
     */
    AccompanyListener accompanyDownloadListener = new AccompanyListener() {
        @Override
        public void onAccompanyExists(AccompanyMusic music) {
            // A song already on disk moves the queue on only when nothing plays; otherwise it
            // waits its turn.
            if (!isPlaying()) {
                playNext();
            }
        }

        @Override
        public void onAccompanyDownloadStart(AccompanyMusic music) {
        }

        @Override
        public void onAccompanyDownloaded(AccompanyMusic music) {
            // A finished download replaces the current song at once. It stops first because play()
            // would otherwise see a playing track and only queue the song. The music is saved
            // whether or not it played.
            if (!suspended) {
                stop();
                play(music);
            }
            MusicDao.getInstance().saveAccompanyMusic(music);
        }

        @Override
        public void onAccompanyDownloadProgress(AccompanyMusic music, int progress) {
        }

        @Override
        public void onAccompanyDownloadFail(AccompanyMusic music, int code, String message) {
            // Copies the failure flag onto the queued entry with the same id, so that a later
            // play() of that entry skips it with a toast instead of downloading it again.
            int size = playlist.size();
            for (int i = 0; i < size; i++) {
                AccompanyMusic element = playlist.get(i);
                // hashCode is a quick filter: only entries with an equal hash code are compared by
                // id, and the first match ends the search.
                if (element.hashCode() != music.hashCode())
                    continue;
                if (element.getId().equals(music.getId())) {
                    element.downloadAccSrcFail = music.downloadAccSrcFail;
                    break;
                }
            }

            // A failed download still advances the queue if nothing is playing.
            if (!isPlaying()) {
                playNext();
            }
        }
    };
    /**
     * Playback event listener, attached in init(). It rebinds mixing when play starts or the
     * headset changes, and advances the queue on reset.
     */
    RecordListener playMusicListener = new GameConfigObserverAdapter() {

        @Override
        public void onRecordStopped() {
            RoomManager.getLiveRecordManager().syncLiveState();
        }

        @Override
        public void onPlay() {
            // startPlayback() returns at once unless a track is playing, so this does nothing when
            // no song is loaded.
            startPlayback();
        }

        @Override
        public void onReset() {
            playNext();
            RoomManager.getLiveRecordManager().syncLiveState();
        }

        @Override
        public void onHeadsetChanged(boolean hasEarphone) {
            startPlayback();
        }

        @Override
        public void onPlayError() {
           // A playback error only saves the current song; it does not advance the queue.
           postCurrentMusicUpdate();
        }
    };

    @Override
    public void play(AccompanyMusic accompanyMusic) {
        // While anything plays, a new request is only queued, and addToPlaylist() drops
        // duplicates.
        if (isPlaying()) {
            addToPlaylist(accompanyMusic);
        } else if (accompanyMusic.downloadAccSrcFail) {
            ToastUtils.show(accompanyMusic.getName() + "  "
                    + App.getInstance().getResources().getString(R.string.music_download_fail));
            playNext();
        } else {
            boolean isSrcFileExist = RoomManager.getDownloader().isSrcDownloaded(accompanyMusic);
            boolean isAccompayFileExist = RoomManager.getDownloader().isAccompanyDownloaded(accompanyMusic);
            AppLogger.debug(TAG, "play:isSrcFileExist=" + isSrcFileExist + " isAccompayFileExist=" + isAccompayFileExist);

            // Three cases, chosen by which files exist: both (the accompaniment is heard), only
            // the source (source mode), or only the accompaniment. If neither exists the song is
            // queued, which starts its download.
            if (isSrcFileExist && isAccompayFileExist) {
                this.stop();
                this.currentMusic = accompanyMusic;
                accompanyController.setSource(accompanyMusic.getAccompayLocal());
                srcController.setSource(accompanyMusic.getSrcLocal());
                this.srcMode = false;
                // In mode 0 both tracks run in parallel, with the source muted at mix volume 0 and
                // without notifications, so switchToSrc() only has to swap volumes. Other modes
                // set both sources but start only the accompaniment.
                if (this.playMode == 0) {
                    accompanyController.setMixVolume(1.0f);
                    srcController.setMixVolume(0);
                    accompanyController.play(true);
                    srcController.play(false);
                } else {
                    accompanyController.setMixVolume(1.0f);
                    accompanyController.play(true);
                }
                // Binds the tracks that now play to the live mix, then notifies listeners with the
                // song; the return skips the queuing at the end.
                this.startPlayback();

                RoomManager.getNotifier().notifyPlayed(accompanyMusic, 1);
                return;
            } else if (isSrcFileExist) {
                this.stop();
                this.currentMusic = accompanyMusic;
                AppLogger.debug(TAG, "music.getSrcLocal:" + accompanyMusic.getSrcLocal());
                srcController.setSource(accompanyMusic.getSrcLocal());
                this.srcMode = true;
                srcController.setMixVolume(1.0f);
                srcController.play(true);
                this.startPlayback();

                RoomManager.getNotifier().notifyPlayed(accompanyMusic, 1);
                return;
            } else if (isAccompayFileExist) {
                this.stop();
                this.currentMusic = accompanyMusic;
                accompanyController.setSource(accompanyMusic.getAccompayLocal());
                this.srcMode = false;
                accompanyController.setMixVolume(1.0f);

                accompanyController.play(true);
                this.startPlayback();

                RoomManager.getNotifier().notifyPlayed(accompanyMusic, 1);
                return;
            }
            addToPlaylist(accompanyMusic);
        }
    }

    @Override
    public void moveToFront(AccompanyMusic accompanyMusic) {

        // Removes the first entry that matches by equals or by id, so the song never appears
        // twice, then inserts the given object at the head, where playNext() takes it next. The
        // playlist exists only after init().
        int size = this.playlist.size();
        for (int i = 0; i < size; i++) {
            AccompanyMusic element = this.playlist.get(i);
            if (element.equals(accompanyMusic) || element.getId().equals(accompanyMusic.getId())) {
                this.playlist.remove(i);
                break;
            }
        }

        this.playlist.add(0, accompanyMusic);

        // Downloads unless both files are present or the song is marked failed, so a song with
        // only one file still triggers a download.
        if (!(RoomManager.getDownloader().isSrcDownloaded(accompanyMusic) && RoomManager.getDownloader().isAccompanyDownloaded(accompanyMusic)) && !accompanyMusic.downloadAccSrcFail) {
            RoomManager.getDownloader().download(accompanyMusic);
        }
    }

    private void addToPlaylist(AccompanyMusic accompanyMusic) {
        boolean isExist = false;
        int size = this.playlist.size();
        // A song already queued, matched by equals or by id, is ignored entirely, so no second
        // download is requested.
        for (int i = 0; i < size; i++) {
            AccompanyMusic element = this.playlist.get(i);
            if (element.equals(accompanyMusic) || element.getId().equals(accompanyMusic.getId())) {
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            this.playlist.add(accompanyMusic);
            if (!(RoomManager.getDownloader().isSrcDownloaded(accompanyMusic) && RoomManager.getDownloader().isAccompanyDownloaded(accompanyMusic)) && !accompanyMusic.downloadAccSrcFail) {
                RoomManager.getDownloader().download(accompanyMusic);
            }
        }
    }

    @Override
    public void playNext() {
        if (CollectionUtils.isNotEmpty(this.playlist)) {
            // Removes the head before playing it. If its files are still missing, play() appends
            // it to the tail again, behind the other queued songs.
            play(this.playlist.remove(0));
        }
    }

    @Override
    public void stop() {
        // Mode 0 stops both tracks because both run; other modes stop only the active one. Nothing
        // happens when both controllers are already stopped, and syncLiveState runs only after a
        // real stop.
        if (!isIdle()) {
            if (this.playMode == 0) {
                this.accompanyController.stop();
                this.srcController.stop();
            } else if (this.srcMode) {
                this.srcController.stop();
            } else {
                this.accompanyController.stop();
            }
            RoomManager.getLiveRecordManager().syncLiveState();
        }
    }

    @Override
    public void clearPlaylist() {
        // Empties both the queue and the downloader's queue, then stops playback the same way
        // stop() does; currentMusic is kept.
        this.playlist.clear();

        RoomManager.getDownloader().clearQueue();
        if (!isIdle()) {
            if (this.playMode == 0) {
                this.accompanyController.stop();
                this.srcController.stop();
            } else if (this.srcMode) {
                this.srcController.stop();
            } else {
                this.accompanyController.stop();
            }
            RoomManager.getLiveRecordManager().syncLiveState();
        }
    }

    /**
     * True while either controller is playing.
     */
    @Override
    public boolean isPlaying() {
        return (this.accompanyController.isPlaying()) || this.srcController.isPlaying();
    }

    @Override
    public boolean isIdle() {
        // Idle only when both controllers report stopped, so a paused track keeps the player out
        // of idle.
        return this.accompanyController.isStopped() && this.srcController.isStopped();
    }

    @Override
    public void pause() {
        // Only controllers that are playing are paused; a stopped or already paused track is left
        // alone. When ScreenUtils.syncEnabled is set, the accompaniment is also muted in the live
        // record manager.
        if (this.playMode == 0) {
            if (this.accompanyController.isPlaying()) {

                this.accompanyController.pause();

            }
            if (this.srcController.isPlaying()) {

                this.srcController.pause();

            }
        } else if (this.srcMode) {
            if (this.srcController.isPlaying()) {

                this.srcController.pause();
            }
        } else {
            if (this.accompanyController.isPlaying()) {

                this.accompanyController.pause();

            }
        }
        if (ScreenUtils.syncEnabled) {
            RoomManager.getLiveRecordManager().setAccompanyMuted(true);
        }
    }

    @Override
    public void resume() {
        // Resume calls the controllers without checking their state. The live mute set by pause()
        // is lifted under the same flag.
        if (this.playMode == 0) {

            this.accompanyController.resume();
            this.srcController.resume();
        } else if (this.srcMode) {
            this.srcController.resume();
        } else {

            this.accompanyController.resume();

        }
        if (ScreenUtils.syncEnabled) {
            RoomManager.getLiveRecordManager().setAccompanyMuted(false);
        }
    }

    @Override
    public void switchToAccompany() {
        // Mode 2 runs one track at a time. The source's position is read, its notifications are
        // turned off and it is paused; then the accompaniment is loaded, started and moved to that
        // position. currentMusic must be set.
        if (this.playMode == 2) {
            this.srcMode = false;
            long position = this.srcController.getPosition();
            this.srcController.setNotifyEnabled(false);
            this.srcController.pause();
            this.accompanyController.setSource(this.currentMusic.getAccompayLocal());
            this.accompanyController.setMixVolume(1);
            this.accompanyController.play(true);
            this.accompanyController.seekTo((int) position);

            RoomManager.getNotifier().notifyPlayed(this.currentMusic, 1);
            return;
        }
        // Modes 0 and 1 only swap mix volumes and notification flags, and only when the
        // accompaniment controller is already running; otherwise nothing changes, srcMode
        // included.
        if (this.accompanyController.isPlaying()) {
            this.srcMode = false;
            this.accompanyController.setMixVolume(1);
            this.srcController.setMixVolume(0);
            this.accompanyController.setNotifyEnabled(true);
            this.srcController.setNotifyEnabled(false);
        }
    }

    @Override
    public void switchToSrc() {
        // Mirror of switchToAccompany(): in mode 2 the accompaniment's position carries over to a
        // restarted source track; in other modes the volumes are swapped if the source controller
        // is running.
        if (this.playMode == 2) {
            this.srcMode = true;
            long position = this.accompanyController.getPosition();
            this.accompanyController.setNotifyEnabled(false);
            this.accompanyController.pause();
            this.srcController.setSource(this.currentMusic.getSrcLocal());
            this.srcController.setMixVolume(1);
            this.srcController.play(true);
            this.srcController.seekTo((int) position);

            RoomManager.getNotifier().notifyPlayed(this.currentMusic, 1);
            return;
        }
        if (this.srcController.isPlaying()) {
            this.srcMode = true;
            this.accompanyController.setMixVolume(0);
            this.srcController.setMixVolume(1);
            this.accompanyController.setNotifyEnabled(false);
            this.srcController.setNotifyEnabled(true);
        }
    }

    /**
     * Rebuilds both controllers for the new mode. Mode 1 uses PlayController3 tracks 0 and 1,
     * mode 2 uses two AgoraPlayController on one engine, and any other mode uses
     * PlayController2. Calling it with the current mode does nothing. A track restarts only
     * if it is prepared now or was remembered by suspendForSwitch(); in that case currentMusic
     * must be set.
     */
    @Override
    public void switchPlayer(int playMode, long position, AgoraEngine agoraEngine) {
        if (this.playMode == playMode) {
            return;
        }

        int oldPlayMode = this.playMode;
        this.playMode = playMode;

        PlayController accompanyPlayController;
        PlayController srcPlayController;
        if (1 == playMode) {
            accompanyPlayController = new PlayController3(0);
            srcPlayController = new PlayController3(1);

            // Modes 1 and 2 ignore the position argument and take it from the running controllers.
            // The source position wins when both play, and it is 0 when neither does; mode 0 keeps
            // the argument.
            if (accompanyController.isPlaying()) {
                position = accompanyController.getPosition();
                AppLogger.info(TAG, "accompanyPlayConctoller.getCurrentPosition():" + position);
            } else {
                position = 0;
            }

            if (srcController.isPlaying()) {
                position = srcController.getPosition();
                AppLogger.info(TAG, "srcPlayController.getCurrentPosition():" + position);
            }

        } else if (2 == playMode) {
            AppLogger.info(TAG, "switchPlayer:AgoraMediaPlayer,agoraEngine=" + agoraEngine + " agoraEngine.getEngine" + agoraEngine.getRtcEngine());
            accompanyPlayController = new AgoraPlayController(agoraEngine);
            srcPlayController = new AgoraPlayController(agoraEngine);

            // The mixing callback is registered on the engine only here, so engineListener's casts
            // to AgoraPlayController hold only after a switch to mode 2.
            agoraEngine.setAudioMixingListener(engineListener);

            if (accompanyController.isPlaying()) {
                position = accompanyController.getPosition();
                AppLogger.info(TAG, "accompanyPlayConctoller.getCurrentPosition():" + position);
            } else {
                position = 0;
            }

            if (srcController.isPlaying()) {
                position = srcController.getPosition();
                AppLogger.info(TAG, "srcPlayController.getCurrentPosition():" + position);
            }

        } else {
            accompanyPlayController = new PlayController2();
            srcPlayController = new PlayController2();
        }

        // These flags are read from the old controllers before they are stopped.
        // suspendForSwitch() may already have stopped them, so the flags it remembered are ORed
        // in.
        boolean valid = accompanyController.isPlaying();
        boolean startAccompany = valid || this.accompanyWasPlaying;
        valid = srcController.isPlaying();
        boolean startSrc = valid || this.srcWasPlaying;

        if (startAccompany) {

            // The old controllers are stopped and released here unless the old mode was 2.
            if (oldPlayMode != 2) {
                this.accompanyController.stop();
                this.accompanyController.release();
            }

            accompanyPlayController.setSource(this.currentMusic.getAccompayLocal());
            // Outside mode 2 each new track starts right away. The heard track plays at the live
            // volume percent with notifications, the other at mix volume 0 without them, and both
            // then seek to the shared position.
            if (2 != playMode) {

                if (this.srcMode) {
                    accompanyPlayController.setMixVolume(0);
                    accompanyPlayController.play(false);

                } else {

                    // setVolumePercent divides by 100, so a live volume of 80 becomes 0.8f.
                    setVolumePercent(accompanyPlayController, RoomManager.getLiveRecordManager().getVolumePercent());
                    accompanyPlayController.play(true);

                }

                accompanyPlayController.seekTo((int) position);
            }
        }

        if (startSrc) {

            if (oldPlayMode != 2) {
                this.srcController.stop();
                this.srcController.release();
            }

            srcPlayController.setSource(this.currentMusic.getSrcLocal());
            if (2 != playMode) {

                if (this.srcMode) {

                    setVolumePercent(srcPlayController, RoomManager.getLiveRecordManager().getVolumePercent());
                    srcPlayController.play(true);

                } else {

                    srcPlayController.setMixVolume(0);
                    srcPlayController.play(false);

                }

                srcPlayController.seekTo((int) position);
            }
        }

        // start audio mixing
        if (2 == playMode) {
            // In mode 2 the tracks start only here, after both sources are set. The track not
            // heard starts first without notifications, then the heard one with them, each at the
            // live volume and moved to position.
            if (this.srcMode) {
                if (startAccompany) {
                    setVolumePercent(accompanyPlayController, RoomManager.getLiveRecordManager().getVolumePercent());
                    accompanyPlayController.play(false);
                    accompanyPlayController.seekTo((int) position);
                }

                if (startSrc) {
                    setVolumePercent(srcPlayController, RoomManager.getLiveRecordManager().getVolumePercent());
                    srcPlayController.play(true);
                    srcPlayController.seekTo((int) position);
                }

            } else {
                if (startSrc) {
                    setVolumePercent(srcPlayController, RoomManager.getLiveRecordManager().getVolumePercent());
                    srcPlayController.play(false);
                    srcPlayController.seekTo((int) position);
                }
                if (startAccompany) {
                    setVolumePercent(accompanyPlayController, RoomManager.getLiveRecordManager().getVolumePercent());
                    accompanyPlayController.play(true);
                    accompanyPlayController.seekTo((int) position);
                }
            }
        }

        // The new controllers replace the old ones and the remembered flags are cleared, so a
        // later switchPlayer() without suspendForSwitch() restarts only tracks that are playing.
        // Listeners are notified only if something now plays.
        this.accompanyController = accompanyPlayController;
        this.srcController = srcPlayController;
        srcWasPlaying = false;
        accompanyWasPlaying = false;
        if (this.isPlaying()) {
            RoomManager.getNotifier().notifyPlayed(this.currentMusic, 1);
        }
    }

    @Override
    public boolean isOriginalMode() {
        return this.srcMode;
    }

    @Override
    public AccompanyMusic getCurrentMusic() {
        return this.currentMusic;
    }

    @Override
    public List<AccompanyMusic> getMusicList() {
        // Returns the queue itself, so callers that change the list change the queue; it is null
        // after release().
        return this.playlist;
    }

    @Override
    public void startPlayback() {
        if (!(this.srcController.isPlaying() || this.accompanyController.isPlaying())) {
            return;
        }

        int port = RoomManager.getPortAllocator().getPort();
        int result = 0;
        String err = null;

        // Modes 1 and 2 only start inner recording on the port and return; no amix binding happens
        // here.
        if (1 == playMode || 2 == playMode) {
            RoomManager.getLiveRecordManager().startInnerRecord(port);
            return;
        } else if ("3".equals(RoomManager.getLiveRecordManager().getLiveType())) { // video
            // live

            if (!RoomManager.getLiveRecordManager().isLiveStarted()) {
                ToastUtils.show("当前视频直播未开启，内录模式开启失败");
                return;
            }

            RoomManager.getLiveRecordManager().syncLiveState();
            result = RoomManager.getLiveRecordManager().startInnerRecord(port);
            // Code -98 triggers one retry, and the port is read again afterwards, so the error
            // message and the mixing use the fresh port.
            if (result == -98) {
                result = RoomManager.getLiveRecordManager().retryInnerRecord();
                port = RoomManager.getPortAllocator().getPort();
            }

            if (result < 0) {
                err = RoomManager.getLiveRecordManager().getLastError();
            }
        }

        if (result < 0) {
            String errMsg = null;
            // Codes -22 and -23 only show their own toast. Any other negative code shows a toast,
            // reports an IjkMediaException with the code, message and port to MobclickAgent, and
            // calls Preconditions.check(false, ...).
            if (result != -22 && result != -23) {
                ToastUtils.show("内录模式开启失败");
                if (TextUtils.isEmpty(err)) {
                    errMsg = "server error code:" + result + ", message is null,port:" + port;
                } else {
                    errMsg = "server error code:" + result + ", message:" + err + ",port:" + port;
                }

                Exception e = new IjkMediaException(errMsg);
                MobclickAgent.reportError(App.getInstance(), e);
                Preconditions.check(false, errMsg);
            } else {
                ToastUtils.show("直播未开启，音乐合入开启失败，请稍后重新播放音乐");
            }
            return;
        } else {

            // Each playing controller stops mixing before it is bound to the port and given the
            // live-room volume.
            if (this.srcController.isPlaying()) {
                if (result >= 0) {

                    this.srcController.stopAmix();
                    this.srcController.startAmix(port);
                    setVolumePercent(this.srcController, RoomManager.getLiveRecordManager().getVolumePercent());

                }

            }

            if (this.accompanyController.isPlaying()) {
                if (result >= 0) {
                    this.accompanyController.stopAmix();
                    this.accompanyController.startAmix(port);
                    setVolumePercent(this.accompanyController, RoomManager.getLiveRecordManager().getVolumePercent());

                }
            }
        }
    }

    /**
     * Converts a percent to the float setVolume takes: 50 becomes 0.5f, 100 becomes 1.0f.
     */
    private void setVolumePercent(PlayController mp, int volumePercent) {
        mp.setVolume(volumePercent / 100f);
    }

    @Override
    public void applyVolume(int aeCount) {

        // Volume is reapplied only when mixing is enabled, and only to playing controllers, using
        // the live record manager's percent.
        if (RoomManager.getLiveRecordManager().isMixEnabled()) {
            if (srcController.isPlaying()) {
                setVolumePercent(srcController, RoomManager.getLiveRecordManager().getVolumePercent());

            }

            if (accompanyController.isPlaying()) {

                setVolumePercent(accompanyController, RoomManager.getLiveRecordManager().getVolumePercent());
            }
        }
    }

    /**
     * The playlist exists only between init() and release(), and the queue methods rely on it.
     */
    @Override
    public void init() {
        // Listeners are attached before the controllers are set up, and the playlist is created
        // last.
        ObserverManager.attach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, accompanyDownloadListener);
        ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, this.playMusicListener);
        this.accompanyController.init();
        this.srcController.init();
        this.playlist = new ArrayList<>();
    }

    @Override
    public void release() {
        // Both listeners are detached first, so no download or playback event reaches the player
        // after its playlist is set to null.
        ObserverManager.detach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, accompanyDownloadListener);
        ObserverManager.detach(ObserverType.OBSERVER_PLAYMUSIC, this.playMusicListener);
        this.accompanyController.release();
        this.srcController.release();
        this.playlist.clear();
        this.playlist = null;
    }

    private AgoraEngine.AudioMixingCallback engineListener = new AgoraEngine.AudioMixingCallback() {

        @Override
        public void onAudioMixingState(int state, int reason) {
            // Sends the engine's mixing state to the active track's controller, chosen by srcMode;
            // both controllers are AgoraPlayController only after a switch to mode 2.
            if (srcMode) { // in src mode

                ((AgoraPlayController) srcController).onAudioMixingStateChanged(state,
                        reason);

            } else {
                ((AgoraPlayController) accompanyController).onAudioMixingStateChanged(state,
                        reason);
            }
        }
    };

    private void postCurrentMusicUpdate() {
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                // currentMusic is read when the runnable runs, not when it is posted, so a song
                // change in between saves the newer song; nothing is saved when it is null.
                if (currentMusic != null) {
                    MusicDao.getInstance().saveAccompanyMusic(currentMusic);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        long position = 0;
        // Prefers the accompaniment's position. The source's is used when the accompaniment is not
        // playing or reports 0; for example, with the accompaniment stopped and the source at
        // 42000, the result is 42000.
        if (accompanyController.isPlaying()) {
            position = accompanyController.getPosition();
        }

        if (position == 0 && srcController.isPlaying()) {
            position = srcController.getPosition();
        }

        AppLogger.info(TAG, "getCurrentPosition():" + position);
        return position;
    }

    @Override
    public void setSuspended(boolean isSuspended) {
        // Only onAccompanyDownloaded() reads this: while it is true, a finished download is saved
        // but does not replace the current song.
        suspended = isSuspended;
    }

    @Override
    public void suspendForSwitch() {
        // Remembers which tracks were playing, then stops and releases both controllers. The next
        // switchPlayer() restarts those tracks on the new controllers and clears these flags, so
        // call this first.
        accompanyWasPlaying = accompanyController.isPlaying();
        srcWasPlaying = srcController.isPlaying();

        accompanyController.stop();
        accompanyController.release();

        srcController.stop();
        srcController.release();
    }

    /**
     * True when a song is loaded but its active track (the source in source mode, the
     * accompaniment otherwise) is not playing.
     */
    @Override
    public boolean isPaused() {
        if (isIdle()) {
            return false;
        }
        return (this.srcMode ? this.srcController : this.accompanyController).isPaused();
    }

    /**
     * Called when a track ended or failed. In mode 0 the muted twin of the finished track still
     * runs, which keeps isPlaying() true and the next song queued; it is stopped and the next song
     * starts. While the active track plays this does nothing, so the repeated calls (the track
     * makes one per observer) after the first change nothing.
     */
    @Override
    public void onPlayFinished() {
        if ((this.srcMode ? this.srcController : this.accompanyController).isPlaying()) {
            return;
        }
        stop();
        playNext();
    }
}
