/*
 * Reads the fields of a group system notice by casting the inherited element to
 * TIMGroupSystemElem; every member is a getter. The operator's profile is wrapped in the app's
 * UserProfile type, while the operator's member info is returned as the raw SDK object.
 */
package cn.zenrevik.show.mod.im.element;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMUserProfile;

import cn.zenrevik.show.mod.im.model.MessageElemWrapper;
import cn.zenrevik.show.mod.im.model.UserProfile;

/**
 * 群系统消息
 */
public class GroupSystemElement extends MessageElemWrapper {


    public String getPlatform() {
        return ((TIMGroupSystemElem) element).getPlatform();
    }

    public TIMGroupSystemElemType getSubtype() {
        return ((TIMGroupSystemElem) element).getSubtype();
    }

    public String getGroupId() {
        return ((TIMGroupSystemElem) element).getGroupId();
    }

    /**
     * 获取系统消息的发起者
     */
    public String getOpUser() {
        return ((TIMGroupSystemElem) element).getOpUser();
    }

    /**
     * 获取操作的理由
     */
    public String getOpReason() {
        return ((TIMGroupSystemElem) element).getOpReason();
    }


    public byte[] getUserData() {
        return ((TIMGroupSystemElem) element).getUserData();
    }


//----------------------------------------获取 系统消息发起者的资料------------------------------------------

    /**
     * 获取系统消息发起者的资料，没有时返回 null
     */
    public UserProfile getOpUserInfo() {
        // A null profile yields null rather than an empty UserProfile, so callers must null-check.
        // Otherwise a new wrapper is built on each call by setting its profile field directly, so
        // two calls return distinct objects around the same SDK profile.
        TIMUserProfile profile = ((TIMGroupSystemElem) element).getOpUserInfo();
        if (profile != null) {
            UserProfile userProfile = new UserProfile();
            userProfile.profile = profile;
            return userProfile;
        }
        return null;
    }

//----------------------------------------获取 消息发起者 的群成员信息------------------------------------------

    /**
     * 系统消息发起者的群成员信息
     */
    public TIMGroupMemberInfo getOpGroupMemberInfo() {
        return ((TIMGroupSystemElem) element).getOpGroupMemberInfo();
    }
}
