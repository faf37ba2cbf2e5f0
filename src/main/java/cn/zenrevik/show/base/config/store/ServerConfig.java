package cn.zenrevik.show.base.config.store;

import cn.zenrevik.jx.base.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The config sent by the server, held in memory and mirrored in one file. The text is INI-like:
 * "[section]" lines open a section, "key=value" lines fill it, and blank lines and lines starting
 * with ';' or '#' are skipped. Entries before the first section header belong to section "".
 */
public class ServerConfig {
    private final String filePath;
    private Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

    /**
     * Loads the file at filePath when it exists; otherwise the config starts empty.
     */
    public ServerConfig(String filePath) {
        this.filePath = filePath;
        File file = new File(filePath);
        if (file.isFile()) {
            try {
                sections = parse(readFile(file));
            } catch (IOException e) {
                sections = new HashMap<String, Map<String, String>>();
            }
        }
    }

    public synchronized boolean contains(String section, String key) {
        return valueOf(section, key) != null;
    }

    public boolean getBoolean(String section, String key, boolean defaultValue) {
        return ConfigValues.toBoolean(valueOf(section, key), defaultValue);
    }

    public String getString(String section, String key, String defaultValue) {
        String value = valueOf(section, key);
        return value == null ? defaultValue : value;
    }

    public int getInt(String section, String key, int defaultValue) {
        return ConfigValues.toInt(valueOf(section, key), defaultValue);
    }

    public long getLong(String section, String key, long defaultValue) {
        return ConfigValues.toLong(valueOf(section, key), defaultValue);
    }

    public float getFloat(String section, String key, float defaultValue) {
        return ConfigValues.toFloat(valueOf(section, key), defaultValue);
    }

    /**
     * Replaces the whole config with the parsed text and writes the text to the file. Returns
     * false, keeping the old config, when the file cannot be written.
     */
    public synchronized boolean loadFromString(String text) {
        Map<String, Map<String, String>> parsed = parse(text);
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (!FileUtils.writeString(filePath, text)) {
            return false;
        }
        sections = parsed;
        return true;
    }

    /**
     * Empties the config and deletes its file.
     */
    public synchronized void clear() {
        sections = new HashMap<String, Map<String, String>>();
        new File(filePath).delete();
    }

    private synchronized String valueOf(String section, String key) {
        Map<String, String> entries = sections.get(section == null ? "" : section);
        return entries == null ? null : entries.get(key);
    }

    private static Map<String, Map<String, String>> parse(String text) {
        Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
        String section = "";
        for (String raw : text.split("\r\n|\r|\n")) {
            String line = raw.trim();
            if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            Map<String, String> entries = result.get(section);
            if (entries == null) {
                entries = new HashMap<String, String>();
                result.put(section, entries);
            }
            entries.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        return result;
    }

    private static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
