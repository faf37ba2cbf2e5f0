/*
 * Estimates a video bitrate as width × height × fps × 1.5 × 8 divided by a quality divisor, so a
 * larger divisor gives a lower rate. Any option other than NORMAL or AWFUL falls through to the
 * EXCELLENT divisor.
 */
package org.raltelix;

public class VideoBitrateUtils {

    public static final int AWFUL = 200;
    public static final int NORMAL = 160;
    public static final int EXCELLENT = 120;

    public static int getBitrate(int resolutionWidth, int resolutionHeight, int frameRate, int option) {
        if (option == NORMAL) {
            return getNormalBitrate(resolutionWidth, resolutionHeight, frameRate);
        }

        if (option == AWFUL) {
            return getAwfulBitrate(resolutionWidth, resolutionHeight, frameRate);
        }

        return getExcellentBitrate(resolutionWidth, resolutionHeight, frameRate);
    }


    public static int getAwfulBitrate(int resolutionWidth, int resolutionHeight, int frameRate) {
        float quality = 1.5f;
        // Example: 1280 × 720 × 30 = 27648000, × 1.5 × 8 = 331776000, / 200 = 1658880. The first
        // three factors multiply in int arithmetic, so that product wraps once it passes
        // Integer.MAX_VALUE.
        int bps = (int) (resolutionWidth * resolutionHeight * frameRate * quality * 8F / AWFUL);

        return bps;
    }

    public static int getExcellentBitrate(int resolutionWidth, int resolutionHeight, int frameRate) {
        float quality = 1.5f;
        int bps = (int) (resolutionWidth * resolutionHeight * frameRate * quality * 8F / EXCELLENT);

        return bps;
    }

    public static int getNormalBitrate(int resolutionWidth, int resolutionHeight, int frameRate) {
        float quality = 1.5f;
        int bps = (int) (resolutionWidth * resolutionHeight * frameRate * quality * 8F / NORMAL);

        return bps;
    }
}
