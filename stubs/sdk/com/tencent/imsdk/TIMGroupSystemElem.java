/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

/** No groups exist in this stand-in, so no group system message is ever created; the getters have no data. */
public class TIMGroupSystemElem extends TIMElem {
    TIMGroupSystemElem() {
        super(TIMElemType.GroupSystem);
    }

    public String getPlatform() {
        return null;
    }

    public TIMGroupSystemElemType getSubtype() {
        return null;
    }

    public String getGroupId() {
        return null;
    }

    public String getOpUser() {
        return null;
    }

    public String getOpReason() {
        return null;
    }

    public byte[] getUserData() {
        return null;
    }

    public TIMUserProfile getOpUserInfo() {
        return null;
    }

    public TIMGroupMemberInfo getOpGroupMemberInfo() {
        return null;
    }
}
