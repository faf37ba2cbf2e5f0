/*
 * Exposes the fields of a group tips message by casting the inherited element to TIMGroupTipsElem
 * and returning its values. Unlike GroupSystemElement, every value, including the operator profile
 * and member info, is returned as the SDK's own type with no wrapping. Every method is a read-only
 * getter.
 */
package cn.zenrevik.show.mod.im.element;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsElemMemberInfo;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMUserProfile;

import java.util.List;
import java.util.Map;

import cn.zenrevik.show.mod.im.model.MessageElemWrapper;

/**
 * 群Tips 消息
 */
public class GroupTipsElement extends MessageElemWrapper {

//----------------------------------------获取 操作者、被操作者相关信息------------------------------------------

    /**
     * 获取操作人userid
     */
    public String getOpUser() {
        // Each getter casts element on every call, so the wrapper must hold a TIMGroupTipsElem or
        // a ClassCastException is thrown.
        return ((TIMGroupTipsElem) element).getOpUser();
    }


    /**
     * 获取被操作用户的userid列表
     */
    public List<String> getUserList() {
        // The list is returned as the SDK gives it; no copy or null check is made here.
        return ((TIMGroupTipsElem) element).getUserList();
    }

    /**
     * 群名称
     */
    public String getGroupName() {
        return ((TIMGroupTipsElem) element).getGroupName();
    }


//----------------------------------------获取 Tips 类型及变更信息 ------------------------------------------

    /**
     * 获取Tips类型
     */
    public TIMGroupTipsType getTipsType() {
        return ((TIMGroupTipsElem) element).getTipsType();
    }

    /**
     * 获取群组信息
     *
     * @return 群组信息列表
     */
    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        // Group info and member info lists come back as SDK types, so callers work with
        // TIMGroupTipsElemGroupInfo and TIMGroupTipsElemMemberInfo directly.
        return ((TIMGroupTipsElem) element).getGroupInfoList();
    }

    /**
     * 获取群成员信息
     *
     * @return 群成员信息列表
     */
    public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
        return ((TIMGroupTipsElem) element).getMemberInfoList();
    }


//----------------------------------------获取 操作人的资料------------------------------------------


    /**
     * 获取操作人的资料
     */
    public TIMUserProfile getOpUserInfo() {
        // Unlike GroupSystemElement.getOpUserInfo, the profile is not wrapped in UserProfile, and
        // null is not handled here.
        return ((TIMGroupTipsElem) element).getOpUserInfo();
    }

//----------------------------------------获取 操作人的群成员信息------------------------------------------

    /**
     * 操作人的群成员信息
     */
    public TIMGroupMemberInfo getOpGroupMemberInfo() {
        return ((TIMGroupTipsElem) element).getOpGroupMemberInfo();
    }

//----------------------------------------获取 被操作者 变更的信息------------------------------------------

    /**
     * 成员变更信息
     */
    public Map<String, TIMUserProfile> getChangedUserInfo() {
        // Both change maps are keyed by String and returned from the SDK as is; the first holds
        // user profiles and the second holds group member info.
        return ((TIMGroupTipsElem) element).getChangedUserInfo();
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return ((TIMGroupTipsElem) element).getChangedGroupMemberInfo();
    }


//----------------------------------------获取 群组ID、平台、成员数 ------------------------------------------

    /**
     * 群组ID
     */
    public String getGroupId() {
        // Group ID, platform and the long member count are passed through unchanged from the SDK
        // element.
        return ((TIMGroupTipsElem) element).getGroupId();
    }

    public String getPlatform() {
        return ((TIMGroupTipsElem) element).getPlatform();
    }

    public long getMemberNum() {
        return ((TIMGroupTipsElem) element).getMemberNum();
    }

}
