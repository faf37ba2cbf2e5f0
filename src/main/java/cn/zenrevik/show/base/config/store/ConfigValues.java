package cn.zenrevik.show.base.config.store;

/**
 * Text-to-value conversions shared by the config stores. A missing or unreadable text gives the
 * default.
 */
final class ConfigValues {

    private ConfigValues() {
    }

    /**
     * "true" and "1" read as true, "false" and "0" as false, ignoring case and surrounding blanks.
     */
    static boolean toBoolean(String text, boolean defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        String t = text.trim();
        if ("true".equalsIgnoreCase(t) || "1".equals(t)) {
            return true;
        }
        if ("false".equalsIgnoreCase(t) || "0".equals(t)) {
            return false;
        }
        return defaultValue;
    }

    static int toInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static long toLong(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static float toFloat(String text, float defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
