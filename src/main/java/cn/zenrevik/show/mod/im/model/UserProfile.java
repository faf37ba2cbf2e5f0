/*
 * Wraps an SDK TIMUserProfile held in the public profile field. Each getter reads straight
 * through, and setLevel and setRole write through to the same profile object. The field must be
 * set before any call, as Message2.fetchSenderProfile does when it builds one.
 */
package cn.zenrevik.show.mod.im.model;

import com.tencent.imsdk.TIMUserProfile;

import java.util.Map;

/**
 * 用户资料
 */

public class UserProfile {
    public TIMUserProfile profile;
    public String getIdentifier() {
        return profile.getIdentifier();
    }

    public String getNickName() {
        return profile.getNickName();
    }

    public String getFaceUrl() {
        return profile.getFaceUrl();
    }

    public String getSelfSignature() {
        return profile.getSelfSignature();
    }

    public String getAllowType() {
        return profile.getAllowType();
    }

    public Map<String,byte[]> getCustomInfo() {
        return profile.getCustomInfo();
    }

    /**
     * 获取性别
     */
    public int getGender() {
        return profile.getGender();
    }

    /**
     * 获取生日
     */
    public long getBirthday() {
        return profile.getBirthday();
    }

    /**
     * 获取语言信息
     */
    public long getLanguage() {
        return profile.getLanguage();
    }

    public String getLocation() {
        return profile.getLocation();
    }

    public long getLevel() {
        return profile.getLevel();
    }

    /**
     * Takes an int while getLevel returns a long, so values read back are widened but values
     * written stay within int range.
     */
    public void setLevel(int level) {
        profile.setLevel(level);
    }

    /**
     * 角色标志
     */
    public long getRole() {
        return profile.getRole();
    }

    /**
     * As with setLevel, the int argument is passed through and read back as a long from getRole.
     */
    public void setRole(int role) {
        profile.setRole(role);
    }

    public Map<String, Long> getCustomInfoUint() {
        return profile.getCustomInfoUint();
    }

    @Override
    public String toString() {
        return profile.toString();
    }
}
