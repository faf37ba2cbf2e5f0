/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

/**
 * Only stores the listeners and the read-receipt flag, and reads none of them back; setters chain
 * by returning this.
 */
public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connListener;
    private TIMGroupEventListener groupEventListener;
    private TIMRefreshListener refreshListener;
    private boolean readReceipt;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connListener = listener;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        this.groupEventListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public void enableReadReceipt(boolean enable) {
        this.readReceipt = enable;
    }
}
