/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

public abstract class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
