/*
 * Shares the app's log folder through another app. shareLog checks storage permission, then zips
 * the folder from FileUtils.getDirPath(10) with KwjxShareLogRunner into logZipRootPath+logZipNmae.
 * The runner's callback calls jumpIntent, which sends the zip with an ACTION_SEND intent started
 * from MainActivity. deleteLogZipFile removes that zip afterwards.
 */
package com.sensetime.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.UriUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.live.activities.MainActivity;

import java.io.File;

/**
 * 分享日志
 */
public class KwjxShareLogUtils {

    /**
     * Request code passed to startActivityForResult with the share intent, so MainActivity's
     * result handling can tell this share apart.
     */
    public static final int ACTIVITY_RESULTOK_PHOTO_DATA = 11100;

    //默认生成zip目录
    public static String logZipRootPath = FileUtils.getDirPath(40);

    //压缩包文件名
    public static String logZipNmae = "kwjx.zip";

    public static void shareLog() {
        // Without storage permission, the request is raised with a toast and this call returns
        // without zipping; shareLog has to be called again.
        boolean hasPermi = PermissionUtils.checkPermissions(MainActivity.getInstance(), PermissionGroups.getStoragePermissions(), 9);
        if(!hasPermi){
            PermissionUtils.requestPermissions(MainActivity.getInstance(), PermissionGroups.getStoragePermissions(), 9, "请在权限设置中，开启存储权限");
            ToastUtils.show("请在权限设置中，开启存储权限");
            return;
        }

        final File file = new File(FileUtils.getDirPath(10));
        if (!file.exists()) {
            ToastUtils.show("找不到改文件！");
            return;
        }
        // The callback does not read isZip. jumpIntent decides by whether a file exists at
        // zipPath, and with isToast true it shows a toast when none does.
        KwjxShareLogRunner logRunner = new KwjxShareLogRunner(file, logZipRootPath+logZipNmae, new KwjxShareLogRunner.IGShareLogRunnerListener() {
            @Override
            public void onZip(boolean isZip, String zipPath) {
                jumpIntent(true,zipPath);
            }
        });
        // shareLog returns once the runner is handed to ObserverManager.asyncRun; the share itself
        // starts from the runner's callback.
        ObserverManager.asyncRun(logRunner);
    }

    /**
     * 分享日志
     */
    public static boolean jumpIntent(boolean isToast,String zipPath) {

        // A null or empty path falls back to the default zip location, so callers may pass null.
        if(TextUtils.isEmpty(zipPath)){
            zipPath = logZipRootPath+logZipNmae;
        }
        File file = new File(zipPath);
        if (!file.exists()) {
            if(isToast){
                ToastUtils.show("文件压缩失败！");
            }
            return false;
        } else {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT," 日志分享");

            Uri shareUri = UriUtils.getUriForFile(cn.zenrevik.live.activities.MainActivity.getInstance(), file);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);

            cn.zenrevik.live.activities.MainActivity.getInstance().startActivityForResult(intent, ACTIVITY_RESULTOK_PHOTO_DATA);
            return true;
        }
    }

    /**
     * 删除压缩文件
     */
    public static void deleteLogZipFile(){
        // Only an existing regular file at this path is deleted. A missing path or a directory is
        // left alone, and the result of delete() is ignored.
        File file = new File(logZipRootPath+ "/" + logZipNmae);
        if(!file.exists() || file.isDirectory()){
            return;
        }else{
            file.delete();
        }
    }
}
