package cn.zenrevik.base.natives;

import android.content.Context;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;

/**
 * Captures crashes in native code: once installed, the native handler writes a dump of a native
 * crash into the log folder. Without the native library the app runs on and such crashes are not
 * recorded.
 */
public final class KwJniCrashCapture {

    private static final String TAG = "KwJniCrashCapture";

    private static final String LIB_NAME = "kwjnicrash";

    /** Log folder number in FileUtils. */
    private static final int DUMP_DIR = 10;

    private static boolean installed;

    private KwJniCrashCapture() {
    }

    /**
     * Loads the native library and installs the handler for this process. Later calls do nothing
     * once it is installed.
     */
    public static synchronized void init(Context context, String processName) {
        if (installed) {
            return;
        }
        if (!NativeLibLoadHelper.load(LIB_NAME)) {
            AppLogger.error(TAG, "native crash capture is off: " + LIB_NAME + " not loaded");
            return;
        }
        String dumpDir = FileUtils.getDirPath(DUMP_DIR);
        if (dumpDir == null) {
            AppLogger.error(TAG, "native crash capture is off: no log folder");
            return;
        }
        try {
            installed = nativeInit(dumpDir, processName == null ? context.getPackageName() : processName);
        } catch (UnsatisfiedLinkError e) {
            AppLogger.errorWithThrowable(TAG, e);
        }
        AppLogger.info(TAG, "native crash capture installed: " + installed);
    }

    /**
     * Installs the native signal handlers; dumps go to dumpDir, named after the process.
     */
    private static native boolean nativeInit(String dumpDir, String processName);
}
