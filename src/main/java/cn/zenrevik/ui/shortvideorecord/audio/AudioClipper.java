package cn.zenrevik.ui.shortvideorecord.audio;

import java.io.File;
import java.io.IOException;

/**
 * Cuts a piece out of an audio file (as read by AudioFile) into a new file, e.g. the background
 * music of a short video from the chosen start position.
 */
public class AudioClipper {
    private final AudioFile audioFile;

    private AudioClipper(AudioFile audioFile) {
        this.audioFile = audioFile;
    }

    /**
     * Opens and scans inputFile. Throws FileNotFoundException when it does not exist and
     * IOException when its format is not recognised.
     */
    public static AudioClipper create(String inputFile, AudioFile.ProgressFilter filter, int timeScale) throws IOException {
        AudioFile audioFile = AudioFile.open(inputFile, filter, timeScale);
        if (audioFile == null) {
            throw new IOException("unsupported audio file: " + inputFile);
        }
        return new AudioClipper(audioFile);
    }

    /**
     * Writes durationMs milliseconds from startMs on into dstFile. A piece running past the end
     * of the audio stops at the end.
     */
    public void clipTo(File dstFile, int startMs, int durationMs) throws IOException {
        int endMs = startMs + durationMs;
        int sampleRate = audioFile.getSampleRate();
        if (sampleRate > 0) {
            long totalMs = (long) audioFile.getFrameCount() * audioFile.getSamplesPerFrame() * 1000L / sampleRate;
            endMs = (int) Math.min(endMs, totalMs);
        }
        if (endMs <= startMs) {
            throw new IOException("nothing to clip from " + startMs + " ms");
        }
        audioFile.writeTimeRange(dstFile, startMs, endMs);
    }
}
