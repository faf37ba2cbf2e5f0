package cn.zenrevik.show.mod.im;

import android.app.Application;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.mod.chat.enums.ChatType;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.im.model.MessageDraft;

import com.tencent.imsdk.TIMConversation;

import java.util.List;

/**
 * Contract for the instant-messaging module. Because it extends AccompanyDownloader, every
 * implementer must also satisfy that interface.
 */
public interface ImManager extends AccompanyDownloader {

    public abstract void updateUnreadCount();

    public abstract void deleteConversation(String str);

    public abstract void queryUserStatus(List<String> list);

    public abstract void loadUserProfile(String str);

    public abstract MessageDraft getDraft(String str, ChatType chatType);

    /**
     * The SDK conversation of the logged-in user with this peer, or null for a type the SDK has
     * no conversation kind for.
     */
    public abstract TIMConversation getConversation(ChatType chatType, String str);

    public abstract Message2 createTextMessage(String str);

    public abstract Message2 createImageMessage(String str);

    public abstract Message2 createSoundMessage(String str, int i);

    public abstract Message2 createCustomMessage(String str);

    public abstract Message2 getMessageOfType(String str, ChatType chatType);

    /**
     * Returns a long, matching the per-conversation count that ConversationWrapper.getUnreadCount
     * returns.
     */
    public abstract long getUnreadCount();

    public abstract boolean isIgnoredUser(String str);

    public abstract boolean isImLogin();

    public abstract void initialize(Application application);

    public abstract boolean hasChatPermission();

    public abstract void loadConversations();

    public abstract void resume();

    public abstract void markConversationRead(String str);

    public abstract void markRead(String str, ChatType chatType);

    public abstract void loadBlackList();

    public abstract void relogin();

    public abstract void removeMessage(String str);

    public abstract void revokeMessage(String str);

    /**
     * Stores the text as the conversation's draft; an empty text clears the draft.
     */
    public abstract void saveDraft(String str, String str2, ChatType chatType);

    public abstract void saveLocalMessage(String str, String str2, boolean z, Message2 message2, ChatType chatType);

    public abstract void loadHistory(String str, Message2 message2, int i, ChatType chatType);

    public abstract void sendText(String str, String str2, ChatType chatType);

    public abstract void sendMessage(String str, Message2 message2, ChatType chatType);
}
