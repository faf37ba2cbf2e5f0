package org.raltelix;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import cn.zenrevik.jx.base.log.AppLogger;

/**
 * What the device offers for hardware H.264 encoding. LogUploader reports both answers once, so
 * the server knows which devices can take SyncAvcEncoder's MediaCodec path.
 */
public class AvcEncoder {
    private static final String TAG = "AvcEncoder";
    private static final String VCODEC = "video/avc";

    /**
     * True when some MediaCodec encoder takes video/avc. Always false before API 16, where
     * MediaCodec is not available.
     */
    public static boolean SupportAvcCodec() {
        return findAvcEncoder() != null;
    }

    /**
     * The input color format that SyncAvcEncoder would pick for the first H.264 encoder: the first
     * semi-planar, packed semi-planar or packed planar format the encoder lists, in its order.
     * 0 when there is no such encoder or it takes none of these formats.
     */
    public static int chooseVideoEncoder() {
        MediaCodecInfo mci = findAvcEncoder();
        if (mci == null) {
            return 0;
        }
        int[] formats;
        try {
            formats = mci.getCapabilitiesForType(VCODEC).colorFormats;
        } catch (IllegalArgumentException e) {
            AppLogger.error(TAG, "chooseVideoEncoder: " + e.getMessage());
            return 0;
        }
        for (int format : formats) {
            switch (format) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                    AppLogger.info(TAG, String.format("chooseVideoEncoder: %s 0x%x", mci.getName(), format));
                    return format;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * The first encoder in MediaCodecList order that lists video/avc, or null.
     */
    private static MediaCodecInfo findAvcEncoder() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        }
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
            if (!mci.isEncoder()) {
                continue;
            }
            for (String type : mci.getSupportedTypes()) {
                if (type.equalsIgnoreCase(VCODEC)) {
                    return mci;
                }
            }
        }
        return null;
    }
}
