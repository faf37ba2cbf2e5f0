/*
 * Wraps an SDK TIMFriend so the rest of the app reads friend data through app-owned methods. Each
 * getter forwards to the friend field, and getProfile wraps the SDK profile in a UserProfile.
 */
package cn.zenrevik.show.mod.im.model;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.friendship.TIMFriend;

import java.util.List;
import java.util.Map;

public class FriendWrapper {
    /**
     * Must be set before any getter runs, because every method dereferences it and throws
     * NullPointerException while it is null.
     */
    public TIMFriend friend;

    public String getIdentifier() {
        return this.friend.getIdentifier();
    }

    public String getRemark() {
        return this.friend.getRemark();
    }

    public String getAddWording() {
        return this.friend.getAddWording();
    }

    public String getAddSource() {
        return this.friend.getAddSource();
    }

    public long getAddTime() {
        return this.friend.getAddTime();
    }

    public List<String> getGroupNames() {
        return this.friend.getGroupNames();
    }

    public Map<String, byte[]> getCustomInfo() {
        return this.friend.getCustomInfo();
    }

    public Map<String, Long> getCustomInfoUint() {
        return this.friend.getCustomInfoUint();
    }

    public UserProfile getProfile() {
        // Builds a new UserProfile on each call and returns null when the friend has no profile.
        TIMUserProfile timUserProfile = this.friend.getTimUserProfile();
        if (timUserProfile != null) {
            UserProfile userProfile = new UserProfile();
            userProfile.profile = timUserProfile;
            return userProfile;
        }
        return null;
    }

    @Override
    public String toString() {
        return this.friend.toString();
    }
}
