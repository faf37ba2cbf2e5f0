/*
 * Uploads a zipped log file and cleans up after a successful upload. upJxLog checks existence and
 * size on the caller's thread, then hands the upload to HttpClient.execute. The server reply must
 * be JSON with an integer "status"; 1 means success. On success, the zip is removed with
 * deleteSingleFile and the log folder with deleteDirectory, which recurses depth first. Each
 * outcome is reported by a toast and logged through AppLogger.
 */
package com.sensetime.utils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.ToastUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传日志文件，上传成功后删除本地文件
 */
public class KwjxUpLogFileUtils {

    private static final String TAG = KwjxUpLogFileUtils.class.getName();

    /**
     * 最大20mb的文件可以上传
     */
    public static final long MAX_FILE_LENGTH = 20*1024*1024;

    /**
     * 先判断文件是否存在以及大小是否超过上限，再在后台上传
     * @param file 要上传的压缩文件
     * @param deleteFile 上传文件成功后会删除的日志目录
     *
     */
    public static void upJxLog(final File file,final File deleteFile,final long capacity,final String url,final Map<String, String> paramMap){

        if (file == null || !file.exists()) {
            ToastUtils.show("找不到改文件！");
            return;
        }else if(file != null && file.length() > capacity){
            ToastUtils.show("日志文件超过20M无法上传，请使用一件分享功能！");
            return;
        }
        AppLogger.info(TAG, "file.length()="+file.length()+",file.path="+file.getPath());
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (file == null) {
                        return ;
                    }
                    // Any exception from the upload, JSON parsing or getInt falls into the catch
                    // below, which shows the failure toast and deletes nothing.
                    String upLogResult = HttpSession.uploadFile(url,file,paramMap);
                    AppLogger.info(TAG, upLogResult);
                    // A reply that is not JSON, or lacks "status", throws and shows the failure
                    // toast. Nothing is deleted.
                    JSONObject jsonObject = new JSONObject(upLogResult);
                    int resultCode = jsonObject.getInt("status");//状态码
                    // Only status 1 counts as success. Any other integer shows the failure toast
                    // and leaves both the zip and the log folder in place.
                    if(resultCode == 1){
                        //上传文件成功后删除之前的压缩包文件，手机不能每次都保存一个文件
                        if(file != null) {
                            // The zip is removed first, then the log folder. Both results are only
                            // logged, so a failed delete still ends with the success toast.
                            deleteSingleFile(file.getAbsolutePath());
                            AppLogger.info(TAG, " file.delete()=delete:"+"file="+file.getAbsolutePath());
                        }
                        if(deleteFile != null){
                            deleteDirectory(deleteFile.getAbsolutePath());
                            AppLogger.info(TAG, " file.delete()=delete:"+"deleteFile="+deleteFile.getAbsolutePath());
                        }
                        ToastUtils.show("上传成功！");
                    }else{
                        ToastUtils.show("上传失败！");
                    }
                    AppLogger.info(TAG, "resultCode="+resultCode);
                } catch (Exception e) {
                    AppLogger.info(TAG, e.getMessage());
                    ToastUtils.show("上传失败！");
                }
            }
        });
    }

    /**
     * Deletes filePath only when it is an existing regular file. Returns false for a missing path,
     * a directory or a failed delete, and logs which case occurred.
     */
    private static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {

                AppLogger.info(TAG,"Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            } else {

                AppLogger.info(TAG,"Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {

            AppLogger.info(TAG,"Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "不存在！");
            return false;
        }
    }

    /**
     * Deletes a directory depth first: each regular file through deleteSingleFile, each
     * subdirectory recursively, then the emptied directory itself. The first failure stops the
     * loop and returns false, leaving the remaining entries and the directory on disk.
     */
    private static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            AppLogger.info(TAG,"Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "不存在！");
            return false;
        }
        // flag starts true so an empty directory goes straight to deletion. An entry that is
        // neither a file nor a directory leaves flag unchanged.
        flag = true;
        File[] files = dirFile.listFiles();
        //遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                //删除子文件
                flag = deleteSingleFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else if (files[i].isDirectory()) {
                //删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) {
            AppLogger.info(TAG,"Copy_Delete.deleteSingleFile: 删除目录失败");
            return false;
        }
        //删除当前空目录
        if (dirFile.delete()) {
            AppLogger.info(TAG,"Copy_Delete.deleteDirectory: 删除目录" + filePath + "成功！");
            return true;
        } else {
            AppLogger.info(TAG,"Copy_Delete.deleteDirectory: 删除目录" + filePath + "失败！");
            return false;
        }
    }

}
