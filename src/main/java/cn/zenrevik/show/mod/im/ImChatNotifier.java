/*
 * Private-chat results are broadcast through these methods. Each one builds an anonymous
 * ObserverManager.ObserverCallback for ProductCallback and passes it to
 * ObserverManager.notifyObservers under OBSERVER_PRI_CHAT, where call() invokes one
 * ProductCallback method with the captured arguments. Most forward their arguments unchanged, and
 * notifyChatItems alone copies its list before handing it on. No state is kept between calls, so
 * notifications arrive in the order callers issue them, and delivery timing follows
 * ObserverManager.
 */
package cn.zenrevik.show.mod.im;

import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.ProductCallback;
import cn.zenrevik.show.mod.im.model.ConversationItem;
import cn.zenrevik.show.mod.im.model.FriendWrapper;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.im.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Method names do not always match the listener methods they reach. For example, notifyChatItem
 * goes to onConversationUpdated and notifyChatStarted goes to onStart, so search by the callback
 * name when tracing a listener.
 */
public final class ImChatNotifier {

    public static void notifyLoginResult(final boolean isSuccess, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onLoginResult(isSuccess, message);
            }
        });
    }

    public static void notifyLogoutResult(final boolean isSuccess, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onLogoutResult(isSuccess, message);
            }
        });
    }

    public static void notifyChatProfile(final boolean isSuccess, final UserProfile userProfile) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onChatProfileLoaded(isSuccess, userProfile);
            }
        });
    }

    /**
     * The list reference is captured as given, so listeners receive the caller's list itself and
     * edits made on either side are visible to the other.
     */
    public static void notifyChatIds(final boolean isSuccess, final List<String> list) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onChatIds(isSuccess, list);
            }
        });
    }

    public static void notifyConversationRemoved(final ConversationItem conversationItem) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onConversationRemoved(conversationItem);
            }
        });
    }

    /**
     * Reports a change to one conversation through onConversationUpdated. The item is forwarded
     * whatever isSuccess is, so a failure still carries the item the caller passed.
     */
    public static void notifyChatItem(final boolean isSuccess, final ConversationItem conversationItem) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onConversationUpdated(isSuccess, conversationItem);
            }
        });
    }

    public static void notifyConversationReceived(final ConversationItem conversationItem) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onConversationReceived(conversationItem);
            }
        });
    }

    public static void notifyChatItems(final boolean isSuccess, final ArrayList<ConversationItem> arrayList) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                // A new ArrayList is built from the caller's list each time call() runs, so a
                // listener that reorders or trims its list leaves arrayList untouched. The copy is
                // shallow, so the ConversationItem objects are still shared. A null arrayList
                // throws NullPointerException here rather than in the caller.
                ArrayList arrayList1 = new ArrayList(arrayList);
                ob.onConversationListLoaded(isSuccess, arrayList1);
            }
        });
    }

    public static void notifyChatFriends(final boolean isSuccess, final List<FriendWrapper> list) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                // Unlike notifyChatItems, the caller's list is passed without a copy, so listeners
                // share it.
                ob.onFriendsLoaded(isSuccess, list);
            }
        });
    }

    public static void notifyBlackListAdded(final boolean isSuccess, final String identifier) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onBlackListAdded(isSuccess, identifier);
            }
        });
    }

    public static void notifyBlackListRemoved(final boolean isSuccess, final String identifier) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onBlackListRemoved(isSuccess, identifier);
            }
        });
    }

    /**
     * Signals the start of chat through onStart, with no data attached.
     */
    public static void notifyChatStarted() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onStart();
            }
        });
    }

    /**
     * Carries no count. Listeners that need the number have to read it elsewhere, for example from
     * ImManager.getUnreadCount.
     */
    public static void notifyUnreadCountUpdated() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onUnreadCountUpdated();
            }
        });
    }

    /**
     * The message list is passed by reference, as in notifyChatFriends, so listeners see later
     * changes the caller makes to it.
     */
    public static void notifyNewMessages(final List<Message2> list) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onNewMessages(list);
            }
        });
    }

    /**
     * All five values go to onMessageSent in the same order. message and timestamp are plain
     * strings and are neither parsed nor checked here.
     */
    public static void notifyChatMessageSent(final boolean isSuccess, final String message, final Message2 message2, final int count, final String timestamp) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onMessageSent(isSuccess, message, message2, count, timestamp);
            }
        });
    }

    /**
     * Works like notifyChatMessageSent but also carries a list of Message2 and a total. The list
     * is passed without a copy, and total is not compared with list.size().
     */
    public static void notifyChatMessageBatch(final boolean isSuccess, final String message, final Message2 message2, final List<Message2> list, final int total, final String timestamp) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onChatMessageBatch(isSuccess, message, message2, list, total, timestamp);
            }
        });
    }
}
