package com.sensetime.utils;

import cn.zenrevik.show.event.ObserverManager;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 压缩文件
 */
public class KwjxShareLogRunner extends ObserverManager.TaskCallback {

    private File file;
    private String desPath;
    private IGShareLogRunnerListener logRunnerListener;

    public KwjxShareLogRunner(File file, String desPath, IGShareLogRunnerListener logRunnerListener) {
        this.file = file;
        this.logRunnerListener = logRunnerListener;
        this.desPath = desPath;
    }

    @Override
    public void call() {
        zipFileTwo();
    }

    /**
     * Collects every regular file under the folder, then writes them all into one encrypted zip at
     * desPath. The listener hears of success and of failure.
     */
    private void zipFileTwo(){
        ZipParameters zipParameters = new ZipParameters();

        zipParameters.setEncryptFiles(true);
        zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);

        ArrayList<File> filesToAdd = new ArrayList<File>();
        // folder to compress
        File[] files = file.listFiles();
        if (files == null) {
            logRunnerListener.onZip(false, desPath);
            return;
        }
        // Each top-level entry is flattened recursively, so files enter filesToAdd in listing
        // order, depth first.
        for (int i = 0; i < files.length; i++) {
            zipFileOrDirectoryTwo(files[i], filesToAdd);
        }

        try {
            ZipFile zipFile = new ZipFile(desPath, "ZIP_PASSWORD_PLACEHOLDER".toCharArray());
            ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
            zipFile.addFiles(filesToAdd, zipParameters);

            // The listener is called with true on SUCCESS. ERROR, CANCELLED and a ZipException
            // call it with false.
            if (progressMonitor.getResult().equals(ProgressMonitor.Result.SUCCESS)) {
                logRunnerListener.onZip(true,desPath);
            } else if(progressMonitor.getResult().equals(ProgressMonitor.Result.ERROR)){
                //文件压缩失败
                logRunnerListener.onZip(false,desPath);
            } else if(progressMonitor.getResult().equals(ProgressMonitor.Result.CANCELLED)) {
                //文件压缩取消
                logRunnerListener.onZip(false,desPath);
            }
        } catch (ZipException e) {
            e.printStackTrace();
            logRunnerListener.onZip(false,desPath);
        }
    }

    /**
     * 区分文件和目录，文件放到filesToAdd数组里
     */
    public void zipFileOrDirectoryTwo(File file, List<File> filesToAdd) {
        // compress
        if (!file.isDirectory()) {
            filesToAdd.add(file);
        } else {
            // A directory is never added itself, only its files, so empty folders do not appear in
            // the zip.
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                zipFileOrDirectoryTwo(files[i], filesToAdd);
            }
        }
    }

    /**
     * Callback from the worker task. isZip is true on success and false on failure.
     */
    public interface IGShareLogRunnerListener {
        void onZip(boolean isZip, String zipPath);
    }

}
