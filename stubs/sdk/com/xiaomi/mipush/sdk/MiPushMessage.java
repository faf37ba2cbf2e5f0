/* Stand-in for the Xiaomi MiPush SDK (not served): only the members this app calls; it registers no device. */
package com.xiaomi.mipush.sdk;

import java.util.Map;

/** A pushed message with its extra key/value pairs. */
public class MiPushMessage {
    private final Map<String, String> extra;

    public MiPushMessage(Map<String, String> extra) {
        this.extra = extra;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{extra=" + extra + "}";
    }
}
