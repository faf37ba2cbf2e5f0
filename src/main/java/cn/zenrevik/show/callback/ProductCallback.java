/*
 * Declares instant messaging notifications: conversation updates, chat profiles, blacklist
 * changes, sent and batched messages, conversation and friend lists, unread counts, login, logout
 * and chat ids. Most methods lead with a success flag. onConversationReceived,
 * onConversationRemoved and onNewMessages carry only their payload, and onStart and
 * onUnreadCountUpdated carry nothing.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.mod.im.model.FriendWrapper;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.im.model.UserProfile;
import cn.zenrevik.show.mod.im.model.ConversationItem;

import java.util.ArrayList;
import java.util.List;

public interface ProductCallback extends EventObserver {
    public void onStart();

    public void onConversationUpdated(boolean isSuccess, ConversationItem product);

    public void onChatProfileLoaded(boolean isSuccess, UserProfile profile);

    /**
     * onBlackListAdded and onBlackListRemoved share (boolean, String identifier).
     */
    public void onBlackListAdded(boolean isSuccess, String identifier);

    /**
     * message and timestamp are both Strings, separated by a Message2 and an int, so their
     * positions must be kept.
     */
    public void onMessageSent(boolean isSuccess, String message, Message2 detail, int count, String timestamp);

    /**
     * Extends onMessageSent's shape with a List of Message2 between the first message and the int
     * total, keeping the timestamp String last.
     */
    public void onChatMessageBatch(boolean isSuccess, String message, Message2 firstMessage, List<Message2> messages, int total, String timestamp);

    public void onConversationListLoaded(boolean isSuccess, ArrayList<ConversationItem> conversations);

    public void onFriendsLoaded(boolean isSuccess, List<FriendWrapper> friends);

    public void onUnreadCountUpdated();

    public void onConversationReceived(ConversationItem conversation);

    public void onConversationRemoved(ConversationItem conversation);

    public void onNewMessages(List<Message2> messages);

    /**
     * onLoginResult and onLogoutResult share the same (boolean, String) signature.
     */
    public void onLoginResult(boolean isSuccess, String message);

    public void onLogoutResult(boolean isSuccess, String message);

    public void onBlackListRemoved(boolean isSuccess, String identifier);

    void onChatIds(boolean isSuccess, List<String> list);
}
