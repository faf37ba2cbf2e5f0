/*
 * Reads a relationship-chain system notice by casting the inherited element to TIMSNSSystemElem
 * and returning its lists and fields unchanged. Most lists hold user IDs as strings, while the
 * pendency and change lists hold SDK objects. Nothing is written back.
 */
package cn.zenrevik.show.mod.im.element;

import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSNSSystemElem;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;

import java.util.List;

import cn.zenrevik.show.mod.im.model.MessageElemWrapper;

/**
 * 关系链系统消息
 */
public class SnsSystemElement extends MessageElemWrapper {

//----------------------------------------获取 系统消息类型------------------------------------------

    /**
     * 获取系统消息子类型
     */
    public int getSubType() {
        // The sub type is a raw int, and this class defines no constants for it, so callers
        // compare it against SDK values.
        return ((TIMSNSSystemElem) element).getSubType();
    }

//----------------------------------------获取 关系链变化相关的消息------------------------------------------

    /**
     * 获取申请加好友的用户列表
     */
    public List<String> getRequestAddFriendUserList() {
        // Each list is returned exactly as the SDK provides it, with no copy or null substitution
        // here.
        return ((TIMSNSSystemElem) element).getRequestAddFriendUserList();
    }

    /**
     * 获取被删除的加好友申请用户列表
     */
    public List<String> getDelRequestAddFriendUserList() {
        return ((TIMSNSSystemElem) element).getDelRequestAddFriendUserList();
    }

    /**
     * 黑名单增加的用户列表
     */
    public List<String> getAddBlacklistUserList() {
        return ((TIMSNSSystemElem) element).getAddBlacklistUserList();
    }

    /**
     * 黑名单减少的用户列表
     */
    public List<String> getDelBlacklistUserList() {
        return ((TIMSNSSystemElem) element).getDelBlacklistUserList();
    }

    /**
     * 好友申请未决列表
     */
    public List<TIMFriendPendencyInfo> getFriendAddPendencyList() {
        // Unlike the neighbouring lists, this returns TIMFriendPendencyInfo objects rather than
        // user ID strings.
        return ((TIMSNSSystemElem) element).getFriendAddPendencyList();
    }

    /**
     * 被删除的好友申请未决用户列表
     */
    public List<String> getDelFriendAddPendencyList() {
        return ((TIMSNSSystemElem) element).getDelFriendAddPendencyList();
    }

    /**
     * 资料变更信息列表
     */
    public List<TIMSNSChangeInfo> getChangeInfoList() {
        return ((TIMSNSSystemElem) element).getChangeInfoList();
    }

    /**
     * 关系链未决上报时间戳
     */
    public long getPendencyReportTimestamp() {
        // The timestamp is returned as a raw long from the SDK, with no unit conversion here.
        return ((TIMSNSSystemElem) element).getPendencyReportTimestamp();
    }

}
