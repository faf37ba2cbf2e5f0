/* Stand-in for the Baidu location SDK (not served; native): only the members this app calls; it never gets a fix. */
package com.baidu.location;

public class LocationClientOption {
    /**
     * Only Hight_Accuracy is defined in this stub, while the SDK's LocationMode also offers
     * Battery_Saving and Device_Sensors.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode;
    private String coorType;
    private boolean needAddress;
    private boolean openGps;
    private boolean locationNotify;
    private boolean needLocationDescribe;
    private boolean needLocationPoiList;
    private boolean ignoreKillProcess;
    private boolean ignoreCacheException;
    private boolean enableSimulateGps;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean need) {
        this.needAddress = need;
    }

    public void setOpenGps(boolean open) {
        this.openGps = open;
    }

    public void setLocationNotify(boolean notify) {
        this.locationNotify = notify;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.needLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        this.needLocationPoiList = need;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        this.ignoreKillProcess = ignore;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        this.ignoreCacheException = ignore;
    }

    public void setEnableSimulateGps(boolean enable) {
        this.enableSimulateGps = enable;
    }
}
