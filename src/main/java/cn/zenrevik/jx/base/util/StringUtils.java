package cn.zenrevik.jx.base.util;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * String helpers shared by the whole app: emptiness and equality checks, the URL coding of the
 * text that goes to and comes from the servers (nicknames, titles, status messages are sent
 * URL-encoded as UTF-8), UTF-8 byte conversion, count formatting and input checks.
 */
public final class StringUtils {

    private static final String UTF_8 = "UTF-8";

    private static final Charset CHARSET_UTF_8 = Charset.forName(UTF_8);

    /** An optional minus sign followed by one or more decimal digits. */
    private static final Pattern NUMERIC = Pattern.compile("-?\\d+");

    /** Decimal digits with at least one non-zero digit, i.e. a number above 0. */
    private static final Pattern POSITIVE_NUMBER = Pattern.compile("0*[1-9]\\d*");

    /** Mainland mobile numbers: eleven digits starting with 1. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("1\\d{10}");

    private static final Pattern ALPHANUMERIC = Pattern.compile("[A-Za-z0-9]+");

    /** Nicknames may be at most 16 characters, where a CJK character counts as two. */
    private static final int MAX_NAME_LENGTH = 16;

    private static final long TEN_THOUSAND = 10000L;

    private static final long HUNDRED_MILLION = 100000000L;

    private StringUtils() {
    }

    /**
     * True when the text is neither null nor empty. Blank text (spaces only) counts as not empty.
     */
    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not.
     */
    public static boolean isEqual(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * True for an optional '-' followed by decimal digits only, e.g. "42" or "-1". Null, empty
     * text, "+1", "1.5" and " 1" give false. The value may still be too large for int or long.
     */
    public static boolean isNumeric(CharSequence text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /**
     * URL-decodes server text as UTF-8. Null gives "". Text that is not valid URL encoding (such
     * as a stray '%') is returned unchanged.
     */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, UTF_8);
        } catch (UnsupportedEncodingException e) {
            return text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * URL-decodes text with the named charset.
     *
     * @throws UnsupportedEncodingException if the charset is not supported
     */
    public static String decode(String text, String charset) throws UnsupportedEncodingException {
        if (text == null) {
            return "";
        }
        return URLDecoder.decode(text, charset);
    }

    /**
     * URL-encodes text as UTF-8, as form values and query parameters are sent. Null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, UTF_8);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            return text;
        }
    }

    /**
     * URL-encodes text with the named charset.
     *
     * @throws UnsupportedEncodingException if the charset is not supported
     */
    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        if (text == null) {
            return "";
        }
        return URLEncoder.encode(text, charset);
    }

    /**
     * The UTF-8 bytes of the text. Null gives an empty array.
     */
    public static byte[] toBytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        return text.getBytes(CHARSET_UTF_8);
    }

    /**
     * Reads UTF-8 bytes as text. Null gives "".
     */
    public static String fromBytes(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, CHARSET_UTF_8);
    }

    /**
     * The full count with grouping separators, e.g. 1234567 gives "1,234,567".
     */
    public static String formatCount(long count) {
        return new DecimalFormat("#,##0").format(count);
    }

    /**
     * The short form of a count with the given number of decimals: below 10000 the plain number,
     * from 10000 in units of 万 and from 100000000 in units of 亿. The decimals are cut, not
     * rounded, so a count never shows more than it is: 12345 with 1 decimal gives "1.2万",
     * 19999 gives "1.9万" and 123456789 with 2 decimals gives "1.23亿".
     */
    public static String formatCount(long count, int decimals) {
        if (Math.abs(count) < TEN_THOUSAND) {
            return String.valueOf(count);
        }
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString());
        format.setRoundingMode(RoundingMode.DOWN);
        if (Math.abs(count) < HUNDRED_MILLION) {
            return format.format(count / (double) TEN_THOUSAND) + "万";
        }
        return format.format(count / (double) HUNDRED_MILLION) + "亿";
    }

    /**
     * True for a mobile number: eleven digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }

    /**
     * True when the text is not empty and holds only ASCII letters and digits, as passwords must.
     */
    public static boolean isAlphanumeric(String text) {
        return text != null && ALPHANUMERIC.matcher(text).matches();
    }

    /**
     * True for an ASCII letter (a-z, A-Z).
     */
    public static boolean isLetter(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    /**
     * True when a nickname is longer than 16 characters, counting each CJK character as two. So
     * eight Chinese characters or sixteen Latin ones are still allowed.
     */
    public static boolean isOverLength(String name) {
        if (name == null) {
            return false;
        }
        int length = 0;
        for (int i = 0; i < name.length(); i++) {
            length += isCjk(name.charAt(i)) ? 2 : 1;
        }
        return length > MAX_NAME_LENGTH;
    }

    private static boolean isCjk(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * True for a room id that names a room: decimal digits with a value above 0. Null, "", "0"
     * and non-numeric text give false.
     */
    public static boolean isValidRoomId(String roomId) {
        return roomId != null && POSITIVE_NUMBER.matcher(roomId).matches();
    }

    /**
     * True for a URL with a scheme and something after it, such as "http://host/a" or
     * "rtmp://host/live/1". Null, "" and text without "://" give false.
     */
    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        int index = url.indexOf("://");
        return index > 0 && index + 3 < url.length();
    }

    /**
     * Splits the text at every occurrence of the separator. Null or empty text gives an empty
     * array; trailing empty parts are dropped, so "a,b," gives {"a", "b"}.
     */
    public static String[] split(String text, char separator) {
        if (text == null || text.length() == 0) {
            return new String[0];
        }
        return text.split(Pattern.quote(String.valueOf(separator)));
    }
}
