/*
 * Stand-in for the app's own backend (not part of the app): the protocol encoding of the login
 * host's requests (the q parameter) and replies.
 */
package cn.zenrevik.stub.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The same transform as the app's ByteCodec (show/base/utils/codec), written again here because
 * that class uses android.util.Base64 and the stand-in also runs outside the app: each byte is
 * XORed with the key byte at its position (the key repeats) and with the previous enciphered byte,
 * then the whole is written as Base64 without line breaks.
 */
final class Codec {
    /** ByteCodec.DEFAULT_KEY. */
    private static final byte[] KEY = "YOUR_CODEC_KEY".getBytes(StandardCharsets.UTF_8);

    private Codec() {
    }

    /** The request's q value to its plain query string. */
    static String decode(String q) {
        byte[] data = Base64.getMimeDecoder().decode(q.trim());
        byte[] out = new byte[data.length];
        byte previous = 0;
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ previous);
            previous = data[i];
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    /** A reply's JSON to the body the app decodes with ByteCodec.decode. */
    static String encode(String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        byte previous = 0;
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ previous);
            previous = out[i];
        }
        return Base64.getEncoder().encodeToString(out);
    }
}
