/*
 * Round-trips a query string mixing ASCII and UTF-8 text through ByteCodec's string encode and
 * decode pair, then checks the byte-level encrypt and decode with a one-byte key. Equal plain
 * bytes must give differing cipher bytes, and decoding with the same key must restore the text.
 */
package cn.zenrevik.show.base.utils.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ByteCodecTest {

    @Test
    public void anEncodedPayloadDecodesBackAndHidesRepeats() {
        String text = "user=13800000001&pwd=aaaa&tm=1700000000&名字=青";
        String encoded = ByteCodec.encode(text.getBytes(StandardCharsets.UTF_8));
        assertEquals(text, ByteCodec.decode(encoded));
        assertNotEquals(text, encoded);
        // chaining: equal plain bytes do not give equal cipher bytes
        byte[] cipher = ByteCodec.encrypt("aaaa".getBytes(StandardCharsets.UTF_8), new byte[] {7});
        // Only positions 0 and 1 are compared, which is enough to fail a codec that maps each byte
        // on its own.
        assertNotEquals(cipher[0], cipher[1]);
        assertEquals("aaaa", new String(ByteCodec.decode(cipher, new byte[] {7}), StandardCharsets.UTF_8));
    }
}
