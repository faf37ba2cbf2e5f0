/*
 * Adapts the native IjkMediaPlayer to the Player interface and runs a small state machine over it.
 * Callers set a source (setDataSource, setStreamUri or play), call prepareAsync and then start.
 * The native player answers through the listener fields, which update currentState and targetState
 * and forward events to the single PlayerListener. A buffering watchdog and the completion, error
 * and info callbacks all funnel into reopen. For live streams reopen asks the listener to
 * reconnect; otherwise it reloads the cached source onto the cached surface. The instance owns one
 * native player, and once a release method nulls it, no method here creates another.
 */
package cn.zenrevik.show.mod.player;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.CountdownTimer;

import java.io.IOException;

import org.ijkplayer.IMediaPlayer;
import org.ijkplayer.IjkMediaPlayer;

public class IjkPlayer implements Player {

    /**
     * StallWatcher reopens once more than this many milliseconds have passed since
     * bufferStartTime.
     */
    public static final long STALL_TIMEOUT_MS = 5000;
    public static final long MAX_TIMEOUT_MS = 35000;

    /**
     * isInPlaybackState counts every state other than ERROR, IDLE and PREPARING as playable.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_RELEASED = 7;
    private static final int STATE_RESET = 8;

    private final String TAG = IjkPlayer.class.getCanonicalName();

    /**
     * Set to null by release, releaseOnly and releasePlayer; only the constructor calls
     * initPlayer, so after a release the methods that dereference player directly must not be
     * called.
     */
    private IjkMediaPlayer player = null;
    private Surface surface = null;
    /**
     * Path last given to setDataSource or play; reopen reloads it, and release clears it, after
     * which a non-live reopen returns false.
     */
    private String dataSource = null;
    private final Object lock = new Object();

    // 控制播放状态机
    private int currentState = STATE_IDLE;
    /**
     * start sets targetState to PLAYING even before preparation, while currentState only follows
     * what this class and the native callbacks have actually reached.
     */
    private int targetState = STATE_IDLE;

    // 当前缓冲百分比
    private int bufferPercent = 0;

    private boolean pendingStart = false;

    // 是否为一直播放的流，需要特别处理重新打开的问题
    private boolean isLiveStream = false;

    private long lastPreparedTime = 0;

    // 开始缓冲的时刻
    private long bufferStartTime = 0;

    // 监控缓冲与重启问题
    CountdownTimer bufferWatchdog = new CountdownTimer(new IjkPlayer.StallWatcher());

    private PlayerListener playerListener = null;

    private SurfaceView surfaceView;
    private View view;

    /**
     * Zero means nothing is pending; onPrepared seeks to a nonzero value and clears it.
     */
    private long seekWhenPrepared; // recording the seek position while preparing
    /**
     * Remembered so that reopen prepares again with the same probe size.
     */
    private boolean lowLatency;

    /**
     * Cached from onPrepared and onVideoSizeChanged; getVideoWidth and getVideoHeight ask the
     * native player instead.
     */
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;

    /**
     * Updated from the rotation-changed info event, which carries the value in arg2.
     */
    private int videoRotation;
    private int pendingWidth;
    private int pendingHeight;

    public IjkPlayer() {
        initPlayer();
    }

    /**
     * Creates and configures the native player only when none exists, then clears the pending seek
     * and both state fields. The listener fields are instance initializers, so they are already
     * set when the constructor reaches bindListeners.
     */
    private void initPlayer() {

        if (player == null) {

            synchronized (lock) {
                player = new IjkMediaPlayer();
            }

            bindListeners();

            player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0L);
            // -1 is the fallback passed to ConfigMgr.getInt for when the key is not stored.
            int recordEncodType = ConfigMgr.getInt("appconfig", "record_encode_type", -1);
            AppLogger.info(TAG, "player ：encodeType = " + recordEncodType + ",PLAYER_ENCODE_TYPE = " + AppConfig.playerEncodeType);

            // Hardware decoding is chosen when the stored type is 0, or when it is -1 and
            // AppConfig.playerEncodeType is 0. For example, stored -1 with playerEncodeType 0
            // gives hard-coding, while stored 2 gives soft-coding whatever playerEncodeType is.
            if (recordEncodType != 0 && (recordEncodType != -1 || AppConfig.playerEncodeType != 0)) {
                AppLogger.error(TAG, "player mediacodec = soft-coding");
            } else {
                AppLogger.error(TAG, "player mediacodec = hard-coding");
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L);
            }

            // 仅测试环境开启相关日志
            if (AppInfo.isDebuggable()) {
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
                String homeDir = FileUtils.getDirPath(10);

                if (!FileUtils2.exists(homeDir)) {
                    FileUtils2.mkdirs(homeDir);
                }

                // Existence is checked again after mkdirs because creation can fail; the home dir
                // option is set only when the directory is really there.
                if (FileUtils2.exists(homeDir)) {
                    setAppHomeDir(homeDir);
                } else {
                    AppLogger.error(TAG, "Make dir error : " + homeDir);
                }
            }

            seekWhenPrepared = 0;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }

    }

    /**
     * Routes all seven native callbacks to the listener fields of this class; does nothing if
     * player is null.
     */
    private void bindListeners() {
        if (player != null) {
            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnBufferingUpdateListener(bufferingListener);
            player.setOnInfoListener(infoListener);
            player.setOnSeekCompleteListener(seekCompleteListener);
        }
    }

    // implements Listener
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer imp, int width, int height, int sar_num, int sar_den) {
            AppLogger.warnFormat(TAG, "onVideoSizeChanged: (%dx%d)", width, height);


            // Compares the native player's current size, not the callback arguments, with the
            // cached size, so the listener and the SAR fields are updated only when the size
            // actually changes.
            if (videoWidth != imp.getVideoWidth() || videoHeight != imp.getVideoHeight()) {
                videoWidth = imp.getVideoWidth();
                videoHeight = imp.getVideoHeight();
                videoSarNum = sar_num;
                videoSarDen = sar_den;

                if(playerListener!=null){
                    playerListener.onVideoSizeChanged(videoWidth,videoHeight, videoSarNum, videoSarDen);
                }


            }


        }

    };

    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            AppLogger.info(TAG, "onPrepared");

            // Does not start playback itself; from here on, start() passes isInPlaybackState and
            // calls player.start.
            currentState = STATE_PREPARED;
            targetState = STATE_PLAYING;


            lastPreparedTime = 0;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // A seek requested while preparing is applied here. Because currentState is already
            // PREPARED, seekTo reaches player.seekTo. For example, play(path, 3000) stores 3000,
            // and onPrepared seeks to 3000 ms before notifying the listener.
            long seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
                seekWhenPrepared = 0;
            }

            int currentTargetState = targetState;
            if (playerListener != null) {
                playerListener.onPrepared();
            }

        }
    };
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            AppLogger.info(TAG, "onCompletion");

            // 如果是一直播放的，那么需要重启
            if (isLiveStream) {
                // For live streams reopen only raises onReconnectRequired, so the state is left as
                // it was and onCompletion is not sent.
                reopen();
                return;
            }

            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (playerListener != null) {
                playerListener.onCompletion();
            }
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) throws IOException {
            AppLogger.warnFormat(TAG, "Error: %d, %d", framework_err, impl_err);

            // The state goes to ERROR before the live check, so a live stream stays in ERROR until
            // the listener reconnects; getCurrentPosition and getDuration return 0 meanwhile.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            // 如果是一直播放的，那么需要重启
            if (isLiveStream) {
                reopen();
                return true;
            } else {
                if (playerListener != null) {
                    playerListener.onError();
                }
            }
            // The error is reported as handled in both branches.
            return true;
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Repeated percentages are dropped, so the listener hears a value only when it
            // changes; for example 40, 40, 55 yields 40 and 55.
            if (bufferPercent == percent) {
                return;
            }

            AppLogger.warnFormat(TAG, "CurrentBufferPercentage: %d", percent);

            bufferPercent = percent;

            if (playerListener != null) {
                playerListener.onBufferingUpdate((float) percent);
            }
        }
    };
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) throws IOException {
            AppLogger.info(TAG, "OnInfoListener:(" + arg1 + ", " + arg2);
            switch (arg1) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");
                    // bufferWatchdog.start(1000) begins ticking StallWatcher, which compares the
                    // time since this moment with STALL_TIMEOUT_MS.
                    bufferStartTime = System.currentTimeMillis();
                    bufferWatchdog.start(1000);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
                    // Buffering ended in time: clearing the start time and stopping the watchdog
                    // prevents a stall reopen.
                    bufferStartTime = 0;
                    bufferWatchdog.stop();
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_VIDEO_RENDERING_START)");

                    if (playerListener != null) {
                        playerListener.onVideoRenderingStart();
                    }

                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_VIDEO_TRACK_LAGGING)");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    videoRotation = arg2;
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_VIDEO_ROTATION_CHANGED: "+arg2+")");
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_AUDIO_RENDERING_START):");

                    if (playerListener != null) {
                        playerListener.onAudioRenderingStart();
                    }

                    break;
                // Info code 704 forces a reopen, the same path a stall timeout takes.
                case 704:
                    AppLogger.warnFormat(TAG, "onInfo: (MEDIA_INFO_AUTOSTOPPED):");
                    reopen();

                    break;
                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_NETWORK_BANDWIDTH: "+arg2+")");
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_BAD_INTERLEAVING)");
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_NOT_SEEKABLE)");
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_METADATA_UPDATE)");
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_UNSUPPORTED_SUBTITLE)");
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_SUBTITLE_TIMED_OUT)");
                    break;
            }
            // Every info code, known or not, is reported as handled.
            return true;
        }
    };
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {

            AppLogger.info(TAG, "onSeekComplete");

            if (playerListener != null) {
                playerListener.onSeekComplete();
            }
        }
    };

    /**
     * A non-null view attaches its holder and caches its surface for reopen. Null detaches the
     * display and clears the cached surface and views, after which a non-live reopen returns
     * false.
     */
    public void setDisplay(SurfaceView sh) {
        if (sh != null) {
            synchronized(lock){
                player.setDisplay(sh.getHolder(), sh);
                surface = sh.getHolder().getSurface();
                surfaceView = sh;
                view = sh;
            }
        } else {
            player.setDisplay(null, null);
            surface = null;
            surfaceView = null;
            view = null;
        }
    }

    @Override
    public void setSurface(Surface surface, View view) {
        // Caches surface and view so that reopen can reattach them after reset.
        player.setSurface(surface, view);
        this.surface = surface;
        this.view = view;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public Surface getSurface2() {
        return surface;
    }

    /**
     * The path is cached only after the native call returns, so a source that throws leaves the
     * previous dataSource for reopen.
     */
    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(path);
        dataSource = path;
    }

    @Override
    public void setDataSource(Uri path) throws IOException {
        setDataSource(path.toString());
    }

    @Override
    public void setListener(PlayerListener listener) {
        playerListener = listener;
    }

    /**
     * Reads back from the native player, not from the cached dataSource field.
     */
    public String getDataSource() {
        return player.getDataSource();
    }

    /**
     * Same as prepareAsync with normal latency; preparation still completes asynchronously through
     * onPrepared.
     */
    public void prepare() throws IllegalStateException {
        prepareAsync(false);
    }

    /**
     * 异步Prepare
     *
     * @throws IllegalStateException
     */
    public void prepareAsync(boolean lowLatency) throws IllegalStateException {
        this.lowLatency = lowLatency;
        // Low latency probes 4096 bytes; otherwise 128*1024 = 131072 bytes. Both format options
        // are set on every prepare, so reopen repeats them.
        int probesize = lowLatency ? 4096 : 128*1024;
        AppLogger.info(TAG, "probesize:"+probesize);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", probesize);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 8000000);

        player.prepareAsync();
        // currentState becomes PREPARING right after the call, so seekTo queues and the position
        // queries return 0 until onPrepared sets PREPARED.
        currentState = STATE_PREPARING;
    }

    /**
     * Starts the native player only when prepared or later; targetState is set to PLAYING either
     * way.
     */
    public void start() {
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Stops the native player without changing currentState.
     */
    public void stop() {
        player.stop();
    }

    /**
     * Uses the native onlyStop variant and likewise leaves the state fields alone.
     */
    @Override
    public void stopQuietly() {
        player.onlyStop();
    }

    /**
     * Null-safe full teardown. The watchdog is stopped first so StallWatcher cannot reopen a
     * released player; then stay-awake is dropped, the player is stopped and released, and both
     * state fields are reset. The listener and cached source stay set.
     */
    public void releasePlayer() {
        if (player != null) {
            bufferWatchdog.stop();
            player.stayAwake(false);
            player.stop();

            player.release();
            player = null;

            // 重置状态机
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    public void pause() {
        player.pause();
    }

    /**
     * Unlike releasePlayer, this needs a non-null player and also forgets the listener, source and
     * surfaces; targetState and the watchdog are left as they are.
     */
    public void release() {
        player.release();
        // 在release后立即清楚状态
        currentState = STATE_IDLE;
        playerListener = null;
        player = null;
        dataSource = null;
        surface = null;
        surfaceView = null;
        view = null;
    }

    /**
     * Same clean-up as release, but with the native onlyRelease and without clearing surfaceView,
     * so getSurfaceView still returns it.
     */
    @Override
    public void releaseOnly() {
        player.onlyRelease();
        // 在release后立即清楚状态
        currentState = STATE_IDLE;
        playerListener = null;
        player = null;
        dataSource = null;
        surface = null;
        view = null;

    }

    /**
     * Null-safe; only currentState returns to IDLE, while targetState keeps its value.
     */
    public void reset() {
        if (player != null) {
            player.reset();
        }

        // 重置状态机
        currentState = STATE_IDLE;
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /**
     * An IllegalStateException from the native player is logged and reported as not playing.
     */
    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            AppLogger.errorWithThrowable(TAG, e);
        }
        return false;
    }

    /**
     * Outside a playback state the position is kept for onPrepared instead of being dropped; the
     * log line prints the value being replaced.
     */
    public void seekTo(long msec) {
        AppLogger.info(TAG, "seekTo msec:"+msec);
        if (isInPlaybackState()) {
            AppLogger.info(TAG, "isInPlaybackState");
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            AppLogger.info(TAG, "mSeekWhenPrepared:"+seekWhenPrepared);
            seekWhenPrepared = msec;
        }
    }

    /**
     * Returns 0 while idle, preparing or in error, and also when the native call throws
     * IllegalStateException.
     */
    public long getCurrentPosition() {
        if (!isInPlaybackState()) {
            return 0;
        }

        try{
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            AppLogger.errorWithThrowable(TAG, e);
        }

        return 0;
    }

    public long getDuration() {
        if (!isInPlaybackState()) {
            return 0;
        }

        try{
            return player.getDuration();
        } catch (IllegalStateException e) {
            AppLogger.errorWithThrowable(TAG, e);
        }

        return 0;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * player must also be non-null, so every check fails after a release.
     */
    private boolean isInPlaybackState() {
        return (player != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING);
    }

    /**
     * 缓冲超时后重新打开
     */
    private class StallWatcher implements CountdownTimer.TickListener {
        /**
         * Reopens once the current buffering has lasted strictly more than STALL_TIMEOUT_MS:
         * buffering that started 5001 ms ago triggers it, 5000 ms does not. The timer is stopped
         * here because the live branch of reopen does not stop it.
         */
        @Override
        public void onTick(CountdownTimer countdownTimer) {
            // 距离开始缓冲超过N毫秒，则需要重新打开，不再等待
            if (System.currentTimeMillis() - bufferStartTime > STALL_TIMEOUT_MS) {
                countdownTimer.stop();
                reopen();
            }

        }
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setDisplayDisabled(boolean on) {
        player._setDisplayDisable(on);
    }

    @Override
    public void setShowMiddle(boolean flag) {
        player.setShowMiddle(flag);
    }

    /**
     * Live streams only notify the listener (false when there is none). Otherwise a valid surface
     * and a non-empty source are required, and the order is: stop the watchdog, reset, set the
     * source, prepare, attach the surface. An IOException from setDataSource is logged, the state
     * is set to error and false is returned without preparing.
     */
    public boolean reopen() {
        // Live streams are never reloaded here; the listener's onReconnectRequired decides what
        // happens.
        if (isLiveStream) {
            if (playerListener != null) {
                playerListener.onReconnectRequired();
                return true;
            } else {
                return false;
            }
        } else {
            // Nothing is reloaded without a valid surface and a non-empty source, for example
            // after setDisplay(null) or release.
            if (surface == null || dataSource == null ||
                    !surface.isValid() ||
                    dataSource.isEmpty()) {
                return false;
            } else {
                bufferWatchdog.stop();
                // reset returns currentState to IDLE, so until onPrepared, position queries read 0
                // and seeks are queued.
                reset();
                try {
                    setDataSource(dataSource);
                } catch (IOException e) {
                    AppLogger.errorWithThrowable(TAG, e);
                    currentState = STATE_ERROR;
                    targetState = STATE_ERROR;
                    return false;
                }
                // Reuses the low-latency choice of the previous prepareAsync.
                prepareAsync(lowLatency);
                setSurface(surface, view);
                setScreenOnWhilePlaying(true);
                return true;
            }
        }
    }

    /**
     * Caches the path and any positive start position, then relies on reopen. A surface must
     * therefore already be set; on a live stream the path is only cached while the listener is
     * asked to reconnect.
     */
    @Override
    public boolean play(String path, int msec) throws IOException {
        dataSource = path;

        // 不允许seek至0秒
        if (msec > 0) {
            // A zero or negative msec leaves any earlier pending seek in place.
            seekWhenPrepared = msec;
        }

        return reopen();
    }

    @Override
    public byte[] getSnapshot() {
        return player.getShortCut();
    }

    /**
     * Splits the text on spaces: the first token is the source, and each later name=value token
     * becomes a format option, split at its first '='. For example "S a=1 b=x=y" sets a to 1, b to
     * x=y and the source to S; tokens without '=' are skipped.
     */
    @Override
    public void setStreamUri(Uri uri) {
        if (uri != null) {
            String currentUri = uri.toString();
            String[] ss = currentUri.split(" ");
            if (ss.length > 1) {
                for (int index = 1; index < ss.length; index++) {
                    String option = ss[index];
                    if (!TextUtils.isEmpty(option) && option.contains("=")) {
                        int pos = option.indexOf("=");
                        if (pos >= 0) {
                            String name = option.substring(0, pos);
                            String value = option.substring(pos + 1, option.length());
                            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, name, value);
                        }
                    }
                }
            }
            // An IOException here is swallowed, so the live option and flag below are still set.
            try {
                setDataSource(ss[0]);
            } catch (IOException ignore) {
            }
        }
        // Applied even when uri is null. isLiveStream is only ever set to true in this class, so
        // from now on completion, errors, stalls, code 704 and play all end in
        // onReconnectRequired.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "livestream", 1L);
        isLiveStream = true;
    }

    @Override
    public int startAmix(int channels) {
        return player.startAmix(channels);
    }

    @Override
    public int stopAmix() {
        return player.stopAmix();
    }

    @Override
    public void setAmixVolume(float volume) {
        player.setAmixVolume(volume);
    }

    public void enableRtmpLive() {
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "rtmp_live", 1L);
    }

    public void setAppHomeDir(String homeDir) {
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "app-home-dir", homeDir);
    }

    /**
     * 设置接收缓存的最大时长
     */
    public void setMaxCacheTime(int milliseconds) {
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-cache-time", milliseconds);
    }

    @Override
    public void setStayAwake(boolean isStayAwake) {
        player.stayAwake(isStayAwake);
    }
}
