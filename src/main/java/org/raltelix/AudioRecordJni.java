package org.raltelix;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import cn.zenrevik.jx.base.log.AppLogger;

/**
 * Records the microphone as 16-bit PCM and feeds it, one frame at a time, to the native muxer
 * whose handle it was built with. With ear monitoring on, each frame is also played back at once.
 *
 * start() begins or resumes recording on a thread of its own; pause() and stop() end that thread
 * and stop the microphone; release() gives the microphone and the playback track back to the
 * system. The native side lives in the library that LiveShowMuxerNative loads, so a recorder is
 * built only after a muxer handle exists.
 */
public class AudioRecordJni {
    private static final String TAG = "AudioRecordJni";

    private final long muxerHandle;
    private final int sampleRate;
    private final int channels;
    private final int bytesPerFrame;
    private final int audioEncoding;

    private AudioRecord audioRecord;
    private AudioTrack echoTrack;
    private Thread recordThread;
    private volatile boolean recording;
    private volatile boolean echoEnabled;

    /**
     * bytesPerSample 1 records 8-bit PCM and anything else 16-bit; channels 2 records stereo and
     * anything else mono. bytesPerFrame is the amount handed to the muxer per call, for example
     * 2048 bytes for 1024 mono 16-bit samples.
     */
    public AudioRecordJni(long muxerHandle, int sampleRate, int bytesPerSample, int channels, int bytesPerFrame) {
        this.muxerHandle = muxerHandle;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bytesPerFrame = bytesPerFrame;
        this.audioEncoding = bytesPerSample == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
    }

    private int inChannelConfig() {
        return channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    private int outChannelConfig() {
        return channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
    }

    /**
     * Starts recording, or resumes it after pause(). A call while recording does nothing. When the
     * microphone cannot be opened (no permission, or in use elsewhere) the call only logs.
     */
    public synchronized void start() {
        if (recording) {
            return;
        }
        if (audioRecord == null) {
            int minSize = AudioRecord.getMinBufferSize(sampleRate, inChannelConfig(), audioEncoding);
            int bufferSize = Math.max(minSize, bytesPerFrame * 4);
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, inChannelConfig(),
                        audioEncoding, bufferSize);
            } catch (IllegalArgumentException e) {
                AppLogger.error(TAG, "start: AudioRecord rejected the format: " + e.getMessage());
                return;
            }
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                AppLogger.error(TAG, "start: microphone could not be opened");
                audioRecord.release();
                audioRecord = null;
                return;
            }
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            AppLogger.error(TAG, "start: startRecording failed: " + e.getMessage());
            return;
        }
        recording = true;
        final AudioRecord record = audioRecord;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(record);
            }
        }, "AudioRecordJni");
        recordThread.start();
    }

    /**
     * Reads whole frames and hands each to the muxer until recording ends or the native side
     * refuses the data.
     */
    private void readLoop(AudioRecord record) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        byte[] frame = new byte[bytesPerFrame];
        while (recording) {
            int filled = 0;
            while (recording && filled < frame.length) {
                int read = record.read(frame, filled, frame.length - filled);
                if (read <= 0) {
                    AppLogger.error(TAG, "readLoop: read returned " + read);
                    recording = false;
                    break;
                }
                filled += read;
            }
            if (filled < frame.length) {
                break;
            }
            if (echoEnabled) {
                playEcho(frame);
            }
            try {
                ProvideAudioFrame(frame, frame.length, muxerHandle);
            } catch (UnsatisfiedLinkError e) {
                AppLogger.error(TAG, "readLoop: native muxer not available: " + e.getMessage());
                recording = false;
            }
        }
    }

    private void playEcho(byte[] frame) {
        AudioTrack track;
        synchronized (this) {
            if (echoTrack == null) {
                int minSize = AudioTrack.getMinBufferSize(sampleRate, outChannelConfig(), audioEncoding);
                echoTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, outChannelConfig(), audioEncoding,
                        Math.max(minSize, bytesPerFrame * 2), AudioTrack.MODE_STREAM);
                if (echoTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                    echoTrack.release();
                    echoTrack = null;
                    echoEnabled = false;
                    return;
                }
                echoTrack.play();
            }
            track = echoTrack;
        }
        track.write(frame, 0, frame.length);
    }

    /**
     * Stops reading but keeps the microphone, so start() resumes quickly.
     */
    public void pause() {
        endRecording();
    }

    /**
     * Stops recording. release() then frees the microphone.
     */
    public void stop() {
        endRecording();
    }

    private void endRecording() {
        Thread thread;
        synchronized (this) {
            if (!recording && recordThread == null) {
                return;
            }
            recording = false;
            thread = recordThread;
            recordThread = null;
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    AppLogger.error(TAG, "stop: " + e.getMessage());
                }
            }
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Stops recording if needed and frees the microphone and the monitoring track.
     */
    public void release() {
        endRecording();
        synchronized (this) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            if (echoTrack != null) {
                echoTrack.stop();
                echoTrack.release();
                echoTrack = null;
            }
        }
    }

    /**
     * Turns ear monitoring on or off; off also stops the playback track.
     */
    public void enableAudioEcho(boolean enable) {
        echoEnabled = enable;
        if (!enable) {
            synchronized (this) {
                if (echoTrack != null) {
                    echoTrack.stop();
                    echoTrack.release();
                    echoTrack = null;
                }
            }
        }
    }

    /**
     * Hands one PCM frame to the muxer behind muxerHandle for encoding and mixing.
     */
    private native boolean ProvideAudioFrame(byte[] input, int size, long muxerHandle);
}
