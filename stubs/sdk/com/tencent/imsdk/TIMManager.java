/* Stand-in for the Tencent IM SDK (its native library cannot load on a desktop JVM): only the members this app calls.
 * One process-wide in-memory store holds every user's conversations, messages and drafts; login accepts any
 * identifier (the backend signs the user sig, nothing here checks it). */
package com.tencent.imsdk;

import android.content.Context;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

public class TIMManager {
    /** Code reported when a call needs something this stand-in does not have (a login, a server copy). */
    static final int ERR_UNAVAILABLE = -1;

    private static final TIMManager INSTANCE = new TIMManager();

    /** Chats of each user (owner id), keyed by conversation type and peer, in creation order. */
    private final Map<String, LinkedHashMap<String, Chat>> boxes = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private long lastMessageId;
    private String loginUser;
    private TIMUserConfig userConfig;
    private TIMOfflinePushSettings offlinePushSettings;
    private TIMOfflinePushToken offlinePushToken;

    /** Messages (oldest first) and draft of one conversation of one user. */
    static final class Chat {
        final List<TIMMessage> messages = new ArrayList<>();
        TIMMessageDraft draft;
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        return true;
    }

    /** Held only: there is no connection whose state could change. */
    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    /** Held only: nobody else can send in this process, so no message ever arrives for the logged-in user. */
    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        synchronized (this) {
            loginUser = identifier;
        }
        callback.onSuccess();
    }

    public void logout(TIMCallBack callback) {
        synchronized (this) {
            loginUser = null;
        }
        callback.onSuccess();
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    /** Held only, and only for a logged-in user: no vendor push service is reached from here. */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callback) {
        synchronized (this) {
            if (loginUser == null) {
                callback.onError(ERR_UNAVAILABLE, "not logged in");
                return;
            }
            offlinePushToken = token;
        }
        callback.onSuccess();
    }

    /** Creates the conversation for the logged-in user when it does not exist yet. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        chat(loginUser, type, peer);
        return new TIMConversation(loginUser, type, peer);
    }

    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        LinkedHashMap<String, Chat> box = boxes.get(String.valueOf(loginUser));
        if (box != null) {
            for (String key : box.keySet()) {
                int cut = key.indexOf('/');
                list.add(new TIMConversation(loginUser, TIMConversationType.valueOf(key.substring(0, cut)), key.substring(cut + 1)));
            }
        }
        return list;
    }

    public synchronized boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        LinkedHashMap<String, Chat> box = boxes.get(String.valueOf(loginUser));
        return box != null && box.remove(type.name() + "/" + peer) != null;
    }

    synchronized Chat chat(String owner, TIMConversationType type, String peer) {
        LinkedHashMap<String, Chat> box = boxes.get(String.valueOf(owner));
        if (box == null) {
            box = new LinkedHashMap<>();
            boxes.put(String.valueOf(owner), box);
        }
        String key = type.name() + "/" + peer;
        Chat chat = box.get(key);
        if (chat == null) {
            chat = new Chat();
            box.put(key, chat);
        }
        return chat;
    }

    /** Gives the message its id, sequence and random number, as a send or an import does. */
    synchronized void stamp(TIMMessage msg) {
        msg.uniqueId = ++lastMessageId;
        msg.seq = msg.uniqueId;
        msg.msgId = String.valueOf(msg.uniqueId);
        msg.rand = ThreadLocalRandom.current().nextInt() & 0xffffffffL;
        if (msg.timestamp == 0) {
            msg.timestamp = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Sends from owner: the message is kept in the owner's conversation and, for C2C, a copy lands
     * unread in the peer's conversation with the owner. An online message is not stored and is dropped,
     * since the peer cannot be logged in at the same time in this process.
     */
    synchronized void send(TIMConversation conversation, TIMMessage msg, boolean store) {
        stamp(msg);
        msg.sender = conversation.owner;
        msg.status = TIMMessageStatus.SendSucc;
        msg.read = true;
        if (!store) {
            return;
        }
        msg.conversation = conversation;
        chat(conversation.owner, conversation.type, conversation.peer).messages.add(msg);
        if (conversation.type == TIMConversationType.C2C && !conversation.peer.equals(conversation.owner)) {
            TIMMessage copy = new TIMMessage();
            copy.copyFrom(msg);
            copy.read = false;
            copy.conversation = new TIMConversation(conversation.peer, conversation.type, conversation.owner);
            msg.peerCopy = copy;
            chat(conversation.peer, conversation.type, conversation.owner).messages.add(copy);
        }
    }
}
