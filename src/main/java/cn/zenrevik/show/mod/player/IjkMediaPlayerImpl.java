/*
 * Adapts an IjkMediaPlayer to the Player interface, keeping its own playerState and targetState so
 * position, duration and seek requests reach the native player only once preparation has finished.
 * Callers set a display or surface and a source, then call prepareAsync or start. The native
 * player reports back through the listener fields wired in attachListeners, and onPrepared applies
 * any pending seek and starts playback. Buffering, completion, error and auto-stop events feed a
 * restart path: restartTimer fires AutoRestartCallback, which calls restartPlayback to reset and
 * re-prepare the same source on another thread, or asks the listener to reconnect for live
 * streams. Stall counts and stall durations come from buffering info events and feed the lag
 * getters.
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
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.event.ObserverManager;

import java.io.IOException;

import org.ijkplayer.IMediaPlayer;
import org.ijkplayer.IjkMediaPlayer;

/**
 * 播放器实现
 *
 */
public class IjkMediaPlayerImpl implements Player {
    private final String TAG = IjkMediaPlayerImpl.class.getCanonicalName();

    /**
     * Null after release or releaseOnly; initPlayer is the only place that assigns a new instance.
     */
    private IjkMediaPlayer player = null;

    private Surface surface = null;
    /**
     * Last path given to setDataSource. restartPlayback reopens it, and start() needs it non-null
     * before it will prepare an idle player.
     */
    private String dataSource = null;
    private SurfaceView surfaceView;
    private View renderView;

    private final Object lock = new Object();
    /**
     * playerState is what the native player has reached; targetState is what callers asked for.
     * isInPlaybackState reads playerState to decide whether seeks, position and duration go to the
     * player.
     */
    private int playerState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int bufferPercent = 0;

    private int videoWidth;
    private int videoHeight;

    private int videoSarNum;
    private int videoSarDen;

    private int videoWidthHint;
    private int videoHeightHint;

    /**
     * Position in ms requested by seekTo before preparation finished; 0 means no pending seek. For
     * example, seekTo(5000) while preparing stores 5000, and onPrepared then seeks there and
     * clears it.
     */
    private long seekWhenPrepared;

    private boolean hasPrepared = false;

    /**
     * Set by setStreamUri. It makes restartPlayback hand reconnection to the listener instead of
     * re-preparing here.
     */
    private boolean liveStream = false;

    private long lastStallTime = 0;
    /**
     * Wall-clock ms when the current stall began, 0 when none is recorded. isBufferingTimedOut
     * measures from it, so a value of 0 reads as timed out.
     */
    private long bufferingStartTime = 0;

    /**
     * Stall statistics for the fluency log: stalls (buffering start to end) and their total
     * milliseconds, counted from the first rendered frame (playStartTime).
     */
    private int lagCount = 0;
    private long lagMillis = 0;
    private long playStartTime = 0;

    // 缓冲或出错后延时自动重连
    CountdownTimer restartTimer = new CountdownTimer(new AutoRestartCallback());

    private PlayerListener listener = null;
    private boolean isRestarting = false;       //是否正在重新连接，防止重复发起自动重连
    private boolean isStopped = false;          //是否已停止播放，判断是否可以进行自动重连的标签
    private int videoRotation;

    /**
     * Runs when restartTimer fires. A stall that began more than BUFFERING_TIMEOUT_MS ago, or no
     * recorded stall start at all, is not restarted, and after stop() isStopped suppresses the
     * restart as well.
     */
    private class AutoRestartCallback implements CountdownTimer.TickListener {

        @Override
        public void onTick(CountdownTimer timer) {
            if (!isBufferingTimedOut() && !isStopped)
                restartPlayback();
        }

    }

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_SEEKING = 7;
    private static final int STATE_RELEASED = 8;

    public static final long PREPARE_TIMEOUT_MS = 35 * 1000; // 35秒

    public static final long BUFFERING_TIMEOUT_MS = 360 * 1000; // 缓冲超时6分钟
    /**
     * Remembered from the last prepareAsync so restarts reuse the same probe size.
     */
    private boolean lowLatencyProbe;

    /**
     * 创建底层播放器
     */
    IjkMediaPlayerImpl() {
        initPlayer();
    }

    /**
     * 初始化播放类
     */
    private void initPlayer() {
        // Builds a player only when none exists, attaches every callback field to it, then applies
        // options. Both states start at IDLE with no pending seek.
        if (null == player) {

            synchronized (lock) {
                // Only the construction is guarded by lock; setDisplay takes the same lock when
                // attaching a view.
                player = new IjkMediaPlayer();
            }

            attachListeners();

            // Codec option (category 2). A skip_loop_filter value of 0 keeps the loop filter
            // enabled.
            player.setOption(2, "skip_loop_filter", 0L);

            // Debuggable builds use native log level 3 and point app-home-dir at a log directory,
            // creating it first. The existence check is repeated after mkdirs so that a failed
            // creation is logged instead of passing on a missing path. Other builds use level 8.
            if (AppInfo.isDebuggable()) {
                IjkMediaPlayer.native_setLogLevel(3);
                String logDir = FileUtils.getDirPath(10);
                boolean fExists = FileUtils2.exists(logDir);
                if (!fExists) FileUtils2.mkdirs(logDir);
                fExists = FileUtils2.exists(logDir);
                if (fExists) {
                    setAppHomeDir(logDir);
                } else {
                    AppLogger.error(TAG, "Make dir error : " + logDir);
                }
            } else {
                IjkMediaPlayer.native_setLogLevel(8);
            }

            seekWhenPrepared = 0L;

            playerState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * attach listeners
     */
    private void attachListeners() {
        if (null != player) {
            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnBufferingUpdateListener(bufferingListener);
            player.setOnInfoListener(infoListener);
            player.setOnSeekCompleteListener(seekCompleteListener);
            player.setOnSeiInfoListener(seiInfoListener);
        }
    }

    @Override
    public void setDisplay(SurfaceView sr) {
        // A non-null view records its holder's surface and the view itself. Null detaches the
        // display and clears all three references.
        if (sr != null) {
            synchronized (lock) {
                player.setDisplay(sr.getHolder(), sr);
                this.surface = sr.getHolder().getSurface();
                this.surfaceView = sr;
                this.renderView = sr;
            }
        } else {
            player.setDisplay(null, null);
            this.surface = null;
            this.surfaceView = null;
            this.renderView = null;
        }
    }


    @Override
    public void setSurface(Surface surf, View view) {
        AppLogger.info(TAG, "setSurface");

        // The surface and view are stored even without a player, so restartPlayback can apply them
        // again after a reset.
        if (player != null) {
            player.setSurface(surf, view);
        }

        this.surface = surf;
        this.renderView = view;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return this.surfaceView;
    }

    @Override
    public Surface getSurface2() {
        return this.surface;
    }

    @Override
    public synchronized void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        AppLogger.info(TAG, "setDataSource path:" + path);
        if (null != player) {
            player.setDataSource(path);
        }
        // Stored even when there is no player, because restartPlayback and start() read this
        // field.
        this.dataSource = path;
    }


    @Override
    public void setDataSource(Uri uri) throws IOException {
        setDataSource(uri.toString());
    }

    @Override
    public void setListener(PlayerListener pl) {
        this.listener = pl;
    }

    /**
     * Reads the path from the native player, not from the dataSource field.
     */
    public String getDataSource() {
        return player.getDataSource();
    }

    @Override
    public synchronized void prepare() throws IllegalStateException {
        prepareAsync(false);
    }

    /**
     * @param skipProbe 默认是false
     * @throws IllegalStateException
     */
    @Override
    public synchronized void prepareAsync(boolean skipProbe) throws IllegalStateException {

        // Clearing isStopped allows auto-restart again for this preparation.
        isStopped = false;

        // Probe size is 131072 bytes by default and 4096 when skipProbe is true; analyzeduration
        // is fixed at 8000000. Both are format options (category 1) and are set before the player
        // opens the stream.
        long probesize = 128 * 1024;
        lowLatencyProbe = skipProbe;
        if (lowLatencyProbe) {
            probesize = 4 * 1024;
        }

        AppLogger.info(TAG, "probesize:" + probesize);

        if (null != player) {
            player.setOption(1, "probesize", probesize);
            player.setOption(1, "analyzeduration", 8 * 1000 * 1000L);

            player.prepareAsync();

            AppLogger.info(TAG, "mIjkPlayer.prepareAsync()");

            // Moves to PREPARING only when a player exists; onPrepared later moves it to PREPARED.
            playerState = STATE_PREPARING;
        }
    }

    @Override
    public void start() {
        isStopped = false;
        // An idle player with a source is prepared first; onPrepared then starts it.
        if (playerState == STATE_IDLE && dataSource != null) {
            prepareAsync(false);
        }
        // Right after that prepare the state is PREPARING, so player.start is skipped here and
        // onPrepared starts playback instead. targetState still records PLAYING.
        if (isInPlaybackState()) {
            player.start();
            playerState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public synchronized void stop() {
        AppLogger.info(TAG, "stop");
        // isStopped keeps the timer callback and any running restart task from reopening the
        // stream.
        isStopped = true;
        this.player.stop();
    }

    @Override
    public void stopQuietly() {
        // Does not set isStopped, so a pending auto-restart can still reopen the stream.
        this.player.onlyStop();
    }

    /**
     * Turns off stay-awake, then stops and releases the native player and resets both states. Does
     * nothing when the player is already gone.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stayAwake(false);
            player.stop();
            player.release();
            player = null;
            playerState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    @Override
    public void pause() {
        player.pause();
    }

    /**
     * Release player resources
     */
    @Override
    public synchronized void release() {
        AppLogger.info(TAG, "release begin");

        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

            @Override
            public void call() {
                if (restartTimer != null && restartTimer.isRunning()) {
                    restartTimer.stop();
                }
            }
        });
        player.release();
        AppLogger.info(TAG, "mIjkPlayer.release()");

        playerState = STATE_IDLE;

        listener = null;
        // From here on the player field is null, so methods that call player without a null check
        // must not be used on this instance.
        player = null;
        dataSource = null;
        surface = null;
        surfaceView = null;
        renderView = null;

        AppLogger.info(TAG, "release end");
    }

    @Override
    public void releaseOnly() {

        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

            @Override
            public void call() {
                if (restartTimer != null && restartTimer.isRunning()) {
                    restartTimer.stop();
                }
            }
        });

        // Same teardown as release(), but through onlyRelease and without logging. surfaceView is
        // left set.
        player.onlyRelease();

        playerState = STATE_IDLE;

        listener = null;
        player = null;
        dataSource = null;
        surface = null;
        renderView = null;
    }

    @Override
    public synchronized void reset() {
        AppLogger.info(TAG, "reset");
        if (player != null) {
            player.reset();
        }
        // Only playerState returns to IDLE; targetState and seekWhenPrepared keep their values.
        playerState = STATE_IDLE;
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        // An IllegalStateException from the native player is logged and reported as not playing.
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            AppLogger.errorWithThrowable(TAG, e);
            return false;
        }
    }

    @Override
    public void seekTo(long msec) {
        AppLogger.info(TAG, "seekTo msec:" + msec);

        // Once prepared, the seek goes straight to the player and clears any pending one.
        // Otherwise the position is kept for onPrepared and replaces an earlier pending value.
        if (isInPlaybackState()) {
            AppLogger.info(TAG, "isInPlaybackState");
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            AppLogger.info(TAG, "mSeekWhenPrepared:" + seekWhenPrepared);
            seekWhenPrepared = msec;
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 before preparation, after an error, or when the player throws
        // IllegalStateException. getDuration follows the same rule.
        if (isInPlaybackState()) {
            try {
                return player.getCurrentPosition();
            } catch (IllegalStateException e) {
                AppLogger.errorWithThrowable(TAG, e);
            }
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (isInPlaybackState()) {
            try {
                return player.getDuration();
            } catch (IllegalStateException e) {
                AppLogger.errorWithThrowable(TAG, e);
            }
        }
        return 0;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        AppLogger.info(TAG, "setScreenOnWhilePlaying");
        if (null != player) {
            player.setScreenOnWhilePlaying(screenOn);
        }
    }

    /**
     * Any state other than ERROR, IDLE and PREPARING counts as ready, including COMPLETED.
     */
    private boolean isInPlaybackState() {
        return (player != null &&
                playerState != STATE_ERROR &&
                playerState != STATE_IDLE &&
                playerState != STATE_PREPARING);
    }

    public void setLooping(boolean b) {
        player.setLooping(b);
    }

    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void setDisplayDisabled(boolean disable) {
        player._setDisplayDisable(disable);
    }

    @Override
    public void setShowMiddle(boolean isShow) {
        player.setShowMiddle(isShow);
    }


    /** Number of stalls since the first frame. */
    public int getLagCount() {
        return lagCount;
    }

    /** Milliseconds spent stalled since the first frame. */
    public int getLagTime() {
        return (int) lagMillis;
    }

    /**
     * Stalled time over playing time since the first frame, 0 before the first frame. For example
     * 3000 ms of stalls in 60000 ms gives 0.05.
     */
    public float getLagRate() {
        if (playStartTime == 0) {
            return 0;
        }
        long played = System.currentTimeMillis() - playStartTime;
        // A non-positive elapsed time returns 0 instead of dividing by zero or by a negative
        // number.
        return played <= 0 ? 0 : (float) lagMillis / played;
    }

    /**
     * Returns true when reconnection was handed to the listener, a restart task was queued, or one
     * is already running. Returns false for a live stream with no listener or when no source is
     * known.
     */
    public synchronized boolean restartPlayback() {

        AppLogger.info(TAG, "restartAuto");

        if (liveStream) {
            if (listener != null) {
                listener.onReconnectRequired();
                return true;
            } else {
                return false;
            }
        }


        if (dataSource != null && !dataSource.isEmpty()) {
            // isRestarting stops repeated triggers from queuing a second task. The finally block
            // clears it on every exit of the task, including the early returns.
            if (!isRestarting) {
                isRestarting = true;
                // The restart runs on HttpClient's executor: reset, set the same source,
                // re-prepare with the remembered probe mode, and apply the saved surface again.
                // isStopped is checked after reset and again after setDataSource, so a stop() in
                // between ends the task early.
                HttpClient.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                        AppLogger.info(TAG, "asynRestartAuto1");
                        reset();

                        if (!isStopped) {
                            try {
                                setDataSource(dataSource);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (!isStopped) {
                                prepareAsync(lowLatencyProbe);
                                setSurface(surface, renderView);
                                setScreenOnWhilePlaying(true);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                        AppLogger.info(TAG, "asynRestartAuto2");
                        } finally {
                            isRestarting = false;
                        }
                    }
                });
            }
            return true;
        } else {
            return false;
        }
    }


    @Override
    public byte[] getSnapshot() {
        return player.getShortCut();
    }

    @Override
    public void setStreamUri(Uri uri) {
        if (uri != null) {
            String sourceUrl = uri.toString();
            // Tokens after the first space are read as key=value format options, split at the
            // first '='. For example, "src a=1 b=x=y" opens "src" and sets a to "1" and b to
            // "x=y". Empty tokens from double spaces and tokens without '=' are skipped.
            String[] urlAndParams = sourceUrl.split(" ");
            if (urlAndParams.length > 1) {
                for (int i = 1; i < urlAndParams.length; i++) {
                    String param = urlAndParams[i];
                    if (!TextUtils.isEmpty(param) && param.contains("=")) {
                        int tkMaxIndex = param.indexOf("=");
                        if (tkMaxIndex >= 0) {
                            player.setOption(1, param.substring(0, tkMaxIndex), param.substring(tkMaxIndex + 1, param.length()));
                        }
                    }
                }
            }

            // An IOException is ignored here, so the live flags below are still applied.
            try {
                setDataSource(urlAndParams[0]);
            } catch (IOException e) {
            }
        }
        // Applied even when uri is null. liveStream routes later restarts to the listener.
        player.setOption(4, "livestream", 1L);
        liveStream = true;
    }

    /**
     * 开启和关闭混音
     */
    @Override
    public int startAmix(int iType) {
        return player.startAmix(iType);
    }

    @Override
    public int stopAmix() {
        return player.stopAmix();
    }

    /**
     * 设置混音音量
     */
    @Override
    public void setAmixVolume(float vol) {
        player.setAmixVolume(vol);
    }

    public void enableRtmpLive() {
        player.setOption(4, "rtmp_live", 1L);
    }

    public void setAppHomeDir(String dirHome) {
        player.setOption(4, "app-home-dir", dirHome);
    }

    public void setMaxCacheTime(int milli) {
        player.setOption(4, "max-cache-time", milli);
    }

    @Override
    public void setStayAwake(boolean bStay) {
        player.stayAwake(bStay);
    }

    /**
     * Register a callback to be invoked when the media source is ready
     * for playback.
     */
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            AppLogger.info(TAG, "onPrepared");

            // targetState is forced to PLAYING just before it is checked, so every successful
            // preparation starts playback.
            playerState = STATE_PREPARED;
            targetState = STATE_PLAYING;
            lastStallTime = 0;

            // Caches the size so onVideoSizeChanged reports only later changes.
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // State is now PREPARED, so seekTo sends the pending position to the player instead of
            // storing it again.
            long seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
                seekWhenPrepared = 0;
            }

            int playerTarget = targetState;
            if (playerTarget == STATE_PLAYING) {
                // start() now sees a ready state, calls player.start and moves to PLAYING.
                start();
            }
            if (listener != null) {
                listener.onPrepared();
            }
        }
    };

    /**
     * Register a callback to be invoked when the video frame's visible dimensions and the visible rectangle have been determined.
     */
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            AppLogger.warnFormat(TAG, "onVideoSizeChanged: (%dx%d)", width, height);

            // Compares the player's current size, not the callback arguments, with the cache. A
            // change in aspect ratio alone does not notify the listener.
            if (videoWidth != mp.getVideoWidth() ||
                    videoHeight != mp.getVideoHeight()) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                videoSarNum = sarNum;
                videoSarDen = sarDen;
                if (null != listener)
                    listener.onVideoSizeChanged(videoWidth, videoHeight, videoSarNum, videoSarDen);
            }
        }
    };

    /**
     * Register a callback to be invoked when the end of a media source has been reached during playback.
     */
    private IMediaPlayer.OnCompletionListener completionListener =
            new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    AppLogger.info(TAG, "onCompletion");

                    // While a stall younger than BUFFERING_TIMEOUT_MS is recorded, completion arms
                    // restartTimer and is not reported. With no recorded stall, the current time
                    // becomes the stall start so the timer's later check passes. A stall older
                    // than the timeout still arms the timer, but AutoRestartCallback then
                    // declines. Completion reaches the listener only when the timer is already
                    // running, or, in the second branch, after stop().
                    if (!isBufferingTimedOut()) {
                        if (restartTimer != null && !restartTimer.isRunning()) {
                            restartTimer.start(1500, 1);
                            return;
                        }
                    } else {
                        if (!isStopped) {
                            if (bufferingStartTime == 0) {
                                bufferingStartTime = System.currentTimeMillis();
                            }
                            if (restartTimer != null && !restartTimer.isRunning()) {
                                restartTimer.start(1500, 1);
                                return;
                            }
                        }
                    }
                    playerState = STATE_COMPLETED;
                    targetState = STATE_COMPLETED;

                    if (null != listener)
                        listener.onCompletion();
                }
            };

    /**
     * Register a callback to be invoked when an error occurs  during asynchronous operation.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) throws IOException {
            AppLogger.warnFormat(TAG, "Error: %d, %d", what, extra);

            // The listener hears about the error first, then the same restart scheduling as in
            // onCompletion applies. true is returned on every path, so this class treats every
            // error as handled.
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;

            if (null != listener)
                listener.onError();

            if (!isBufferingTimedOut()) {
                if (restartTimer != null && !restartTimer.isRunning()) {
                    restartTimer.start(1500, 1);
                    return true;
                }
            } else {
                if (!isStopped) {
                    if (bufferingStartTime == 0) {
                        bufferingStartTime = System.currentTimeMillis();
                    }
                    if (restartTimer != null && !restartTimer.isRunning()) {
                        restartTimer.start(1500, 1);
                        return true;
                    }
                }
            }

            return true;
        }
    };

    /**
     * buffering update listener
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Only changed percentages are logged and forwarded.
            if (bufferPercent != percent) {
                AppLogger.warnFormat(TAG, "CurrentBufferPercentage: %d", percent);
                bufferPercent = percent;
                if (null != listener)
                    listener.onBufferingUpdate((float) percent);
            }
        }
    };


    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) throws IOException {
            AppLogger.info(TAG, "OnInfoListener:(" + what + ", " + extra);

            switch (what) {
                // First rendered frame: clears any stall start and fixes playStartTime once, so
                // render starts after a restart do not move the lag-rate baseline.
                case 3: {
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_VIDEO_RENDERING_START)");
                    bufferingStartTime = 0;
                    if (playStartTime == 0) {
                        playStartTime = System.currentTimeMillis();
                    }
                    if (listener != null) {
                        listener.onVideoRenderingStart();
                    }
                    break;
                }
                // Each buffering start counts a stall and arms restartTimer. If buffering has not
                // ended when the timer fires, AutoRestartCallback re-prepares the stream.
                case 701: {
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");
                    bufferingStartTime = System.currentTimeMillis();
                    lagCount++;
                    restartTimer.start(3000, 1);
                    break;
                }
                case 702: {
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
                    // The > 0 check skips an end with no matching start. For example, a start at
                    // 10000 and an end at 12500 add 2500 ms, and then the pending restart is
                    // cancelled.
                    if (bufferingStartTime > 0) {
                        lagMillis += System.currentTimeMillis() - bufferingStartTime;
                    }
                    bufferingStartTime = 0;
                    restartTimer.stop();
                    break;
                }
                case 700:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_VIDEO_TRACK_LAGGING)");
                    break;
                case 800:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_BAD_INTERLEAVING)");
                    break;
                case 801:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_NOT_SEEKABLE)");
                    break;
                case 802:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_METADATA_UPDATE)");
                    break;
                case 901:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_UNSUPPORTED_SUBTITLE)");
                    break;
                case 902:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_SUBTITLE_TIMED_OUT)");
                    break;

                case 10001:
                    // The rotation from extra is only stored.
                    videoRotation = extra;
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra + ")");
                    break;
                case 10002:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_AUDIO_RENDERING_START):");
                    if (listener != null) {
                        listener.onAudioRenderingStart();
                    }
                    break;
                case 703:
                    AppLogger.info(TAG, "onInfo: (MEDIA_INFO_NETWORK_BANDWIDTH: " + extra + ")");
                    break;
                case 704:
                    AppLogger.warn(TAG, "onInfo: (MEDIA_INFO_AUTOSTOPPED):");
                    // An auto-stop from the native player triggers a restart unless stop() was
                    // called.
                    if (!isStopped)
                        restartPlayback();
                    break;

                default:
                    break;
            }
            // Every info code is reported as handled.
            return true;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            AppLogger.info(TAG, "onSeekComplete");

            if (null != listener)
                listener.onSeekComplete();
        }
    };

    private IMediaPlayer.OnSeiInfoListener seiInfoListener = new IMediaPlayer.OnSeiInfoListener() {
        @Override
        public void onSeiInfo(String seiInfo) {
            listener.onSeiInfo(seiInfo);
        }
    };

    /**
     * True when more than 360000 ms have passed since bufferingStartTime. A stall that started
     * 400000 ms ago is timed out; one that started 5000 ms ago is not. A start of 0 counts as
     * timed out because the difference is then the full wall-clock time.
     */
    private boolean isBufferingTimedOut() {
        long currentTime = System.currentTimeMillis();
        AppLogger.info(TAG, "currentTime - mBufferingStartTime:" + (currentTime - bufferingStartTime));
        return currentTime - bufferingStartTime > BUFFERING_TIMEOUT_MS;
    }

    @Override
    public boolean play(String filePath, int startPos) throws IOException {
        return false;
    }
}
