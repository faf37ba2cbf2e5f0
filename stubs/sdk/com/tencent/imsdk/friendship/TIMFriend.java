/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** An entry of a relationship list (here the black list): an identifier and its profile, nothing more. */
public class TIMFriend {
    private final String identifier;
    private final TIMUserProfile profile;

    public TIMFriend(String identifier, TIMUserProfile profile) {
        this.identifier = identifier;
        this.profile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRemark() {
        return "";
    }

    public String getAddWording() {
        return "";
    }

    public String getAddSource() {
        return "";
    }

    public long getAddTime() {
        return 0;
    }

    public List<String> getGroupNames() {
        return Collections.emptyList();
    }

    public Map<String, byte[]> getCustomInfo() {
        return Collections.emptyMap();
    }

    public Map<String, Long> getCustomInfoUint() {
        return Collections.emptyMap();
    }

    public TIMUserProfile getTimUserProfile() {
        return profile;
    }

    @Override
    public String toString() {
        return "TIMFriend{identifier=" + identifier + "}";
    }
}
