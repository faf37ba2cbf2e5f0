/* Stand-in for the Baidu location SDK (not served; native): only the members this app calls; it never gets a fix. */
package com.baidu.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** No positioning engine exists here: each start reports a "no fix" location to the listeners. */
public class LocationClient {
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        BDLocation noFix = new BDLocation(BDLocation.TypeCriteriaException);
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(noFix);
        }
    }

    public void stop() {
        started = false;
    }
}
