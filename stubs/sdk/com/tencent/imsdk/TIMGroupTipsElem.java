/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** No groups exist in this stand-in, so no group tips are ever created; the getters have no data. */
public class TIMGroupTipsElem extends TIMElem {
    TIMGroupTipsElem() {
        super(TIMElemType.GroupTips);
    }

    public String getOpUser() {
        return null;
    }

    public List<String> getUserList() {
        return Collections.emptyList();
    }

    public String getGroupName() {
        return null;
    }

    public TIMGroupTipsType getTipsType() {
        return null;
    }

    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        return Collections.emptyList();
    }

    public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
        return Collections.emptyList();
    }

    public TIMUserProfile getOpUserInfo() {
        return null;
    }

    public TIMGroupMemberInfo getOpGroupMemberInfo() {
        return null;
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return Collections.emptyMap();
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return Collections.emptyMap();
    }

    public String getGroupId() {
        return null;
    }

    public String getPlatform() {
        return null;
    }

    public long getMemberNum() {
        return 0;
    }
}
