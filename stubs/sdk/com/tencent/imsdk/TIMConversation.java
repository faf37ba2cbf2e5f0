/* Stand-in for the Tencent IM SDK (native, not loadable here): a handle on one user's conversation in the
 * in-memory store of TIMManager; only the members this app calls. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    final TIMConversationType type;
    final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    private TIMManager.Chat chat() {
        return TIMManager.getInstance().chat(owner, type, peer);
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** No group profiles are held, so there is no group name. */
    public String getGroupName() {
        return null;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, true, callback);
    }

    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, false, callback);
    }

    private void send(TIMMessage msg, boolean store, TIMValueCallBack<TIMMessage> callback) {
        if (owner == null) {
            msg.status = TIMMessageStatus.SendFail;
            callback.onError(TIMManager.ERR_UNAVAILABLE, "not logged in");
            return;
        }
        TIMManager.getInstance().send(this, msg, store);
        callback.onSuccess(msg);
    }

    /** Up to count messages older than last (the newest ones when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (TIMManager.getInstance()) {
            List<TIMMessage> all = chat().messages;
            int end = last == null ? -1 : all.indexOf(last);
            for (int i = (end < 0 ? all.size() : end) - 1; i >= 0 && page.size() < count; i--) {
                page.add(all.get(i));
            }
        }
        callback.onSuccess(page);
    }

    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        getMessage(count, last, callback);
    }

    public TIMMessage getLastMsg() {
        synchronized (TIMManager.getInstance()) {
            List<TIMMessage> all = chat().messages;
            return all.isEmpty() ? null : all.get(all.size() - 1);
        }
    }

    /** Marks every message up to and including msg (all of them when msg is not here) as read. */
    public void setReadMessage(TIMMessage msg, TIMCallBack callback) {
        synchronized (TIMManager.getInstance()) {
            List<TIMMessage> all = chat().messages;
            int end = all.indexOf(msg);
            for (int i = 0; i <= (end < 0 ? all.size() - 1 : end); i++) {
                all.get(i).read = true;
            }
        }
        callback.onSuccess();
    }

    public long getUnreadMessageNum() {
        long count = 0;
        synchronized (TIMManager.getInstance()) {
            for (TIMMessage m : chat().messages) {
                if (!m.isRead()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Only the user's own messages can be revoked; the peer's copy is marked revoked too. */
    public void revokeMessage(TIMMessage msg, TIMCallBack callback) {
        if (!msg.isSelf()) {
            callback.onError(TIMManager.ERR_UNAVAILABLE, "only own messages can be revoked");
            return;
        }
        msg.status = TIMMessageStatus.HasRevoked;
        if (msg.peerCopy != null) {
            msg.peerCopy.status = TIMMessageStatus.HasRevoked;
        }
        callback.onSuccess();
    }

    public void deleteLocalMessage(TIMCallBack callback) {
        synchronized (TIMManager.getInstance()) {
            chat().messages.clear();
        }
        callback.onSuccess();
    }

    public TIMMessageDraft getDraft() {
        return chat().draft;
    }

    public void setDraft(TIMMessageDraft draft) {
        chat().draft = draft;
    }

    public boolean hasDraft() {
        return chat().draft != null;
    }

    /** Stores msg locally as sent by sender, without sending it; returns 0. */
    public int saveMessage(TIMMessage msg, String sender, boolean isReaded) {
        TIMManager.getInstance().stamp(msg);
        msg.sender = sender;
        msg.read = isReaded;
        msg.status = TIMMessageStatus.LocalImported;
        msg.conversation = this;
        synchronized (TIMManager.getInstance()) {
            chat().messages.add(msg);
        }
        return 0;
    }

    /** Adds the messages to this conversation as they are; returns 0. */
    public int importMsg(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            if (msg.msgId == null) {
                TIMManager.getInstance().stamp(msg);
            }
            msg.conversation = this;
            synchronized (TIMManager.getInstance()) {
                chat().messages.add(msg);
            }
        }
        return 0;
    }

    public void findMessages(List<TIMMessageLocator> locators, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> found = new ArrayList<>();
        synchronized (TIMManager.getInstance()) {
            for (TIMMessage m : chat().messages) {
                if (locators.contains(m.getMessageLocator())) {
                    found.add(m);
                }
            }
        }
        callback.onSuccess(found);
    }

    @Override
    public String toString() {
        return "TIMConversation{" + type + ", peer=" + peer + "}";
    }
}
