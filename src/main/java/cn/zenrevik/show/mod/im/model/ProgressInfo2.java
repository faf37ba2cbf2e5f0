package cn.zenrevik.show.mod.im.model;

/**
 * Progress of a download of a chat file, image or voice element, in bytes: how much has arrived
 * and how much there is in all. It is copied from the IM SDK's progress report.
 */
public class ProgressInfo2 {
    private final long currentSize;
    private final long totalSize;

    public ProgressInfo2(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
