/* Stand-in for the Meizu push SDK (not served): only the members this app calls; it registers no device. */
package com.meizu.cloud.pushsdk.notification;

/** Settings for notifications the SDK builds; none is built here. */
public class PushNotificationBuilder {
    private int statusBarIcon;

    public void setStatusBarIcon(int statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
    }
}
