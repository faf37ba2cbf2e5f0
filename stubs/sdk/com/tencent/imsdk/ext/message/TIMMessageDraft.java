/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private final long timestamp = System.currentTimeMillis() / 1000;
    private byte[] userDefinedData;

    public void addElem(TIMElem elem) {
        elems.add(elem);
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    public byte[] getUserDefinedData() {
        return userDefinedData;
    }

    public void setUserDefinedData(byte[] data) {
        this.userDefinedData = data;
    }

    /** Creation time of the draft, in seconds. */
    public long getTimestamp() {
        return timestamp;
    }
}
