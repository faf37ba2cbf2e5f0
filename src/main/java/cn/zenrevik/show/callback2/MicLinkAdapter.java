package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.ProductCallback;
import cn.zenrevik.show.mod.im.model.ConversationItem;
import cn.zenrevik.show.mod.im.model.FriendWrapper;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.im.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * These are empty ProductCallback defaults with no state. Results arrive through onBlackListAdded,
 * onLoginResult, onLogoutResult and onBlackListRemoved, each a no-op here. A subclass must override
 * every one it needs to observe.
 */
public class MicLinkAdapter implements ProductCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onConversationReceived(ConversationItem item) {
    }

    @Override
    public void onNewMessages(List<Message2> list) {
    }

    @Override
    public void onConversationUpdated(boolean flag, ConversationItem item) {
    }

    @Override
    public void onChatProfileLoaded(boolean flag, UserProfile profile) {
    }

    @Override
    public void onBlackListAdded(boolean flag, String text) {
    }

    @Override
    public void onMessageSent(boolean flag, String text, Message2 message,
                            int value, String otherText) {
    }

    /**
     * This has the same leading parameters as onMessageSent plus a list, but the two are distinct
     * callbacks.
     */
    @Override
    public void onChatMessageBatch(boolean flag, String text, Message2 message,
                                List<Message2> list, int value, String otherText) {
    }

    @Override
    public void onConversationListLoaded(boolean flag, ArrayList<ConversationItem> list) {
    }

    @Override
    public void onFriendsLoaded(boolean flag, List<FriendWrapper> list) {
    }

    @Override
    public void onUnreadCountUpdated() {
    }

    @Override
    public void onConversationRemoved(ConversationItem item) {
    }

    @Override
    public void onChatIds(boolean flag, List<String> list) {
    }

    @Override
    public void onLoginResult(boolean flag, String text) {
    }

    @Override
    public void onLogoutResult(boolean flag, String text) {
    }

    @Override
    public void onBlackListRemoved(boolean flag, String text) {
    }
}
