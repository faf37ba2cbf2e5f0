package cn.zenrevik.show.mod.im.model;

import androidx.annotation.NonNull;

public class ConversationItem implements Comparable {
    public ConversationWrapper conversation;
    public UserProfile profile;

    @Override
    public int compareTo(@NonNull Object o) {
        // The argument is cast without a check, so any other type throws ClassCastException. Equal
        // timestamps return 0.
        return compareMessageTime((ConversationItem) o);
    }

    // Newer last messages sort first; missing last messages sort last
    public int compareMessageTime(@NonNull ConversationItem conversationItem) {
        boolean thisMissing = this.conversation.getLastMessage() == null;
        boolean otherMissing = conversationItem.conversation.getLastMessage() == null;
        if (thisMissing || otherMissing) {
            return Boolean.compare(thisMissing, otherMissing);
        }
        return Long.compare(conversationItem.conversation.getLastMessage().getTimestamp(), this.conversation.getLastMessage().getTimestamp());
    }
}
