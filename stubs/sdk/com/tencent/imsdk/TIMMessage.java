/* Stand-in for the Tencent IM SDK (native, not loadable here): a message held in memory; only the members this
 * app calls. Ids, sequence and status are given by TIMManager when the message is sent, saved or imported. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private List<TIMElem> elems = new ArrayList<>();
    String sender;
    String msgId;
    long uniqueId;
    long seq;
    long rand;
    long timestamp;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean read;
    /** The conversation holding this message, null until sent, saved or imported. */
    TIMConversation conversation;
    /** For a sent C2C message, the copy delivered to the peer. */
    TIMMessage peerCopy;
    private TIMMessagePriority priority = TIMMessagePriority.Normal;
    private TIMMessageOfflinePushSettings offlinePushSettings;
    private int customInt;
    private String customStr;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** True when the sender is the owner of the conversation holding it (the logged-in user before that). */
    public boolean isSelf() {
        String self = conversation != null ? conversation.owner : TIMManager.getInstance().getLoginUser();
        return sender != null && sender.equals(self);
    }

    public String getSender() {
        return sender;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public long timestamp() {
        return timestamp;
    }

    public boolean isRead() {
        return read || isSelf();
    }

    public boolean isPeerReaded() {
        return peerCopy != null && peerCopy.read;
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(msgId);
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return msgId != null && getMessageLocator().equals(locator);
    }

    public boolean remove() {
        if (conversation == null) {
            return false;
        }
        synchronized (TIMManager.getInstance()) {
            return TIMManager.getInstance().chat(conversation.owner, conversation.type, conversation.peer).messages.remove(this);
        }
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> callback) {
        callback.onSuccess(TIMFriendshipManager.getInstance().profile(sender));
    }

    /** No groups are held, so there is no group member profile. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        return null;
    }

    public TIMMessagePriority getPriority() {
        return priority;
    }

    public void setPriority(TIMMessagePriority priority) {
        this.priority = priority;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int customInt) {
        this.customInt = customInt;
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String customStr) {
        this.customStr = customStr;
    }

    /** Copies every property of src into this message; the elements are shared. */
    public boolean copyFrom(TIMMessage src) {
        if (src == this) {
            return true;
        }
        elems = new ArrayList<>(src.elems);
        sender = src.sender;
        msgId = src.msgId;
        uniqueId = src.uniqueId;
        seq = src.seq;
        rand = src.rand;
        timestamp = src.timestamp;
        status = src.status;
        read = src.read;
        conversation = src.conversation;
        peerCopy = src.peerCopy;
        priority = src.priority;
        offlinePushSettings = src.offlinePushSettings;
        customInt = src.customInt;
        customStr = src.customStr;
        return true;
    }

    public boolean convertToImportedMsg() {
        status = TIMMessageStatus.LocalImported;
        return true;
    }

    public boolean setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return true;
    }

    public boolean setSender(String sender) {
        this.sender = sender;
        return true;
    }

    /** Group receive options do not apply to C2C messages, the only ones delivered here. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    public long getRand() {
        return rand;
    }

    public long getSeq() {
        return seq;
    }

    @Override
    public String toString() {
        return "TIMMessage{msgId=" + msgId + ", sender=" + sender + ", status=" + status + ", elems=" + elems + "}";
    }
}
