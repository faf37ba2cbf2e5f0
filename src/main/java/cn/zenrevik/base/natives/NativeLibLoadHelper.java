package cn.zenrevik.base.natives;

import android.content.Context;

import cn.zenrevik.common.base.AppContext;
import cn.zenrevik.jx.base.log.AppLogger;

import java.io.File;

/**
 * Loads the app's native libraries.
 */
public final class NativeLibLoadHelper {

    private static final String TAG = "NativeLibLoadHelper";

    private NativeLibLoadHelper() {
    }

    /**
     * Loads lib&lt;name&gt;.so with System.loadLibrary. If that fails, the file is loaded by its
     * full path from the app's native library folder, where the installer unpacks it. Returns
     * false, after logging why, when neither works.
     */
    public static boolean load(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            AppLogger.error(TAG, "loadLibrary " + name + " failed: " + e);
        }
        try {
            Context context = AppContext.getContext();
            File lib = new File(context.getApplicationInfo().nativeLibraryDir,
                    System.mapLibraryName(name));
            System.load(lib.getAbsolutePath());
            return true;
        } catch (Throwable e) {
            AppLogger.error(TAG, "load " + name + " from the library folder failed: " + e);
            return false;
        }
    }
}
