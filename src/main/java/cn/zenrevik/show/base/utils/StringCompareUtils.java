package cn.zenrevik.show.base.utils;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Pinyin of Chinese display names, for matching names typed in Latin letters.
 */
public final class StringCompareUtils {
    private static Transliterator toLatin;

    private StringCompareUtils() {
    }

    /**
     * The text with Han characters written as toneless lower-case pinyin syllables separated by
     * spaces, for example "张三" gives "zhang san". Returns null for null text and below Android
     * 10, which lacks the transliterator.
     */
    public static String toPinyin(String text) {
        if (text == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        synchronized (StringCompareUtils.class) {
            if (toLatin == null) {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
            return toLatin.transliterate(text);
        }
    }
}
