package cn.zenrevik.jx.base.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders names the way a Chinese user expects a contact list: Chinese names by their pinyin,
 * mixed with Latin names alphabetically. Null names sort first.
 */
public final class NameComparators implements Comparator<String> {

    private static final NameComparators INSTANCE = new NameComparators();

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    private NameComparators() {
    }

    public static NameComparators getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        synchronized (collator) {
            return collator.compare(a, b);
        }
    }
}
