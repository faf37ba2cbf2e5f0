package cn.zenrevik.jx.base.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's storage folders, each known by a number, and small file writes. Folders live under
 * the app's external files folder (the internal one when there is no external storage), in a
 * subfolder named after the app.
 */
public final class FileUtils {

    /** Pictures saved when there is no external storage; kept on internal storage. */
    private static final int DIR_INTERNAL_PICTURES = 21;

    /**
     * Subfolder of each folder number. The numbers are the ones the app asks for; a number with
     * no entry has no folder.
     */
    private static final String[] DIR_NAMES = new String[41];

    static {
        DIR_NAMES[0] = "";                // app root (debug flag file)
        DIR_NAMES[4] = "cache";           // cache manager entries
        DIR_NAMES[8] = "chatlog";         // room chat logs
        DIR_NAMES[9] = "temp";            // camera and crop temp images, deleted on exit
        DIR_NAMES[10] = "log";            // player, engine and muxer logs
        DIR_NAMES[12] = "splash";         // start screen image
        DIR_NAMES[13] = "download";       // upgrade packages
        DIR_NAMES[15] = "config";         // server config
        DIR_NAMES[16] = "uid";            // device uid file
        DIR_NAMES[20] = "pictures";       // pictures saved to the gallery
        DIR_NAMES[DIR_INTERNAL_PICTURES] = "pictures";
        DIR_NAMES[23] = "shortvideo";     // short video clips, covers and cut music
        DIR_NAMES[24] = "data";           // .dat files and music downloads
        DIR_NAMES[25] = "sticker";        // stickers
        DIR_NAMES[26] = "accompany";      // accompaniment tracks
        DIR_NAMES[27] = "music";          // original song tracks
        DIR_NAMES[29] = "p2p";            // p2p download cache
        DIR_NAMES[30] = "gift";           // gift frame resources
        DIR_NAMES[31] = "applog";         // daily app logs, removed after six days
        DIR_NAMES[33] = "voice";          // speech recognition audio
        DIR_NAMES[34] = "zegolog";        // streaming engine logs
        DIR_NAMES[35] = "imlog";          // private chat SDK logs
        DIR_NAMES[36] = "imsound";        // private chat voice messages
        DIR_NAMES[38] = "svga";           // downloaded gift animations
        DIR_NAMES[39] = "font";           // paster fonts
        DIR_NAMES[40] = "logzip";         // zipped logs for upload
    }

    private static Context context;

    private static String appName;

    private FileUtils() {
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Names the subfolder that holds all of the app's folders.
     */
    public static void setAppName(String name) {
        appName = name;
    }

    /**
     * The path of folder number id, ending with a separator so a file name can be appended, e.g.
     * getDirPath(10) + "agora-rtc.log". The folder is created if needed. Returns null for a number
     * with no folder, before setContext, or when the folder cannot be created.
     */
    public static String getDirPath(int id) {
        if (context == null || id < 0 || id >= DIR_NAMES.length || DIR_NAMES[id] == null) {
            return null;
        }
        File base = null;
        if (id != DIR_INTERNAL_PICTURES) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        if (!TextUtils.isEmpty(appName)) {
            base = new File(base, appName);
        }
        File dir = DIR_NAMES[id].length() == 0 ? base : new File(base, DIR_NAMES[id]);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Writes the text as UTF-8 to the file at path, replacing what it held. Returns false when
     * the file cannot be written.
     */
    public static boolean writeString(String path, String content) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path, false);
            out.write(StringUtils.toBytes(content));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
