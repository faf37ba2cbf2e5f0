package cn.zenrevik.show.ui.fragment.prichat;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.base.utils.CountdownTimer;

import java.io.File;

/**
 * Records and plays the voice messages of the private chat. One recording and one playback at a
 * time. A recording ends when the user lets go (stopRecord) or by itself after MAX_RECORD_MS; in
 * the last COUNTDOWN_SECONDS the callback is told how many seconds are left.
 */
public class PriChatSoundPlayer {
    private static final String TAG = "PriChatSoundPlayer";

    /**
     * Folder number of the private chat voice files (see FileUtils).
     */
    private static final int DIR_IM_SOUND = 36;
    private static final int MAX_RECORD_MS = 60 * 1000;
    private static final int COUNTDOWN_SECONDS = 10;
    private static final int TICK_MS = 100;

    /**
     * Playback reports onPlayFinished; the recording methods have empty defaults, so a playback
     * callback only implements onPlayFinished.
     */
    public interface PlayCallback {
        void onPlayFinished(Boolean isSuccess);

        /**
         * The input level while recording, in decibels, every TICK_MS.
         */
        default void recording(double db) {
        }

        /**
         * Whole seconds left before the recording stops by itself.
         */
        default void countDown(int leftSecond) {
        }

        /**
         * byUser is true when stopRecord ended the recording, false when it reached the maximum
         * length. success is false when nothing could be recorded.
         */
        default void onRecordComplete(boolean success, boolean byUser) {
        }
    }

    /**
     * A recording callback that ignores playback.
     */
    public static class SimplePlayCallback implements PlayCallback {
        @Override
        public void onPlayFinished(Boolean isSuccess) {
        }
    }

    private static PriChatSoundPlayer instance;

    private MediaRecorder recorder;
    private PlayCallback recordCallback;
    private String recordPath;
    private long recordStartTime;
    private int recordDuration;
    private int lastCountDown;
    private final CountdownTimer recordTimer = new CountdownTimer(new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer timer) {
            onRecordTick();
        }
    });

    private MediaPlayer player;
    private PlayCallback playCallback;

    public static synchronized PriChatSoundPlayer getInstance() {
        if (instance == null) {
            instance = new PriChatSoundPlayer();
        }
        return instance;
    }

    private PriChatSoundPlayer() {
    }

    /**
     * Starts recording into a new file. Returns false when the recorder cannot start (no
     * microphone permission, no storage); the callback is then not called.
     */
    public boolean startRecord(PlayCallback callback) {
        stopRecord();
        String dir = FileUtils.getDirPath(DIR_IM_SOUND);
        if (dir == null) {
            return false;
        }
        recordPath = dir + "record_" + System.currentTimeMillis() + ".m4a";
        recordDuration = 0;
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(recordPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            AppLogger.error(TAG, "startRecord failed: " + e);
            mediaRecorder.release();
            new File(recordPath).delete();
            return false;
        }
        recorder = mediaRecorder;
        recordCallback = callback;
        recordStartTime = SystemClock.elapsedRealtime();
        lastCountDown = -1;
        recordTimer.start(TICK_MS);
        return true;
    }

    /**
     * Ends the recording started by startRecord, reporting onRecordComplete(success, true).
     * Does nothing when not recording.
     */
    public void stopRecord() {
        finishRecord(true);
    }

    private void onRecordTick() {
        if (recorder == null) {
            recordTimer.stop();
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - recordStartTime;
        if (elapsed >= MAX_RECORD_MS) {
            finishRecord(false);
            return;
        }
        PlayCallback callback = recordCallback;
        if (callback == null) {
            return;
        }
        int amplitude = recorder.getMaxAmplitude();
        callback.recording(amplitude > 0 ? 20 * Math.log10(amplitude) : 0);
        int leftSecond = (int) ((MAX_RECORD_MS - elapsed + 999) / 1000);
        if (leftSecond <= COUNTDOWN_SECONDS && leftSecond != lastCountDown) {
            lastCountDown = leftSecond;
            callback.countDown(leftSecond);
        }
    }

    private void finishRecord(boolean byUser) {
        if (recorder == null) {
            return;
        }
        recordTimer.stop();
        MediaRecorder mediaRecorder = recorder;
        PlayCallback callback = recordCallback;
        recorder = null;
        recordCallback = null;
        recordDuration = (int) (SystemClock.elapsedRealtime() - recordStartTime);
        boolean success = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when no audio was captured, e.g. a release right after the press.
            AppLogger.error(TAG, "stopRecord failed: " + e);
            success = false;
            new File(recordPath).delete();
        } finally {
            mediaRecorder.release();
        }
        if (callback != null) {
            callback.onRecordComplete(success, byUser);
        }
    }

    /**
     * The file of the last recording.
     */
    public String getRecordPath() {
        return recordPath;
    }

    /**
     * Length of the last recording in milliseconds.
     */
    public int getRecordDuration() {
        return recordDuration;
    }

    /**
     * Plays the file at path; a playback already going is stopped first and told
     * onPlayFinished(false).
     */
    public void play(String path, PlayCallback callback) {
        stopPlay();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        playCallback = callback;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishPlay(mediaPlayer, true);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppLogger.error(TAG, "play error: " + what + "," + extra);
                finishPlay(mediaPlayer, false);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            AppLogger.error(TAG, "play failed: " + e);
            finishPlay(mediaPlayer, false);
        }
    }

    /**
     * Stops the playback, if any, and tells its callback onPlayFinished(false).
     */
    public void stopPlay() {
        if (player != null) {
            finishPlay(player, false);
        }
    }

    private void finishPlay(MediaPlayer mediaPlayer, boolean success) {
        // A late completion of a player that was already replaced is ignored.
        if (mediaPlayer != player) {
            return;
        }
        PlayCallback callback = playCallback;
        player = null;
        playCallback = null;
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // not started yet
        }
        mediaPlayer.release();
        if (callback != null) {
            callback.onPlayFinished(success);
        }
    }
}
