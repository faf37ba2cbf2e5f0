package cn.zenrevik.jx.base.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * File operations on paths: existence, creation, listing, deletion and free space.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /**
     * True when a file or folder exists at the path. Null or empty paths give false.
     */
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /**
     * Creates the folder and any missing parents. True when the folder exists afterwards.
     */
    public static boolean mkdirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes the file, or the folder with everything in it. True when nothing is left at the
     * path, including when nothing was there.
     */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * The entries of the folder, or null when the path is not a readable folder.
     */
    public static File[] listFiles(String dirPath) {
        if (dirPath == null) {
            return null;
        }
        return new File(dirPath).listFiles();
    }

    /**
     * The entries of the folder whose names match the regular expression. With an order they are
     * sorted by it; with null they keep the order the system lists them in. Returns null when the
     * path is not a readable folder.
     */
    public static File[] listFiles(String dirPath, String nameRegex, Comparator<File> order) {
        File[] files = listFiles(dirPath);
        if (files == null) {
            return null;
        }
        Pattern pattern = Pattern.compile(nameRegex);
        List<File> matches = new ArrayList<File>();
        for (File file : files) {
            if (pattern.matcher(file.getName()).matches()) {
                matches.add(file);
            }
        }
        File[] result = matches.toArray(new File[matches.size()]);
        if (order != null) {
            Arrays.sort(result, order);
        }
        return result;
    }

    /**
     * The size of the file in bytes; 0 when there is no such file.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        return new File(path).length();
    }

    /**
     * Bytes this app can still write on the storage that holds its folders; 0 when that storage
     * is not available.
     */
    public static long getFreeSpace() {
        String root = FileUtils.getDirPath(0);
        if (root == null) {
            return 0;
        }
        return new File(root).getUsableSpace();
    }
}
