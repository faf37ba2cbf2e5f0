package cn.zenrevik.show.ui.utils;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Turns raw text bytes (for example a lyric file header) into a String.
 */
public class TextDecoder {

	private static final String UTF_8 = "UTF-8";
	private static final String GBK = "GBK";

	/**
	 * Decodes with the given charset when it is named and supported. Otherwise the bytes are read
	 * as UTF-8 when they are valid UTF-8, and as GBK when they are not. Null bytes give "".
	 */
	public static String decode(byte[] bytes, String charset) {
		if (bytes == null) {
			return "";
		}
		if (charset != null && charset.length() > 0) {
			try {
				return new String(bytes, Charset.forName(charset));
			} catch (IllegalArgumentException e) {
				// An unknown or illegal charset name falls through to the detection below.
			}
		}
		try {
			return Charset.forName(UTF_8).newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, Charset.forName(GBK));
		}
	}
}
