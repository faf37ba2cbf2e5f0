package cn.zenrevik.show.base.utils.codec;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base64 without line breaks, plain or keyed. The keyed form XORs the bytes with the UTF-8 bytes
 * of the key, repeated, before encoding; decoding with the same key gives the text back. An empty
 * key leaves the bytes unchanged.
 */
public final class Base64Helper {

    private Base64Helper() {
    }

    /**
     * Base64 of the UTF-8 bytes of text.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Base64 of the first length bytes of data.
     */
    public static char[] encode(byte[] data, int length) {
        return Base64.encodeToString(data, 0, length, Base64.NO_WRAP).toCharArray();
    }

    /**
     * Base64 of the first length bytes of data, XORed with key.
     */
    public static char[] encode(byte[] data, int length, String key) {
        byte[] masked = xor(data, length, key);
        return encode(masked, masked.length);
    }

    /**
     * Base64 of the text's bytes in charset, XORed with key.
     */
    public static String encode(String text, String charset, String key) {
        byte[] bytes = text.getBytes(Charset.forName(charset));
        return new String(encode(bytes, bytes.length, key));
    }

    /**
     * The bytes of a Base64 text. Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * Reverses encode(text, charset, key).
     */
    public static String decode(String text, String charset, String key) {
        byte[] bytes = decode(text);
        return new String(xor(bytes, bytes.length, key), Charset.forName(charset));
    }

    /**
     * The text of a plain Base64 string, read in charset.
     */
    public static String decodeToString(String text, String charset) {
        return new String(decode(text), Charset.forName(charset));
    }

    private static byte[] xor(byte[] data, int length, String key) {
        byte[] out = new byte[length];
        byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < length; i++) {
            out[i] = k.length == 0 ? data[i] : (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
