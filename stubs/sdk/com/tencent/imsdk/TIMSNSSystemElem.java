/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;

import java.util.Collections;
import java.util.List;

/** This stand-in sends no relationship notices, so none is ever created; the getters have no data. */
public class TIMSNSSystemElem extends TIMElem {
    TIMSNSSystemElem() {
        super(TIMElemType.SNSTips);
    }

    public int getSubType() {
        return 0;
    }

    public List<String> getRequestAddFriendUserList() {
        return Collections.emptyList();
    }

    public List<String> getDelRequestAddFriendUserList() {
        return Collections.emptyList();
    }

    public List<String> getAddBlacklistUserList() {
        return Collections.emptyList();
    }

    public List<String> getDelBlacklistUserList() {
        return Collections.emptyList();
    }

    public List<TIMFriendPendencyInfo> getFriendAddPendencyList() {
        return Collections.emptyList();
    }

    public List<String> getDelFriendAddPendencyList() {
        return Collections.emptyList();
    }

    public List<TIMSNSChangeInfo> getChangeInfoList() {
        return Collections.emptyList();
    }

    public long getPendencyReportTimestamp() {
        return 0;
    }
}
