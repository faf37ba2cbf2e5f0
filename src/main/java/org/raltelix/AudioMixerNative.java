package org.raltelix;

/**
 * Mixes the microphone with the accompaniment, both as 16-bit little-endian PCM of the same
 * format. Each source is scaled by its own volume (1.0 keeps it as recorded) and the sum is
 * clipped to the 16-bit range instead of wrapping around. LiveRecordZegoImpl creates one on
 * demand next to its recorder.
 */
public class AudioMixerNative {
    private volatile float recordVolume = 1.0f;
    private volatile float musicVolume = 1.0f;

    /**
     * Volume of the microphone; negative values count as 0.
     */
    public void setRecordVolume(float volume) {
        recordVolume = Math.max(0f, volume);
    }

    /**
     * Volume of the accompaniment; negative values count as 0.
     */
    public void setMusicVolume(float volume) {
        musicVolume = Math.max(0f, volume);
    }

    /**
     * Mixes the first length bytes of record and music into out and returns the number of bytes
     * written (length rounded down to whole samples, and to what all three arrays hold). A null
     * source counts as silence. For example samples 20000 and 20000 at volume 1.0 give 32767, and
     * 1000 at volume 0.5 with -200 at volume 1.0 gives 300.
     */
    public int mix(byte[] record, byte[] music, byte[] out, int length) {
        int n = Math.min(length, out.length);
        if (record != null) {
            n = Math.min(n, record.length);
        }
        if (music != null) {
            n = Math.min(n, music.length);
        }
        n &= ~1;
        float rv = recordVolume;
        float mv = musicVolume;
        for (int i = 0; i < n; i += 2) {
            float sum = 0f;
            if (record != null) {
                sum += sample(record, i) * rv;
            }
            if (music != null) {
                sum += sample(music, i) * mv;
            }
            int value = Math.round(sum);
            if (value > Short.MAX_VALUE) {
                value = Short.MAX_VALUE;
            } else if (value < Short.MIN_VALUE) {
                value = Short.MIN_VALUE;
            }
            out[i] = (byte) (value & 0xff);
            out[i + 1] = (byte) ((value >> 8) & 0xff);
        }
        return n;
    }

    private static int sample(byte[] pcm, int offset) {
        return (short) ((pcm[offset] & 0xff) | (pcm[offset + 1] << 8));
    }
}
