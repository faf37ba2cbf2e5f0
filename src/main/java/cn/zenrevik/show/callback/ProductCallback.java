package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.mod.chat.bean.ChatFriend;
import cn.zenrevik.show.mod.chat.bean.ChatMessage;
import cn.zenrevik.show.mod.chat.bean.ChatProfile;
import cn.zenrevik.show.mod.chat.bean.Conversation;

import java.util.ArrayList;
import java.util.List;

public interface ProductCallback extends EventObserver {
    public void onStart();

    public void onProductResult(boolean isSuccess, Conversation product);

    public void onProfileResult(boolean isSuccess, ChatProfile profile);

    public void onMessageResult(boolean isSuccess, String message);

    /**
     * message and timestamp are both Strings, separated by a ChatMessage and an int, so their
     * positions must be kept.
     */
    public void onMessageDetail(boolean isSuccess, String message, ChatMessage detail, int count, String timestamp);

    /**
     * firstMessage is passed separately from the messages list, and total is an int.
     */
    public void onMessageList(boolean isSuccess, String message, ChatMessage firstMessage, List<ChatMessage> messages, int total, String timestamp);

    public void onConversationList(boolean isSuccess, ArrayList<Conversation> conversations);

    public void onFriendList(boolean isSuccess, List<ChatFriend> friends);

    public void onRefresh();

    public void onConversationChanged(Conversation conversation);

    public void onConversationRemoved(Conversation conversation);

    public void onMessagesRemoved(List<ChatMessage> messages);

    public void onRemoveResult(boolean isSuccess, String message);

    /**
     * Despite its name, this method takes no numeric code, only a boolean and a String.
     */
    public void onCodeResult(boolean isSuccess, String message);

    /**
     * numUnreadMessages is declared as a String, so any numeric use requires parsing.
     */
    public void onStatusResult(boolean isSuccess, String numUnreadMessages);

    void onMessageIds(boolean isSuccess, List<String> list);
}
