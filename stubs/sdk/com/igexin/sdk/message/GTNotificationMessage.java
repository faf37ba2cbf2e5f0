/* Stand-in for the Getui push SDK (not served): only the members this app calls; it registers no device. */
package com.igexin.sdk.message;

/** A notification shown by the SDK; none is ever shown here. */
public class GTNotificationMessage {
}
