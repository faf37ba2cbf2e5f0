/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

import java.util.Collections;
import java.util.Map;

/** This stand-in sends no profile-change notices, so none is ever created; the getters have no data. */
public class TIMProfileSystemElem extends TIMElem {
    TIMProfileSystemElem() {
        super(TIMElemType.ProfileTips);
    }

    public int getSubType() {
        return 0;
    }

    public String getFromUser() {
        return null;
    }

    public Map<String, Object> getItemMap() {
        return Collections.emptyMap();
    }
}
