/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk.conversation;

/** Progress of a transfer in bytes. Nothing is transferred in this stand-in, so none is ever reported. */
public class ProgressInfo {
    private final long currentSize;
    private final long totalSize;

    public ProgressInfo(long currentSize, long totalSize) {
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
