/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;
import java.util.UUID;

/** Nothing is uploaded, so the file is only at its local path; URL and download report that. */
public class TIMFileElem extends TIMElem {
    private final String uuid = UUID.randomUUID().toString();
    private String fileName;
    private String path;

    public TIMFileElem() {
        super(TIMElemType.File);
    }

    public void getUrl(TIMValueCallBack<String> callback) {
        callback.onError(TIMManager.ERR_UNAVAILABLE, "no server copy of this file");
    }

    public void getToFile(String path, TIMValueCallBack<ProgressInfo> progress, TIMCallBack callback) {
        callback.onError(TIMManager.ERR_UNAVAILABLE, "no server copy of this file");
    }

    public String getUuid() {
        return uuid;
    }

    public long getFileSize() {
        return path == null ? 0 : new File(path).length();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** No upload task is ever started. */
    public int getTaskId() {
        return 0;
    }
}
