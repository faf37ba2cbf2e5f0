package cn.zenrevik.show.mod.im;

import android.app.Application;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.mod.chat.enums.ChatType;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.im.model.MessageDraft;

import java.util.List;

/**
 * Contract for the instant-messaging module. Because it extends AccompanyDownloader, every
 * implementer must also satisfy that interface.
 */
public interface ImManager extends AccompanyDownloader {

    public abstract void connect();

    public abstract void deleteConversation(String str);

    public abstract void deleteConversations(List<String> list);

    public abstract void deleteMessage(String str);

    public abstract MessageDraft getDraft2(String str, ChatType chatType);

    public abstract Message2 getLastMessage(String str);

    public abstract Message2 getMessage2(String str);

    public abstract Message2 getMessageAt(String str, int i);

    public abstract Message2 getMessageOf(String str);

    public abstract Message2 getMessageOfType(String str, ChatType chatType);

    /**
     * Returns a long, matching the per-conversation count that ConversationWrapper.getUnreadCount
     * returns.
     */
    public abstract long getUnreadCount();

    public abstract boolean hasDraft(String str);

    public abstract boolean hasUnread();

    public abstract void initialize(Application application);

    public abstract boolean isReady();

    public abstract void loadHistory();

    public abstract void logout2();

    public abstract void markConversationRead(String str);

    public abstract void markRead(String str, ChatType chatType);

    public abstract void refresh();

    public abstract void release();

    public abstract void removeMessage(String str);

    public abstract void revokeMessage(String str);

    public abstract void sendCustomMessage(String str, String str2, boolean z, Message2 message2, ChatType chatType);

    public abstract void sendMessage(String str, Message2 message2, int i, ChatType chatType);

    public abstract void sendText(String str, String str2, ChatType chatType);

    public abstract void sendToConversation(String str, Message2 message2, ChatType chatType);
}
