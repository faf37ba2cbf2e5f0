/*
 * Opens the system package installer for an APK file on disk through the application instance. The
 * result only says whether the view intent was started. From Android N the file is wrapped in a
 * FileProvider content URI; earlier versions use a file URI.
 */
package cn.zenrevik.base.upgrade.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.live.App;
import cn.zenrevik.show.base.utils.Preconditions;

import java.io.File;

/**
 * 应用安装控制器
 * 
 */
public class ApkInstaller {

    private static final String TAG = "app-upgrade-mgr";

    /**
     * 安装是否成功在intent返回之前不可知。
     */
    public static boolean installApk(String apkUrl) {
        AppLogger.debug(TAG, "installApk apkUrl = " + apkUrl);
        if (TextUtils.isEmpty(apkUrl)) {
            Preconditions.check(false);
            return false;
        }

        if (App.getInstance() == null) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri dataUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus a fixed suffix and must match a provider
                // declared for this app; otherwise getUriForFile throws IllegalArgumentException,
                // which is caught below and returns false.
                dataUri = FileProvider.getUriForFile(App.getInstance(), App.getInstance().getPackageName() + ".kuwo.fileprovider", new File(apkUrl));
            } else {
                dataUri = Uri.fromFile(new File(apkUrl));
            }
            // NEW_TASK is required because the activity is started from the application context
            // rather than an activity; the read grant lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(dataUri, "application/vnd.android.package-archive");
            App.getInstance().startActivity(intent);
        } catch (IllegalArgumentException eArgument) {
            eArgument.printStackTrace();
            return false;
        } catch (ActivityNotFoundException eNotFound) {
            eNotFound.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
