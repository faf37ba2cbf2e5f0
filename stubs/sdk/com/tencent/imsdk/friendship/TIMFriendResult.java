/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk.friendship;

/** Outcome of a relationship change for one identifier; code 0 means done. */
public class TIMFriendResult {
    private final String identifier;
    private final int resultCode;

    public TIMFriendResult(String identifier, int resultCode) {
        this.identifier = identifier;
        this.resultCode = resultCode;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getResultCode() {
        return resultCode;
    }
}
