/*
 * Typed reads and writes over one SharedPreferences object. Each key is joined with its section,
 * and every value is written as a string. Reads convert that text through ConfigValues, so a
 * missing or unparsable value yields the caller's default.
 */
package cn.zenrevik.show.base.config.store;

import android.content.SharedPreferences;

/**
 * The local config layer, kept in one SharedPreferences file. Every value is stored as text under
 * "section|key", so a value written with one type can be read back with another.
 */
public class LocalConfig {
    /**
     * Supplied by the caller; this class neither opens nor chooses the preferences file.
     */
    private final SharedPreferences prefs;

    public LocalConfig(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean getBoolean(String section, String key, boolean defaultValue) {
        // Reads with getString rather than getBoolean because values are stored as text; a value
        // stored as another type under the same key would make getString throw ClassCastException.
        return ConfigValues.toBoolean(prefs.getString(keyOf(section, key), null), defaultValue);
    }

    public String getString(String section, String key, String defaultValue) {
        // Unlike the typed getters, this returns the text unconverted and uses the default only
        // when the key is absent.
        return prefs.getString(keyOf(section, key), defaultValue);
    }

    public int getInt(String section, String key, int defaultValue) {
        return ConfigValues.toInt(prefs.getString(keyOf(section, key), null), defaultValue);
    }

    public long getLong(String section, String key, long defaultValue) {
        return ConfigValues.toLong(prefs.getString(keyOf(section, key), null), defaultValue);
    }

    public float getFloat(String section, String key, float defaultValue) {
        return ConfigValues.toFloat(prefs.getString(keyOf(section, key), null), defaultValue);
    }

    public boolean putBoolean(String section, String key, boolean value) {
        // String.valueOf gives "true" or "false", which toBoolean reads back; an int 1 written by
        // putInt also reads as true.
        return putString(section, key, String.valueOf(value));
    }

    public boolean putInt(String section, String key, int value) {
        return putString(section, key, String.valueOf(value));
    }

    public boolean putLong(String section, String key, long value) {
        return putString(section, key, String.valueOf(value));
    }

    public boolean putFloat(String section, String key, float value) {
        // Float.toString keeps enough digits for Float.parseFloat to give back the same value.
        return putString(section, key, String.valueOf(value));
    }

    /**
     * Writes synchronously and returns whether the write reached storage.
     */
    public boolean putString(String section, String key, String value) {
        // commit() writes before returning and returns false on failure; every typed put passes
        // that result back.
        return prefs.edit().putString(keyOf(section, key), value).commit();
    }

    private static String keyOf(String section, String key) {
        // A null section becomes "", so (null, "a") and ("", "a") both map to "|a", and ("x", "a")
        // maps to "x|a"; a null key becomes the text "null".
        return (section == null ? "" : section) + "|" + key;
    }
}
