package cn.zenrevik.show.base.utils.codec;

import java.nio.charset.StandardCharsets;

/**
 * Text form of ByteCodec, for request parameters and encoded replies.
 */
public class Encryptor {

    /**
     * The UTF-8 bytes of content, encoded as a ByteCodec payload.
     */
    public String encrypt(String content) {
        return ByteCodec.encode(content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reverses encrypt.
     */
    public String decrypt(String content) {
        return ByteCodec.decode(content);
    }
}
