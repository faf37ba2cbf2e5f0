package cn.zenrevik.p2p;

/**
 * Progress of one native P2P download started with JNIP2P.downLoad, which takes this object as its
 * listener. The native library calls these methods from its own thread, with the task id that
 * downLoad returned.
 */
public interface IP2PDownLoadCallBack {
    /**
     * The download has begun and the file size is known; JNIP2P.cancel(taskId) stops it here.
     */
    void OnStart(long taskId, int totalSize);

    /**
     * currentSize bytes of totalSize have arrived.
     */
    void OnProgress(long taskId, int totalSize, int currentSize);

    /**
     * The whole file has been written to the path passed to downLoad.
     */
    void OnComplete(long taskId, int result, String szMessage);

    /**
     * The download stopped without a complete file.
     */
    void OnFailed(long taskId, String szMessage);
}
