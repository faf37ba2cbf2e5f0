/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private TIMVideo video;
    private String videoPath;
    private TIMSnapshot snapshot;
    private String snapshotPath;

    public TIMVideoElem() {
        super(TIMElemType.Video);
    }

    /** No upload task is ever started. */
    public long getTaskId() {
        return 0;
    }

    public void setVideo(TIMVideo video) {
        this.video = video;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }
}
