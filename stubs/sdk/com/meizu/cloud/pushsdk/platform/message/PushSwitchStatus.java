/* Stand-in for the Meizu push SDK (not served): only the members this app calls; it registers no device. */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
