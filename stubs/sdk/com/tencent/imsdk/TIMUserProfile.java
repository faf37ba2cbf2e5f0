/* Stand-in for the Tencent IM SDK (native, not loadable here): a user profile held by TIMFriendshipManager;
 * only the members this app calls. Fields this app never writes stay empty. */
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    private final String identifier;
    private final Map<String, byte[]> customInfo = new HashMap<>();
    private final Map<String, Long> customInfoUint = new HashMap<>();
    private long level;
    private long role;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }

    public String getSelfSignature() {
        return "";
    }

    public String getAllowType() {
        return "";
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    public int getGender() {
        return 0;
    }

    public long getBirthday() {
        return 0;
    }

    public long getLanguage() {
        return 0;
    }

    public String getLocation() {
        return "";
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public Map<String, Long> getCustomInfoUint() {
        return customInfoUint;
    }

    @Override
    public String toString() {
        return "TIMUserProfile{identifier=" + identifier + ", level=" + level + ", role=" + role + "}";
    }
}
