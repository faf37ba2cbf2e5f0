/*
 * Keeps gift animation resources on disk, one directory per gift id and version, and records in
 * versionCache which version of each gift is ready to use. The first call to downloadGift,
 * downloadGiftLegacy or isDownloadedVersion only starts scanCache on a background task. The scan
 * removes malformed or incomplete directories and records the highest complete version. Later
 * download calls fetch a zip for the gift's current version, unzip it into buildResourceDir and
 * register that version. downloadingIds stops a gift from being fetched twice at once; the finish
 * and failure paths remove the id again.
 */
package cn.zenrevik.show.mod.api;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.ImageUrls;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.net.HttpListener;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.core.manager.RoomManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 礼物资源下载与缓存
 */
public class GiftResourceCache {

    private static String logTag = "";
    private static GiftResourceCache instance = new GiftResourceCache();
    /**
     * Set to true as soon as scanCache starts, before the scan has finished. It goes back to false
     * only if the scan throws, so a failed scan runs again on the next call.
     */
    private static boolean initialized = false;
    /**
     * Maps a gift id to the version whose extracted files are on disk. Filled by scanCache, and by
     * saveAndRegister after a successful unzip.
     */
    private static final HashMap<String, Integer> versionCache = new HashMap<String, Integer>();
    /**
     * 下载正在进行的资源id <br>
     */
    private static final ArrayList<String> downloadingIds = new ArrayList<String>();

    public static GiftResourceCache getInstance() {
        return instance;
    }

    /**
     * 下载最新版本的资源包,如果正在下载则忽略
     */
    public void downloadGift(String giftId, boolean useDomain) {
        // Before the first scan, this call only starts the scan and downloads nothing, so the
        // caller has to ask again later.
        if (!initialized) {
            scanCache(); // 首次扫描资源并保持到map
            return;
        }
        if (!StringUtils.isNumeric(giftId)) return;
        if (downloadingIds.contains(giftId)) return;
        // The version comes from the GiftInfo held by the gift manager; 0 means the gift is
        // unknown and no download starts.
        int version = getGiftVersion(giftId);
        if (version <= 0) return;
        // Marked before queueing, so a second call for the same id returns at the contains check
        // above.
        downloadingIds.add(giftId);
        HttpClient.execute(new GiftDownloadTask(giftId, version, useDomain));
    }

    /**
     * 使用默认版本
     */
    public void downloadGiftLegacy(String giftId, boolean useDomain) {
        if (!initialized) {
            scanCache(); // 首次扫描资源并保持到map
            return;
        }
        if (!StringUtils.isNumeric(giftId)) return;
        if (downloadingIds.contains(giftId)) return;
        // getLegacyVersion returns 0 for every input, so this method always returns here and never
        // queues a download.
        int version = getLegacyVersion(giftId);
        if (version <= 0) return;
        downloadingIds.add(giftId);
        HttpClient.execute(new GiftDownloadTask(giftId, version, useDomain));
    }

    /**
     * 获取缓存版本号,如果不存在为0
     */
    public static int getCachedVersion(String giftId) {
        // A null or empty id and an id never registered both read as 0, the same value as having
        // no cached version.
        if (!StringUtils.isNotEmpty(giftId)) return 0;
        if (!versionCache.containsKey(giftId)) return 0;
        Integer version = versionCache.get(giftId);
        if (null != version) return version.intValue();
        return 0;
    }

    /**
     * 获取礼物版本号,如果不存在为0
     */
    public static int getGiftVersion(String giftId) {
        if (!StringUtils.isNumeric(giftId)) return 0;
        // parseInt runs only after isNumeric has passed; a gift the manager does not know gives 0.
        GiftInfo giftInfo = RoomManager.getGiftMgr().getGiftById(Integer.parseInt(giftId));
        return null == giftInfo ? 0 : giftInfo.getVersion();
    }

    /**
     * 默认版本,始终为0
     */
    @Deprecated
    public static int getLegacyVersion(String giftId) {
        if (!StringUtils.isNumeric(giftId)) return 0;
        return 0;
    }

    public static boolean isSpecialGift(String giftId) {
        // True for exactly two fixed ids; every other id, including null, gives false.
        return "6701".equals(giftId) || "6702".equals(giftId);
    }

    public static boolean isDownloaded(String giftId) {
        return isDownloadedVersion(giftId, getGiftVersion(giftId));
    }

    public static boolean isDownloadedLegacy(String giftId) {
        return isDownloadedVersion(giftId, getLegacyVersion(giftId));
    }

    /**
     * 判断当前版本下载是否已经完成
     */
    public static boolean isDownloadedVersion(String giftId, int version) {
        // As in downloadGift, the first call only starts the scan and answers false even if the
        // files are present.
        if (!initialized) {
            scanCache(); // 首次扫描资源并保持到map
            return false;
        }
        if (version <= 0) return false;
        Integer versionCode = versionCache.get(giftId);
        // Only an exact match counts. With version 3 cached, asking for 3 gives true and asking
        // for 4 gives false, so a newer gift version reads as not downloaded until it has been
        // fetched.
        if (null == versionCode || versionCode != version) return false;
        return true;
    }

    public static String getResourceDir(String giftId) {
        return buildResourceDir(giftId, getGiftVersion(giftId));
    }

    public static String getResourceDirLegacy(String giftId) {
        return buildResourceDir(giftId, getLegacyVersion(giftId));
    }

    /**
     * 生成资源路径
     */
    public static String buildResourceDir(String giftId, int version) {
        // Example: gift "12" at version 3 gives the resource root followed by "12_3/"; scanCache
        // parses this same giftId_version form back.
        StringBuilder sb = new StringBuilder(FileUtils.getDirPath(30));
        sb.append(giftId).append('_').append(version).append('/');
        return sb.toString();
    }

    /**
     *
     * @param archiveFilePath zip路径
     * @param destinationPath 目标路径
     * @throws IOException
     */
    private static void unzip(String archiveFilePath, String destinationPath)
            throws IOException {
        if (!destinationPath.endsWith(File.separator)) {
            destinationPath = destinationPath + File.separator;
        }
        File rootFile = new File(destinationPath);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        File archiveFile = new File(archiveFilePath);
        ZipInputStream is = null;
        try {
            is = new ZipInputStream(new FileInputStream(archiveFile));
        } catch (FileNotFoundException e) {
            throw new IOException("ZipUtils.unCompress file not found:"
                    + archiveFilePath);
        }
        ZipEntry entry = null;
        // Directory entries are skipped because every file entry is written flat into the
        // destination.
        while ((entry = is.getNextEntry()) != null) {
            if (entry.isDirectory()) {
                continue;
            }
            String outPutPath = entry.getName();
            // Only the part after the last '/' is kept, so a/b/12_0.png becomes 12_0.png; entries
            // with the same file name in different folders overwrite each other.
            if(outPutPath.contains("/")){
                outPutPath = outPutPath.substring(outPutPath.lastIndexOf("/")+1);
            }
            File outPutFile = new File(destinationPath + outPutPath);
            if (!outPutFile.getParentFile().exists()) {
                outPutFile.getParentFile().mkdirs();
            }
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(outPutFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A file that cannot be opened for writing is skipped, and the remaining entries
                // are still extracted.
                continue;
            }
            try {
                byte[] buffer = new byte[1024];
                int read = is.read(
                        buffer, 0, 1024);
                while ((read) >= 0) {
                    fos.write(buffer, 0, (read)
                            );
                    read = is.read(
                            buffer, 0, 1024);
                }
            } catch (IOException e) {
                fos.close();

                is.close();
                throw e;
            } catch (OutOfMemoryError e) {
                fos.close();

                is.close();
                throw new IOException(
                        "ZipUtils.unCompress out fo Memory");
            }
            fos.close();
        }
        is.close();
    }

    /**
     * 检查礼物资源与缓存数据,如果正式文件不存在删除,保留高版本资源,并缓存正式资源
     * 只检测正式文件,不检测版本号
     */
    public static void scanCache() {
        // The guard, together with setting the flag before queueing, keeps repeated calls from
        // starting a second scan.
        if (initialized) return;
        initialized = true;
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String root = FileUtils.getDirPath(30);
                    File file = new File(root);
                    if (!file.exists()) return;
                    File[] children = file.listFiles();
                    if (null == children || children.length <= 0) return;
                    for (File child : children) {
                        if (child.isDirectory()) {
                            String dir = child.getName();
                            // Each child directory must be named giftId_version with both parts
                            // numeric; any other directory, and any plain file, is deleted.
                            if (!StringUtils.isNotEmpty(dir) || !dir.contains("_")) {
                                FileUtils2.delete(child.getAbsolutePath());
                                continue;
                            }
                            // 分割id 与版本号
                            String[] idVersionCodes = dir.split("_");
                            // For example, 12_3 splits into 12 and 3 and is kept, while 12_3_1
                            // splits into three parts and is deleted.
                            if (idVersionCodes.length != 2) {
                                FileUtils2.delete(child.getAbsolutePath());
                                continue;
                            }
                            String giftId = idVersionCodes[0];
                            String versionCode = idVersionCodes[1];
                            if (!StringUtils.isNumeric(giftId) || !StringUtils.isNumeric(versionCode)) {
                                FileUtils2.delete(child.getAbsolutePath());
                                continue;
                            }
                            int version = Integer.parseInt(versionCode);
                            String sub = buildResourceDir(giftId, version);
                            // 第一帧是否存在,不存在直接删除
                            String finalGift = String.format("%s" + giftId + "_%d.png", sub, 0);
                            if (FileUtils2.exists(finalGift)) {
                                // 确保存在,根据版本记录版本号
                                Integer exist = versionCache.get(giftId);
                                if (null == exist) {
                                    versionCache.put(giftId, version);
                                } else {
                                    if (exist < version) {
                                        // put returns the previous value, so version becomes the
                                        // older number and the older directory is the one deleted
                                        // below. Example: with 2 cached and 5 found, the map holds
                                        // 5 and 12_2 is deleted; with 5 cached and 2 found, the
                                        // map is unchanged and 12_2 is deleted.
                                        version = versionCache.put(giftId, version);
                                    }
                                    // 删除低版本
                                    String delPath = buildResourceDir(giftId, version);
                                    boolean succeed = FileUtils2.delete(delPath);
                                    AppLogger.info(logTag, delPath + " " + succeed);
                                }
                            } else {
                                // Directories without the first frame are removed as incomplete.
                                String delPath = buildResourceDir(giftId, version);
                                boolean succeed = FileUtils2.delete(delPath);
                                AppLogger.info(logTag, "删除错误文件  " + delPath + " " + succeed);
                            }
                        } else {
                            FileUtils2.delete(child.getAbsolutePath()); // 删除非目录文件
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the flag lets the next caller run the scan again; entries already
                    // put in versionCache stay.
                    initialized = false;
                }
            }
        });
    }

    /**
     * Downloads one gift zip and unpacks it. downloadGift creates it only after adding the id to
     * downloadingIds.
     */
    private static class GiftDownloadTask implements Runnable {

        private String url;
        private final String giftId;
        private int version = 1;

        public GiftDownloadTask(String giftId, int version, boolean useDomain) {
            this.giftId = giftId;
            this.version = version;
            // useDomain chooses between ImageUrls.giftZipUrl and a backend-resolved gift zip path
            // that carries the version as its query string.
            if(useDomain){
                this.url = ImageUrls.giftZipUrl(giftId,version+"");
            }else {
                this.url = cn.zenrevik.show.base.utils.LiveUrls.backend("http://images.example/live/gift/zip/") + giftId + ".zip?"+version;
            }
        }

        @Override
        public void run() {
            Preconditions.check(!TextUtils.isEmpty(url));
            // The zip is saved in the download directory under a file named only by the gift id,
            // so every version of a gift uses the same path.
            final String path = FileUtils.getDirPath(9) + "" + giftId;
            HttpSession session = new HttpSession();
            session.downloadAsync(url, path, new HttpListener() {

                @Override
                public void onStart(HttpSession session, int statusCode, HttpResponse httpResponse) {

                }

                @Override
                public void onProgress(HttpSession session, int contentLength, int downloaded,
                                    byte[] buffer, int length) {

                }

                @Override
                public void onFinish(HttpSession session, HttpResponse httpResponse) {
                    AppLogger.warn(logTag, "下载座驾资源成功：" + giftId);
                    // Unzips using the version captured when the task was built, not the gift's
                    // current version.
                    saveAndRegister(path, version);
                }

                @Override
                public void onFailed(HttpSession session, HttpResponse httpResponse) {
                    AppLogger.warn(logTag, "" + giftId);
                    // Removing the id lets a later downloadGift call retry.
                    downloadingIds.remove(giftId);
                }
            });
        }

        /**
         * 保存该资源到指定文件并注册
         */
        private void saveAndRegister(String filePath, int version) {
            // The version is registered only after unzip completes, so isDownloadedVersion stays
            // false while files are being written and after a failed extraction.
            String outPath = buildResourceDir(giftId, version);
            try {
                unzip(filePath, outPath);
                downloadingIds.remove(giftId);
                versionCache.put(giftId, version);
            } catch (IOException e) {
                AppLogger.errorWithThrowable(logTag, e);
                downloadingIds.remove(giftId);
            }

        }
    }
}
