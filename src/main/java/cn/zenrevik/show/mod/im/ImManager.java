/*
 * Declares the chat service the app uses: session setup (initialize, isImLogin, relogin, resume),
 * conversation and unread bookkeeping, building and sending messages, history, drafts and a
 * blacklist. It also carries whatever AccompanyDownloader requires. Conversations are addressed by
 * a peer id plus a ChatType, though a few methods take only an id.
 */
package cn.zenrevik.show.mod.im;

import android.app.Application;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.mod.chat.enums.ChatType;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.im.model.MessageDraft;

import com.tencent.imsdk.TIMConversation;

import java.util.List;

public interface ImManager extends AccompanyDownloader {

    public abstract void updateUnreadCount();

    public abstract void deleteConversation(String identity);

    public abstract void queryUserStatus(List<String> identities);

    public abstract void loadUserProfile(String identifier);

    /**
     * The argument order is peer id, then chat type, which is the reverse of getConversation.
     */
    public abstract MessageDraft getDraft(String fromId, ChatType chatType);

    /**
     * The SDK conversation of the logged-in user with this peer, or null for a type the SDK has
     * no conversation kind for.
     */
    public abstract TIMConversation getConversation(ChatType chatType, String fromId);

    /**
     * The create methods take no peer. Each returns a Message2 that is later passed to sendMessage
     * together with a peer id and chat type.
     */
    public abstract Message2 createTextMessage(String text);

    public abstract Message2 createImageMessage(String imagePath);

    public abstract Message2 createSoundMessage(String path, int durationMillis);

    public abstract Message2 createCustomMessage(String json);

    public abstract Message2 getMessageOfType(String fromId, ChatType chatType);

    public abstract long getUnreadCount();

    public abstract boolean isIgnoredUser(String user);

    public abstract boolean isImLogin();

    public abstract void initialize(Application application);

    public abstract boolean hasChatPermission();

    public abstract void loadConversations();

    public abstract void resume();

    public abstract void markConversationRead(String user);

    /**
     * markConversationRead names only a user, while this form also takes the chat type.
     */
    public abstract void markRead(String fromId, ChatType chatType);

    public abstract void loadBlackList();

    public abstract void relogin();

    public abstract void addToBlackList(String identifier);

    public abstract void removeFromBlackList(String identifier);

    /**
     * Stores the text as the conversation's draft; an empty text clears the draft.
     */
    public abstract void saveDraft(String fromId, String draft, ChatType chatType);

    public abstract void saveLocalMessage(String fromId, String title, boolean allowed, Message2 message2, ChatType chatType);

    public abstract void loadHistory(String fromId, Message2 message2, int startIndex, ChatType chatType);

    /**
     * sendText takes raw text, while sendMessage takes a Message2 built by one of the create
     * methods.
     */
    public abstract void sendText(String fromId, String text, ChatType chatType);

    public abstract void sendMessage(String fromId, Message2 message2, ChatType chatType);
}
