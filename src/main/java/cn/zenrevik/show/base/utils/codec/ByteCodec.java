package cn.zenrevik.show.base.utils.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the backend's "q=" request payloads and of its encoded replies: the bytes are
 * enciphered with a key and then written as Base64 without line breaks.
 * <p>
 * The cipher XORs each byte with the key byte at the same position (the key repeats) and with
 * the previous enciphered byte, so equal plain bytes do not give equal output bytes.
 * decode(encrypt(data, key), key) returns data.
 */
public final class ByteCodec {

    public static final byte[] DEFAULT_KEY = "YOUR_CODEC_KEY".getBytes(StandardCharsets.UTF_8);

    private ByteCodec() {
    }

    /**
     * Enciphers data with key. Returns a new array of the same length.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        byte previous = 0;
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length] ^ previous);
            previous = out[i];
        }
        return out;
    }

    /**
     * Reverses encrypt with the same key.
     */
    public static byte[] decode(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        byte previous = 0;
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length] ^ previous);
            previous = data[i];
        }
        return out;
    }

    /**
     * A request payload: data enciphered with DEFAULT_KEY, as Base64.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(encrypt(data, DEFAULT_KEY), Base64.NO_WRAP);
    }

    /**
     * Reads an encoded reply back to UTF-8 text. Null gives null; text that is not Base64 throws
     * IllegalArgumentException.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        byte[] bytes = Base64.decode(text.trim(), Base64.DEFAULT);
        return new String(decode(bytes, DEFAULT_KEY), StandardCharsets.UTF_8);
    }
}
