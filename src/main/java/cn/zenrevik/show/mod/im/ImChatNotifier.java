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
 * Static helpers that broadcast private-chat events to every ProductCallback registered under
 * OBSERVER_PRI_CHAT. Each method forwards its arguments unchanged, except for the copy made in
 * notifyChatItems.
 */
public final class ImChatNotifier {

    public static void notifyLoginResult(final boolean z, final String str) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onLoginResult(z, str);
            }
        });
    }

    public static void notifyLogoutResult(final boolean z, final String str) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onLogoutResult(z, str);
            }
        });
    }

    public static void notifyChatProfile(final boolean z, final UserProfile userProfile) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onLinkDetailResult(z, userProfile);
            }
        });
    }

    public static void notifyChatIds(final boolean z, final List<String> list) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onChatIds(z, list);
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

    public static void notifyChatItem(final boolean z, final ConversationItem conversationItem) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onConversationUpdated(z, conversationItem);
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

    public static void notifyChatItems(final boolean z, final ArrayList<ConversationItem> arrayList) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                // A new list is copied each time call runs, so a listener that changes its list
                // does not alter the caller's list. The ConversationItem objects inside are still
                // shared. The copy is taken at delivery, not when notifyChatItems is called, so
                // changes the caller makes in between are still seen. A null list throws
                // NullPointerException here, inside the callback rather than at the notify call.
                ArrayList arrayList1 = new ArrayList(arrayList);
                ob.onConversationListLoaded(z, arrayList1);
            }
        });
    }

    public static void notifyChatFriends(final boolean z, final List<FriendWrapper> list) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                // The raw List cast only adapts the generic type. Unlike notifyChatItems, the
                // caller's list is passed without a copy, so listeners share it.
                ob.onLinkUsersLoaded(z, (List) list);
            }
        });
    }

    public static void notifyBlackListAdded(final boolean z, final String str) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onLinkError(z, str);
            }
        });
    }

    public static void notifyBlackListRemoved(final boolean z, final String str) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onStatusResult(z, str);
            }
        });
    }

    public static void notifyChatStarted() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onStart();
            }
        });
    }

    public static void notifyChatStopped() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onLinkEnd();
            }
        });
    }

    /**
     * The list is handed over uncopied; listeners and the caller see the same instance.
     */
    public static void notifyChatMessages(final List<Message2> list) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onLinkList(list);
            }
        });
    }

    public static void notifyChatMessageSent(final boolean z, final String str, final Message2 message2, final int i, final String str2) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onLinkApply(z, str, message2, i, str2);
            }
        });
    }

    /**
     * Carries both a single message and a list in one event. Each argument is forwarded exactly as
     * given.
     */
    public static void notifyChatMessageBatch(final boolean z, final String str, final Message2 message2, final List<Message2> list, final int i, final String str2) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PRI_CHAT, new ObserverManager.ObserverCallback<ProductCallback>() {
            @Override
            public void call() {
                ob.onChatMessageBatch(z, str, message2, list, i, str2);
            }
        });
    }
}
