/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

/** A vendor push token together with the id under which its vendor certificate is registered. */
public class TIMOfflinePushToken {
    private final long businessId;
    private final String token;

    public TIMOfflinePushToken(long businessId, String token) {
        this.businessId = businessId;
        this.token = token;
    }
}
