package cn.zenrevik.show.base.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reading binary values from a stream and writing text to one. Numbers are big-endian, as
 * DataInputStream reads them.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Reads a 4-byte int. Throws EOFException when the stream ends first.
     */
    public static int readInt(InputStream is) throws IOException {
        byte[] b = readBytes(is, 4);
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    /**
     * Reads an 8-byte IEEE 754 double.
     */
    public static double readDouble(InputStream is) throws IOException {
        byte[] b = readBytes(is, 8);
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            bits = (bits << 8) | (b[i] & 0xff);
        }
        return Double.longBitsToDouble(bits);
    }

    /**
     * Reads exactly length bytes. Throws EOFException when the stream ends first.
     */
    public static byte[] readBytes(InputStream is, int length) throws IOException {
        byte[] buffer = new byte[length];
        int offset = 0;
        while (offset < length) {
            int n = is.read(buffer, offset, length - offset);
            if (n < 0) {
                throw new EOFException("expected " + length + " bytes, got " + offset);
            }
            offset += n;
        }
        return buffer;
    }

    /**
     * Writes text as UTF-8 and flushes.
     */
    public static void writeString(OutputStream os, String text) throws IOException {
        os.write(text.getBytes(StandardCharsets.UTF_8));
        os.flush();
    }
}
