package cn.zenrevik.show.mod.im.model;

import androidx.annotation.NonNull;

public class ConversationItem implements Comparable {
    public ConversationWrapper conversation;
    public UserProfile profile;

    @Override
    public int compareTo(@NonNull Object o) {
        // The argument is cast without a check, so any other type throws ClassCastException. Equal
        // timestamps return 1 from both sides, and the result is never 0.
        return compareMessageTime((ConversationItem) o);
    }

    // Newer last messages sort first; missing last messages always yield -1
    public int compareMessageTime(@NonNull ConversationItem conversationItem) {
        if (conversationItem.conversation.getLastMessage() == null || this.conversation.getLastMessage() == null) {
            return -1;
        }
        return this.conversation.getLastMessage().getTimestamp() <= conversationItem.conversation.getLastMessage().getTimestamp() ? 1 : -1;
    }
}
