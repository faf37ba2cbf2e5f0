/*
 * Gets and sets a video message's video info, video path, snapshot info and snapshot path by
 * forwarding to the inherited element cast as TIMVideoElem. SDK TIMVideo and TIMSnapshot objects
 * pass through unwrapped.
 */
package cn.zenrevik.show.mod.im.element;

import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;

import cn.zenrevik.show.mod.im.model.MessageElemWrapper;

/**
 * 视频消息
 */
public class VideoElement extends MessageElemWrapper {

    /**
     * Task ID is a long here, whereas the file, image and sound elements return int.
     */
    public long getTaskId() {
        return ((TIMVideoElem) element).getTaskId();
    }


    /**
     * Setters replace the SDK element's values directly, with no null checks here.
     */
    public void setVideo(TIMVideo video) {
        ((TIMVideoElem) element).setVideo(video);
    }

    public TIMVideo getVideoInfo() {
        return ((TIMVideoElem) element).getVideoInfo();
    }

    public String getVideoPath() {
        return ((TIMVideoElem) element).getVideoPath();
    }

    public void setVideoPath(String videoPath) {
        ((TIMVideoElem) element).setVideoPath(videoPath);
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        ((TIMVideoElem) element).setSnapshot(snapshot);
    }

    public TIMSnapshot getSnapshotInfo() {
        return ((TIMVideoElem) element).getSnapshotInfo();
    }

    public String getSnapshotPath() {
        return ((TIMVideoElem) element).getSnapshotPath();
    }

    public void setSnapshotPath(String snapshotPath) {
        ((TIMVideoElem) element).setSnapshotPath(snapshotPath);
    }

}
