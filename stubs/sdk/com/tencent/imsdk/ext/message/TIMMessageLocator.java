/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk.ext.message;

import java.util.Objects;

/** Identifies a message by its id; equal locators name the same message. */
public class TIMMessageLocator {
    private final String msgId;

    public TIMMessageLocator(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TIMMessageLocator && Objects.equals(msgId, ((TIMMessageLocator) o).msgId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(msgId);
    }
}
