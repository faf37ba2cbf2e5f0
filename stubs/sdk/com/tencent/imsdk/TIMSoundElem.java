/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;
import java.util.UUID;

/** Nothing is uploaded, so the sound is only at its local path; URL and download report that. */
public class TIMSoundElem extends TIMElem {
    private final String uuid = UUID.randomUUID().toString();
    private String path;
    private long duration;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void getUrl(TIMValueCallBack<String> callback) {
        callback.onError(TIMManager.ERR_UNAVAILABLE, "no server copy of this sound");
    }

    public void getSoundToFile(String path, TIMCallBack callback) {
        callback.onError(TIMManager.ERR_UNAVAILABLE, "no server copy of this sound");
    }

    public void getSoundToFile(String path, TIMValueCallBack<ProgressInfo> progress, TIMCallBack callback) {
        getSoundToFile(path, callback);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUuid() {
        return uuid;
    }

    public long getDataSize() {
        return path == null ? 0 : new File(path).length();
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** No upload task is ever started. */
    public int getTaskId() {
        return 0;
    }
}
