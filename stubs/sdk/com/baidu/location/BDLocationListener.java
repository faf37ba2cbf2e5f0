/* Stand-in for the Baidu location SDK (not served; native): only the members this app calls; it never gets a fix. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
