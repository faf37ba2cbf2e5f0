/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;
    private boolean logPrint;
    private String logPath;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void enableLogPrint(boolean enable) {
        this.logPrint = enable;
    }

    public void setLogPath(String path) {
        this.logPath = path;
    }
}
