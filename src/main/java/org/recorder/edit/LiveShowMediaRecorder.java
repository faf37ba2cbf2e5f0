package org.recorder.edit;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import cn.zenrevik.jx.base.log.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Short-video editor: puts the picture of a recorded video and a separate sound track (the clipped
 * song) together into one MP4 file, and takes thumbnail pictures from the video. Set the sources
 * and the output path first, then call VideoEditStart, which blocks until the file is written;
 * run it off the main thread.
 *
 * The tracks are copied as they are, without re-encoding, so the sound track must be in a format
 * an MP4 file can hold (AAC); any other format makes VideoEditStart fail.
 */
@TargetApi(18)
public class LiveShowMediaRecorder {
    private static final String TAG = "LiveShowMediaRecorder";
    private static final int BUFFER_SIZE = 1024 * 1024;

    private String videoSource;
    private boolean videoOnly;
    private String audioSource;
    private String outputPath;

    /**
     * The recorded video. With videoOnly its own sound is dropped; otherwise its sound is used when
     * no separate sound source is set.
     */
    public void VideoEditSetVideoSource(String path, boolean videoOnly) {
        this.videoSource = path;
        this.videoOnly = videoOnly;
    }

    /**
     * The sound track laid under the picture; null keeps the video's own sound (unless dropped).
     */
    public void VideoEditSetAudioSource(String path) {
        this.audioSource = path;
    }

    public void VideoEditSetOutputPath(String path) {
        this.outputPath = path;
    }

    /**
     * Writes count JPEG pictures of width x height from the video source into the directory
     * outputDir, named prefix plus a number from 1 (for example "thum_1.jpg"), the first taken at
     * firstSecond and each next one stepSeconds later. Returns the number written; a picture past
     * the end of the video or not decodable is skipped.
     */
    public int VideoEditGenrateThumnail(String outputDir, String prefix, int firstSecond, int count,
                                        int stepSeconds, int width, int height) {
        if (videoSource == null || outputDir == null || count <= 0) {
            return 0;
        }
        File dir = new File(outputDir);
        if (!dir.exists() && !dir.mkdirs()) {
            AppLogger.error(TAG, "thumbnail: cannot create " + outputDir);
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int written = 0;
        try {
            retriever.setDataSource(videoSource);
            for (int i = 0; i < count; i++) {
                long timeUs = (firstSecond + (long) i * stepSeconds) * 1000000L;
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                File file = new File(dir, prefix + (i + 1) + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    if (scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        written++;
                    }
                } catch (IOException e) {
                    AppLogger.error(TAG, "thumbnail: " + e.getMessage());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (scaled != frame) {
                        scaled.recycle();
                    }
                    frame.recycle();
                }
            }
        } catch (RuntimeException e) {
            AppLogger.error(TAG, "thumbnail: cannot read " + videoSource + ": " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                AppLogger.error(TAG, "thumbnail: release failed: " + e.getMessage());
            }
        }
        return written;
    }

    /**
     * Writes the output file: the video track of the video source, and the sound of the sound
     * source (or the video's own sound, see VideoEditSetVideoSource), cut at the end of the video.
     * Returns false, leaving no output file, when a source cannot be read, has no usable track, or
     * its format cannot go into an MP4 file.
     */
    public boolean VideoEditStart() {
        if (videoSource == null || outputPath == null) {
            AppLogger.error(TAG, "start: video source or output path not set");
            return false;
        }
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        boolean ok = false;
        try {
            video.setDataSource(videoSource);
            int videoTrack = findTrack(video, "video/");
            if (videoTrack < 0) {
                AppLogger.error(TAG, "start: no video track in " + videoSource);
                return false;
            }
            int audioTrack = -1;
            if (audioSource != null) {
                audio = new MediaExtractor();
                audio.setDataSource(audioSource);
                audioTrack = findTrack(audio, "audio/");
                if (audioTrack < 0) {
                    AppLogger.error(TAG, "start: no audio track in " + audioSource);
                    return false;
                }
            } else if (!videoOnly) {
                audioTrack = findTrack(video, "audio/");
            }

            MediaFormat videoFormat = video.getTrackFormat(videoTrack);
            long videoDurationUs = videoFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? videoFormat.getLong(MediaFormat.KEY_DURATION) : Long.MAX_VALUE;

            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            video.selectTrack(videoTrack);
            int outVideo = muxer.addTrack(videoFormat);
            int outAudio = -1;
            if (audioTrack >= 0) {
                if (audio == null) {
                    // The video's own sound is read through a second extractor so both tracks can
                    // be copied one after the other.
                    audio = new MediaExtractor();
                    audio.setDataSource(videoSource);
                }
                audio.selectTrack(audioTrack);
                outAudio = muxer.addTrack(audio.getTrackFormat(audioTrack));
            }
            muxer.start();
            muxerStarted = true;

            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            copyTrack(video, muxer, outVideo, buffer, Long.MAX_VALUE);
            if (outAudio >= 0) {
                copyTrack(audio, muxer, outAudio, buffer, videoDurationUs);
            }
            ok = true;
        } catch (IOException | RuntimeException e) {
            AppLogger.error(TAG, "start: " + e.getMessage());
        } finally {
            video.release();
            if (audio != null) {
                audio.release();
            }
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (IllegalStateException e) {
                    AppLogger.error(TAG, "start: muxer stop failed: " + e.getMessage());
                    ok = false;
                }
                muxer.release();
            }
            if (!ok) {
                new File(outputPath).delete();
            }
        }
        return ok;
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the selected track of extractor sample by sample, stopping at endUs.
     */
    private static void copyTrack(MediaExtractor extractor, MediaMuxer muxer, int outTrack, ByteBuffer buffer,
                                  long endUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long timeUs = extractor.getSampleTime();
            if (timeUs > endUs) {
                break;
            }
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = timeUs;
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(outTrack, buffer, info);
            extractor.advance();
        }
    }
}
