/*
 * Collects and uploads the app's log folder, but only for accounts listed in
 * AppConfig.errorLogWhiteUid. isUserSend gates both compressLog and openWriteLog. sendAndOpenLog
 * checks the folder and storage permission, then names the zip after the current time and user id.
 * It zips the folder with KwjxShareLogRunner through ObserverManager.asyncRun, and from the
 * callback passes the zip with uid, src and filetype to KwjxUpLogFileUtils.upJxLog. openWriteLog
 * sets the "log_setting" preference on or off to match the whitelist.
 */
package com.sensetime.utils;

import android.text.TextUtils;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.LogPreferences;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.live.activities.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传日志文件
 */
public class KwjxUpLogHelper {

    private static final String TAG = KwjxUpLogHelper.class.getName();
    private LogPreferences preferenceUtil;
    private static final String LOG_SETTING = "verbose";

    //默认生成zip目录
    public static final String logZipRootPath = FileUtils.getDirPath(40);

    //压缩包文件名
    private String logZipNmae = "kwjx.zip";

    /**
     * 开启判断，自动压缩日志，
     * 只有指定账户才会进行上传文件
     */
    public void compressLog() {

        // sendAndOpenLog is public and does not check the whitelist itself; only this entry point
        // applies it.
        if (isUserSend()) {
            sendAndOpenLog();
        }
    }

    /**
     * 该帐号才能有权限上传日志文件
     */
    private static boolean isUserSend() {

        // True only for a logged-in user whose non-empty id exactly equals one entry of the
        // comma-separated AppConfig.errorLogWhiteUid. For example, "12,345" matches id "345" but not
        // "34". Entries are not trimmed, so "12, 345" does not match "345".
        boolean flag = false;

        // A user who is not logged in gets false before the whitelist is read.
        if(!RoomManager.getUserInfoMgr().isLogin()){
            return flag;
        }

        LoginInfo userInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (userInfo != null
                && !TextUtils.isEmpty(AppConfig.errorLogWhiteUid)) {

            String[] items = AppConfig.errorLogWhiteUid.split(",");
            String userId = userInfo.getId();
            if (TextUtils.isEmpty(userId)) {
                return flag;
            }

            for (String item : items) {
                if (!TextUtils.isEmpty(item)
                        && item.equals(userId)) {
                    flag = true;
                    break;
                }
            }

        }
        return flag;
    }

    /**
     * 分享，打开日志
     * 自动打包本地日志
     */
    public void sendAndOpenLog(){

        final File file = new File(FileUtils.getDirPath(10));

        // A missing folder, or one whose File.length() is below 1, counts as having no logs.
        if (!file.exists() || file.length() < 1) {
            ToastUtils.show("暂无日志，请退出进行使用（收集）后在次上传！");
            return;
        }else{
            boolean hasPermi = PermissionUtils.checkPermissions(MainActivity.getInstance(), PermissionGroups.getStoragePermissions(), 9);
            // Without permission only the request is raised. Zipping does not start in this call.
            if(!hasPermi){
                PermissionUtils.requestPermissions(MainActivity.getInstance(), PermissionGroups.getStoragePermissions(), 9, "请在权限设置中，开启存储权限");
                return;
            }

            // logZipNmae is overwritten on each call, so the field holds the most recent name. The
            // name joins getNowTime(), "-UID:", the current user id and ".zip", so it contains
            // colons.
            logZipNmae = getNowTime()+"-UID:"+ RoomManager.getUserInfoMgr().getCurrentUserId() + ".zip";
            KwjxShareLogRunner logRunner = new KwjxShareLogRunner(file, logZipRootPath+logZipNmae, new KwjxShareLogRunner.IGShareLogRunnerListener() {
                @Override
                public void onZip(boolean isZip, String zipPath) {

                    // A failed zip is not uploaded, and the logs stay. Also covers a zip that
                    // reported success but is gone by the time the callback runs.
                    File uploadFile = new File(zipPath);
                    if (!isZip || !uploadFile.exists()) {
                        return ;
                    }
                    final Map<String, String> paramMap = new HashMap<>();
                    // These three entries go to HttpSession.uploadFile alongside the file;
                    // filetype is fixed to "errorlog".
                    paramMap.put("uid", RoomManager.getUserInfoMgr().getCurrentUserId());
                    paramMap.put("src", LiveUrls.SOURCE);
                    paramMap.put("filetype", "errorlog");

                    //压缩包，生成以后需要上传然后删除
                    File deleteFile = new File(FileUtils.getDirPath(10));
                    // The folder to delete is the same getDirPath(10) directory that was zipped.
                    // Because capacity is MAX_FILE_LENGTH, a zip over 20,971,520 bytes is refused
                    // with a toast and nothing is deleted.
                    KwjxUpLogFileUtils.upJxLog(uploadFile,deleteFile,KwjxUpLogFileUtils.MAX_FILE_LENGTH, LiveUrls.buildUploadLogUrl(),paramMap);
                }
            });
            ObserverManager.asyncRun(logRunner);
        }
    }

    public static String getNowTime(){
        // The pattern writes year, month and day with Chinese unit characters, then 24-hour time
        // with colons. A new SimpleDateFormat is built per call, so no instance of that
        // non-thread-safe class is shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * 开启日志文件
     * 指定账户开启写日志，其他账户关闭
     */
    public static void openWriteLog(){

        LogPreferences preferenceUtil = new LogPreferences(cn.zenrevik.live.activities.MainActivity.getInstance());
        String logWriteSetting = preferenceUtil.getString("log_setting", "");
        // Whitelisted users get "verbose" only when the setting is empty, so an existing non-empty
        // value is kept. Any other user has a non-empty value reset to empty. The preference is
        // written only when its value would change.
        if (isUserSend()) {
            if (TextUtils.isEmpty(logWriteSetting)) {
                preferenceUtil.putString("log_setting", "verbose");
            }
        } else {
            if (!TextUtils.isEmpty(logWriteSetting)) {
                preferenceUtil.putString("log_setting", "");
            }
        }
    }

}
