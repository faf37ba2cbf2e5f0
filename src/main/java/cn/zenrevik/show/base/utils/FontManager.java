package cn.zenrevik.show.base.utils;

import android.graphics.Typeface;

/**
 * The typeface of the numbers shown in counters (fans, income, audience): the system's condensed
 * bold sans-serif.
 */
public final class FontManager {
    private static final FontManager instance = new FontManager();

    private final Typeface numberTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);

    private FontManager() {
    }

    public static FontManager getInstance() {
        return instance;
    }

    public Typeface getTypeface() {
        return numberTypeface;
    }
}
