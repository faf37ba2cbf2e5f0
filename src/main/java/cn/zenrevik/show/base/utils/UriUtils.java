package cn.zenrevik.show.base.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris of the app's own files for other apps (camera, share targets, installers).
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * From Android 7 a content:// Uri of the app's FileProvider (authority
     * "&lt;package&gt;.kuwo.fileprovider"); before that a plain file:// Uri.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".kuwo.fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
