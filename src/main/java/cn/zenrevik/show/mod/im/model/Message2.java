/*
 * Wraps an SDK TIMMessage held in the public message field and translates between SDK and app
 * types. getElement reads an element by index, picks a typed MessageElemWrapper subclass from the
 * SDK element type and attaches the raw element to it; addElement goes the other way by
 * unwrapping. Status, priority and receive flag are mapped enum to enum by name, and the sender
 * profile is fetched through a callback adapter. The other accessors pass straight through to
 * message, which must be set before any call.
 */
package cn.zenrevik.show.mod.im.model;

import androidx.annotation.NonNull;

import cn.zenrevik.show.mod.chat.callback.TypedCallback;
import cn.zenrevik.show.mod.im.element.CustomElement;
import cn.zenrevik.show.mod.im.element.FaceElement;
import cn.zenrevik.show.mod.im.element.FileElement;
import cn.zenrevik.show.mod.im.element.GroupSystemElement;
import cn.zenrevik.show.mod.im.element.GroupTipsElement;
import cn.zenrevik.show.mod.im.element.ImageElement;
import cn.zenrevik.show.mod.im.element.LocationElement;
import cn.zenrevik.show.mod.im.element.ProfileSystemElement;
import cn.zenrevik.show.mod.im.element.SnsSystemElement;
import cn.zenrevik.show.mod.im.element.SoundElement;
import cn.zenrevik.show.mod.im.element.TextElement;
import cn.zenrevik.show.mod.im.element.VideoElement;
import cn.zenrevik.show.mod.chat.enums.MessageStatus;
import cn.zenrevik.show.mod.chat.enums.Priority;
import cn.zenrevik.show.mod.chat.enums.PushSetting;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMMessagePriority;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

/**
 * 消息管理
 */

public class Message2{

    /**
     * The wrapped SDK message. This class never assigns it, so the owner must.
     */
    public TIMMessage message;

    /**
     * Adds only the raw SDK element held inside the wrapper; the int result is whatever the SDK
     * returns.
     */
    public int addElement(final MessageElemWrapper element) {
        return message.addElement(element.element);
    }

    /**
     * Returns null when the SDK gives no element at position. Otherwise it picks the wrapper
     * subclass from the element type, e.g. an Image element yields an ImageElement whose element
     * field is that same TIMElem, so callers can downcast by type.
     */
    public MessageElemWrapper getElement(int position) {
        TIMElem timElem = message.getElement(position);
        MessageElemWrapper messageElemWrapper = null;
        if (timElem != null) {
            TIMElemType timElemType = timElem.getType();
            switch (timElemType) {
                // An Invalid element still gets a plain MessageElemWrapper rather than null, so it
                // can be told apart from a position with no element.
                case Invalid:
                    messageElemWrapper = new MessageElemWrapper();
                    break;
                case Text:
                    messageElemWrapper = new TextElement();
                    break;
                case Face:
                    messageElemWrapper = new FaceElement();
                    break;
                case Location:
                    messageElemWrapper = new LocationElement();
                    break;

                case Sound:
                    messageElemWrapper = new SoundElement();
                    break;
                case Image:
                    messageElemWrapper = new ImageElement();
                    break;
                case Custom:
                    messageElemWrapper = new CustomElement();
                    break;
                case File:
                    messageElemWrapper = new FileElement();
                    break;
                case GroupTips:
                    messageElemWrapper = new GroupTipsElement();
                    break;
                case GroupSystem:
                    messageElemWrapper = new GroupSystemElement();
                    break;
                case ProfileTips:
                    messageElemWrapper = new ProfileSystemElement();
                    break;
                case SNSTips:
                    messageElemWrapper = new SnsSystemElement();
                    break;
                case Video:
                    messageElemWrapper = new VideoElement();
                    break;

            }
            // The raw element is attached after the switch, so the chosen wrapper carries it
            // whatever its subclass.
            messageElemWrapper.element = timElem;
        }
        return messageElemWrapper;
    }

    public int getElementCount() {
        return message.getElementCount();
    }

    /**
     * Starts from Invalid, so any SDK status not named in the switch comes back as Invalid. The
     * named cases map one-to-one by name.
     */
    public MessageStatus getStatus() {
        TIMMessageStatus timMessageStatus = message.status();
        MessageStatus messageStatus = MessageStatus.Invalid;
        switch (timMessageStatus) {
            case Invalid:
                messageStatus = MessageStatus.Invalid;
                break;
            case SendSucc:
                messageStatus = MessageStatus.SendSucc;
                break;
            case Sending:
                messageStatus = MessageStatus.Sending;
                break;
            case SendFail:
                messageStatus = MessageStatus.SendFail;
                break;
            case HasDeleted:
                messageStatus = MessageStatus.HasDeleted;
                break;
            case HasRevoked:
                messageStatus = MessageStatus.HasRevoked;
                break;
            case LocalImported:
                messageStatus = MessageStatus.LocalImported;
                break;
        }
        return messageStatus;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        return message.getSender();
    }

    /**
     * 消息id
     */
    public String getMsgId() {
        return message.getMsgId();
    }

    /**
     * 服务器消息唯一id
     */
    public long getMsgUniqueId() {
        return message.getMsgUniqueId();
    }

    public long getTimestamp() {
        return message.timestamp();
    }

    public boolean isRead() {
        return message.isRead();
    }

    public boolean isPeerReaded() {
        return message.isPeerReaded();
    }

    public TIMMessageLocator getMessageLocator() {
        return message.getMessageLocator();
    }

    /**
     * Delegates the comparison to the SDK's checkEquals, e.g. against a locator obtained earlier
     * from getMessageLocator.
     */
    public boolean isSameLocator(@NonNull TIMMessageLocator locator) {
        return message.checkEquals(locator);
    }

    public boolean removeMessage() {
        return message.remove();
    }


    /**
     * Builds a fresh ConversationWrapper around the message's conversation on each call, so two
     * calls give distinct wrapper objects.
     */
    public ConversationWrapper getConversation() {
        ConversationWrapper wrapper = new ConversationWrapper();
        wrapper.conversation = message.getConversation();
        return wrapper;
    }

    /**
     * On success, wraps the SDK profile in a new UserProfile before handing it on. Errors pass
     * their code and message through unchanged, and with a null callback the result is discarded.
     */
    public void fetchSenderProfile(@NonNull final TypedCallback<UserProfile> callback) {
        TIMValueCallBack<TIMUserProfile> timUserProfileTIMValueCallBack = new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                handleProfile(timUserProfile);
            }

            @Override
            public void onError(int i, String s) {
                if (callback!=null){
                    callback.onError(i,s);
                }
            }

            private void handleProfile(TIMUserProfile timUserProfile) {
                if (callback!=null){
                    UserProfile userProfile = new UserProfile();
                    userProfile.profile = timUserProfile;
                    callback.onSuccess(userProfile);
                }
            }
        };

        message.getSenderProfile(timUserProfileTIMValueCallBack);
    }

    public TIMGroupMemberInfo getSenderGroupMemberInfo() {
        return message.getSenderGroupMemberProfile();
    }


    /**
     * An SDK priority not named in the switch defaults to Normal, the same value the Normal case
     * returns.
     */
    public Priority getPriority() {
        TIMMessagePriority messagePriority = message.getPriority();
        Priority priority = Priority.Normal;
        switch (messagePriority) {
            case Normal:
                priority = Priority.Normal;
                break;
            case Low:
                priority = Priority.Low;
                break;
            case High:
                priority = Priority.High;
                break;
            case Lowest:
                priority = Priority.Lowest;
                break;
        }
        return priority;
    }

    /**
     * Maps by name in the opposite direction to getPriority. A value not named in the switch
     * leaves the message's priority untouched.
     */
    public void setPriority(Priority priority) {
        switch (priority) {
            case Normal:
                message.setPriority(TIMMessagePriority.Normal);
                break;
            case Low:
                message.setPriority(TIMMessagePriority.Low);
                break;
            case High:
                message.setPriority(TIMMessagePriority.High);
                break;
            case Lowest:
                message.setPriority(TIMMessagePriority.Lowest);
                break;
        }
    }

    /**
     * 消息离线推送设置
     */
    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return message.getOfflinePushSettings();
    }

    /**
     * 消息离线推送设置
     */
    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        message.setOfflinePushSettings(settings);
    }


    /**
     * 获取消息自定义整型信息
     */
    public int getCustomInt() {
        return message.getCustomInt();
    }

    /**
     * 设置消息自定义整型数据
     */
    public void setCustomInt(int type) {
        message.setCustomInt(type);
    }

    /**
     * 获取消息自定义数据
     */
    public String getCustomStr() {
        return message.getCustomStr();
    }

    /**
     * 设置消息自定义数据
     */
    public void setCustomStr(String msg) {
        message.setCustomStr(msg);
    }

    /**
     * 拷贝属性到另一个消息对象
     */
    public boolean copyFrom(@NonNull Message2 msg) {
        // Passes the other wrapper's raw message to the SDK's copyFrom, so both wrappers must have
        // message set.
        return message.copyFrom(msg.message);
    }

    /**
     * 将当前消息转换成导入消息，用于消息导入
     */

    public boolean convertToImportedMsg() {
        return message.convertToImportedMsg();
    }

    /**
     * 设置消息的时间戳
     */
    public boolean setTimestamp(long stamp) {
        return message.setTimestamp(stamp);
    }

    /**
     * 设置消息发送者
     *
     * @param sender 消息发送者id
     */
    public boolean setSender(String sender) {
        return message.setSender(sender);
    }

    /**
     * 获取消息推送设置
     */
    @Deprecated
    public PushSetting getRecvFlag() {
        // Starts from ReceiveNotNotify, so any SDK flag outside the three named cases reports as
        // ReceiveNotNotify.
        PushSetting pushSetting = PushSetting.ReceiveNotNotify;
        switch (message.getRecvFlag()) {
            case NotReceive:
                pushSetting = PushSetting.NotReceive;
                break;
            case ReceiveAndNotify:
                pushSetting = PushSetting.ReceiveAndNotify;
                break;
            case ReceiveNotNotify:
                pushSetting = PushSetting.ReceiveNotNotify;
                break;
        }
        return pushSetting;
    }


    /**
     * 获取消息 rand 字段
     */
    public long getRand() {
        return message.getRand();
    }

    /**
     * 获取消息 seq 字段
     */
    public long getSeq() {
        return message.getSeq();
    }

    @Override
    public String toString() {
        // Delegates to the SDK message's own text form.
        return message.toString();
    }

}
