/*
 * Keeps a file-backed key/value cache. initCache registers a root folder and returns a handle, and
 * every other method turns a handle and category into a folder through categoryDir, then finds
 * entries by listing that folder and matching names against NAME. The file name is therefore the
 * only record of an entry's hash, kind and expiry. Writes go through write, which streams into a
 * .tmp file, removes the hash's existing entries and renames; reads, expiry checks and cleanups
 * parse the same name. The multi-key methods loop the single-key ones, and the roots list is the
 * only mutable state, touched only under the class lock.
 */
package cn.zenrevik.base.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cache store behind NativeCacheMgr's native methods. Each entry is one file in
 * {@code <cacheDir>/<category>/}, named {@code <hash>.<granularity>.<count>.<kind>_<expiry>.dat}:
 * the key's hash, the lifetime as granularity (seconds) times count, {@code b} for cached bytes or
 * {@code f} for a cached file, and the expiry time as {@code yyyy_MM_dd_HH_mm_ss}. Files are
 * written to a {@code .tmp} name first and renamed, so a reader never sees half an entry.
 */
final class CacheStore {

    private static final String DATE_PATTERN = "yyyy_MM_dd_HH_mm_ss";
    /**
     * Group 1 allows a minus sign because the int hash is written with string concatenation. A
     * .tmp name never matches, because matches() needs the whole name to end in .dat.
     */
    private static final Pattern NAME = Pattern.compile("(-?\\d+)\\.(\\d+)\\.(\\d+)\\.([bf])_(\\d{4}(?:_\\d{2}){5})\\.dat");

    /**
     * A handle is its root's index plus one, so 0 is never a valid handle.
     */
    private static final List<String> roots = new ArrayList<String>();

    private CacheStore() {
    }

    /** Returns the handle of the store rooted at cacheDir. */
    static synchronized long initCache(String cacheDir) {
        // A null folder becomes "", and registering the same folder again returns its old handle:
        // a first root gets 1, a second gets 2, and the first again gets 1.
        String root = cacheDir == null ? "" : cacheDir;
        new File(root).mkdirs();
        int index = roots.indexOf(root);
        if (index < 0) {
            roots.add(root);
            index = roots.size() - 1;
        }
        return index + 1;
    }

    private static synchronized File categoryDir(long handle, String category) {
        // A handle of 0 or one not returned by initCache gives null, which callers report as -1,
        // null, false or no-op.
        if (handle < 1 || handle > roots.size() || category == null) {
            return null;
        }
        return new File(roots.get((int) handle - 1), category);
    }

    private static String formatDate(long millis) {
        // A fresh formatter is made per call, so none is shared between threads; format and parse
        // both use the default time zone, so names read back to the same instant.
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(millis);
    }

    /** The entry file of a hash, or null. */
    private static File find(long handle, String category, int hash) {
        File dir = categoryDir(handle, category);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            Matcher m = NAME.matcher(f.getName());
            // The first match wins, in whatever order listFiles returns the entries.
            if (m.matches() && Integer.parseInt(m.group(1)) == hash) {
                return f;
            }
        }
        return null;
    }

    /** Expiry of an entry file in seconds since the epoch, or 0 when the name can't be read. */
    private static long expirySeconds(File f) {
        Matcher m = NAME.matcher(f.getName());
        if (!m.matches()) {
            return 0;
        }
        try {
            // The name holds whole seconds only, so the expiry read back is the write-time expiry
            // with milliseconds dropped.
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(m.group(5)).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static boolean isBytesEntry(File f) {
        Matcher m = NAME.matcher(f.getName());
        return m.matches() && "b".equals(m.group(4));
    }

    private static int write(long handle, String category, int hash, InputStream in, boolean bytes,
            int granularity, int count) {
        File dir = categoryDir(handle, category);
        if (dir == null || in == null) {
            return -1;
        }
        dir.mkdirs();
        // The product is taken in long, so large lifetimes do not overflow int: granularity 3600
        // and count 24 give 86,400,000 ms, an expiry one day ahead.
        long expiry = System.currentTimeMillis() + (long) granularity * count * 1000L;
        String name = hash + "." + granularity + "." + count + "." + (bytes ? "b" : "f") + "_" + formatDate(expiry) + ".dat";
        File tmp = new File(dir, name + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            tmp.delete();
            return -1;
        }
        // Older entries of the hash are removed first so only one remains after the rename. The
        // .tmp file survives this delete because NAME does not match it.
        delete(handle, category, hash);
        // A failed rename leaves the .tmp file, which cleanDelayDeleteFiles removes later.
        return tmp.renameTo(new File(dir, name)) ? 0 : -1;
    }

    static int cache(long handle, String category, int hash, byte[] bytes, int granularity, int count) {
        if (bytes == null) {
            return -1;
        }
        return write(handle, category, hash, new java.io.ByteArrayInputStream(bytes), true, granularity, count);
    }

    static int cacheByMultiKey(long handle, String category, int[] hashes, byte[] bytes, int granularity,
            int count) {
        int result = 0;
        for (int hash : hashes) {
            // Each cache call gives 0 or -1, so the minimum is -1 when any key failed; an empty
            // array gives 0.
            result = Math.min(result, cache(handle, category, hash, bytes, granularity, count));
        }
        return result;
    }

    static int cacheFile(long handle, String category, int hash, String filePath, int granularity, int count) {
        try (InputStream in = new FileInputStream(filePath)) {
            return write(handle, category, hash, in, false, granularity, count);
        } catch (IOException | NullPointerException e) {
            return -1;
        }
    }

    static byte[] readBytes(long handle, String category, int hash) {
        File f = find(handle, category, hash);
        if (f == null || !isBytesEntry(f)) {
            return null;
        }
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    static String getFile(long handle, String category, int hash) {
        File f = find(handle, category, hash);
        // Only f entries yield a path; a b entry counts as absent here, as an f entry does in
        // readBytes.
        return f == null || isBytesEntry(f) ? null : f.getPath();
    }

    static String getFileByMultiKey(long handle, String category, int[] hashes) {
        for (int hash : hashes) {
            String path = getFile(handle, category, hash);
            if (path != null) {
                return path;
            }
        }
        return null;
    }

    static String[] getAllFileByMultiKey(long handle, String category, int[] hashes) {
        List<String> paths = new ArrayList<String>();
        for (int hash : hashes) {
            String path = getFile(handle, category, hash);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths.isEmpty() ? null : paths.toArray(new String[0]);
    }

    /** A missing entry counts as out of time. */
    static boolean isOutOfTime(long handle, String category, int hash) {
        File f = find(handle, category, hash);
        // An unreadable expiry is 0, so such an entry counts as expired, and an entry expiring at
        // exactly the current millisecond does too.
        return f == null || expirySeconds(f) * 1000 <= System.currentTimeMillis();
    }

    /** True when any of the keys is out of time. */
    static boolean isOutOfTimeByMultiKey(long handle, String category, int[] hashes) {
        for (int hash : hashes) {
            if (isOutOfTime(handle, category, hash)) {
                return true;
            }
        }
        return false;
    }

    static long getExpireDate(long handle, String category, int hash) {
        File f = find(handle, category, hash);
        return f == null ? 0 : expirySeconds(f);
    }

    static boolean isExist(long handle, String category, int hash) {
        return find(handle, category, hash) != null;
    }

    static void delete(long handle, String category, int hash) {
        // Several names can share a hash, so the lookup repeats until none is left; a failed
        // delete ends the loop, because find would keep returning the same file.
        for (File f; (f = find(handle, category, hash)) != null; ) {
            if (!f.delete()) {
                return;
            }
        }
    }

    static void deleteByMultiKey(long handle, String category, int[] hashes) {
        for (int hash : hashes) {
            delete(handle, category, hash);
        }
    }

    static void cleanOutOfDateInCategory(long handle, String category) {
        File dir = categoryDir(handle, category);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Only named entries are checked, so .tmp files stay for cleanDelayDeleteFiles.
            if (NAME.matcher(f.getName()).matches() && expirySeconds(f) * 1000 <= System.currentTimeMillis()) {
                f.delete();
            }
        }
    }

    static void cleanOutOfDate(long handle) {
        for (File dir : categories(handle)) {
            cleanOutOfDateInCategory(handle, dir.getName());
        }
    }

    static void cleanCategory(long handle, String category) {
        File dir = categoryDir(handle, category);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // This removes every file in the folder, including .tmp files and unexpired
                // entries.
                f.delete();
            }
        }
    }

    /** Removes the .tmp files that an interrupted write left behind. */
    static void cleanDelayDeleteFiles(long handle) {
        for (File dir : categories(handle)) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".tmp")) {
                        f.delete();
                    }
                }
            }
        }
    }

    private static File[] categories(long handle) {
        // The empty category resolves to the root folder itself, whose subfolders are the
        // categories.
        File root = categoryDir(handle, "");
        File[] dirs = root == null ? null : root.listFiles();
        List<File> out = new ArrayList<File>();
        if (dirs != null) {
            for (File d : dirs) {
                if (d.isDirectory()) {
                    out.add(d);
                }
            }
        }
        return out.toArray(new File[0]);
    }
}
