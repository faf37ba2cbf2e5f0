/*
 * Measures a file or a whole directory tree in bytes and turns the total into either a number in a
 * chosen unit or a text with a unit suffix. Both public methods follow the same path: recurse for
 * a directory or read a single file, fall back to 0 on any exception, then pass the byte count to
 * a converter. A path that does not exist is created as an empty file while it is measured, so
 * measuring can change the file system.
 */
package cn.zenrevik.show.ui.utils;

import cn.zenrevik.jx.base.log.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 获取文件大小工具类 文件&文件夹
 */
public class FileSizeUtils {
    /**
     * Unit codes accepted by getFileSize; any other value falls to the default branch of
     * convertSize and yields 0.
     */
    public static final int UNIT_BYTE = 1;
    public static final int UNIT_KB = 2;
    public static final int UNIT_MB = 3;
    public static final int UNIT_GB = 4;

    /**
     * 获取指定文件或文件夹的大小
     *
     * @param filePath 文件路径
     * @param sizeType 获取大小单位 UNIT_BYTE/UNIT_KB/UNIT_MB/UNIT_GB
     * @return double值的大小
     */
    public static double getFileSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                // 文件夹
                blockSize = getDirectorySize(file);
            } else {
                // 文件
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("获取文件大小", "获取失败!");
            // Any exception anywhere in the tree discards the partial total, so the caller gets 0
            // rather than a partly summed size.
            blockSize = 0;
        }
        return convertSize(blockSize, sizeType);
    }

    /**
     * 获取格式化后的单位大小值
     *
     * @param filePath 文件路径
     * @return 字符串表示的大小（含有单位）
     */
    public static String getFormattedFileSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("获取文件大小", "获取失败!");
            blockSize = 0;
        }
        return formatSize(blockSize);
    }

    /**
     * 获取文件字节数，文件不存在时创建该文件
     *
     * @return byte数目
     */
    private static long getFileLength(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                // The length is read from available() on a stream just opened at position 0, and
                // the stream is closed in finally even if that call throws.
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            // A missing file is created empty and counts as 0 bytes; if createNewFile throws, for
            // example because the parent directory is absent, the public caller's catch reports 0.
            file.createNewFile();
            AppLogger.error("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 获取目录下所有文件字节的总大小
     *
     * @return byte数目
     */
    private static long getDirectorySize(File dir) throws Exception {
        long size = 0;
        // If listing fails, listFiles returns null and the loop throws; the public caller's catch
        // then reports 0 for the whole tree.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                // Subdirectories are summed recursively, so the total covers every file at any
                // depth.
                size = size + getDirectorySize(files[i]);
            } else {
                size = size + getFileLength(files[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param fileSize 文件大小
     * @return 包括单位的格式化大小
     */
    private static String formatSize(long fileSize) {

        // "#.00" keeps two decimals and drops a leading zero, which is why 0 gets its own "0B"
        // branch; for example 1536 bytes gives 1536/1024 = 1.5, shown as "1.50KB", and 512 gives
        // "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 转换文件大小,指定转换的类型
     *
     * @return double值的大小
     */
    private static double convertSize(long fileSize, int sizeType) {
        // 固定使用'.'作为小数点，保证结果能被Double.valueOf解析
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double fileSizeLong = 0;

        // Example: 1500 bytes with UNIT_KB gives 1500/1024 = 1.46484375, formatted as "1.46" and
        // parsed back to 1.46; 0 bytes formats as ".00", which still parses to 0.0.
        switch (sizeType) {
            case UNIT_BYTE:
                fileSizeLong = Double.valueOf(df.format((double) fileSize));
                break;
            case UNIT_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileSize / 1024));
                break;
            case UNIT_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileSize / 1048576));
                break;
            case UNIT_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileSize / 1073741824));
                break;
            // An unknown unit code leaves the result at 0.
            default:
                break;
        }
        return fileSizeLong;
    }

}
