package cn.zenrevik.show.mod.im.model;

import androidx.annotation.NonNull;

import cn.zenrevik.show.mod.chat.callback.ResultCallback;
import cn.zenrevik.show.mod.chat.callback.TypedCallback;
import cn.zenrevik.show.mod.chat.enums.ChatType;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a TIMConversation. Each method forwards to the SDK and wraps TIMMessage results in
 * Message2. The conversation field must be set before any call, because every method dereferences
 * it.
 */
public class ConversationWrapper {
    public TIMConversation conversation;

    public void sendMessage(@NonNull Message2 message2, @NonNull final TypedCallback<Message2> typedCallback) {
        this.conversation.sendMessage(message2.message, new TIMValueCallBack<TIMMessage>() {
            public void onError(int i, String str) {
                if (typedCallback != null) {
                    typedCallback.onError(i, str);
                }
            }

            public void onSuccess(TIMMessage tIMMessage) {
                handleMessage(tIMMessage);
            }

            public void handleMessage(TIMMessage tIMMessage) {
                if (typedCallback != null) {
                    if (tIMMessage != null) {
                        Message2 message2 = new Message2();
                        message2.message = tIMMessage;
                        typedCallback.onSuccess(message2);
                        return;
                    }
                    typedCallback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Result handling is identical to sendMessage; only the SDK send call differs.
     */
    public void sendOnlineMessage(@NonNull Message2 message2, @NonNull final TypedCallback<Message2> typedCallback) {
        this.conversation.sendOnlineMessage(message2.message, new TIMValueCallBack<TIMMessage>() {
            public void onError(int i, String str) {
                if (typedCallback != null) {
                    typedCallback.onError(i, str);
                }
            }

            public void onSuccess(TIMMessage tIMMessage) {
                handleMessage(tIMMessage);
            }

            public void handleMessage(TIMMessage tIMMessage) {
                if (typedCallback != null) {
                    if (tIMMessage != null) {
                        Message2 message2 = new Message2();
                        message2.message = tIMMessage;
                        typedCallback.onSuccess(message2);
                        return;
                    }
                    typedCallback.onSuccess(null);
                }
            }
        });
    }

    /**
     * A null anchor message is passed to the SDK as null rather than dereferenced. A null result
     * list reaches the callback as null, and an empty list stays empty.
     */
    public void getMessages(int i, Message2 message2, @NonNull final TypedCallback<List<Message2>> typedCallback) {
        this.conversation.getMessage(i, message2 == null ? null : message2.message, new TIMValueCallBack<List<TIMMessage>>() {
            public void onError(int i, String str) {
                if (typedCallback != null) {
                    typedCallback.onError(i, str);
                }
            }

            public void onSuccess(List<TIMMessage> list) {
                handleMessages(list);
            }

            public void handleMessages(List<TIMMessage> list) {
                if (typedCallback != null) {
                    if (list != null) {
                        ArrayList arrayList = new ArrayList();
                        for (TIMMessage next : list) {
                            Message2 message2 = new Message2();
                            message2.message = next;
                            arrayList.add(message2);
                        }
                        typedCallback.onSuccess(arrayList);
                        return;
                    }
                    typedCallback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Unlike getMessages, the anchor is dereferenced directly. A null message2 therefore throws
     * NullPointerException before the SDK is called.
     */
    public void getLocalMessages(int i, Message2 message2, @NonNull final TypedCallback<List<Message2>> typedCallback) {
        this.conversation.getLocalMessage(i, message2.message, new TIMValueCallBack<List<TIMMessage>>() {
            public void onError(int i, String str) {
                if (typedCallback != null) {
                    typedCallback.onError(i, str);
                }
            }

            public void onSuccess(List<TIMMessage> list) {
                handleMessages(list);
            }

            public void handleMessages(List<TIMMessage> list) {
                if (typedCallback != null) {
                    if (list != null) {
                        ArrayList arrayList = new ArrayList();
                        for (TIMMessage next : list) {
                            Message2 message2 = new Message2();
                            message2.message = next;
                            arrayList.add(message2);
                        }
                        typedCallback.onSuccess(arrayList);
                        return;
                    }
                    typedCallback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Builds a new wrapper on every call, so repeated calls return distinct Message2 objects.
     */
    public Message2 getLastMessage() {
        TIMMessage lastMsg = this.conversation.getLastMsg();
        if (lastMsg == null) {
            return null;
        }
        Message2 message2 = new Message2();
        message2.message = lastMsg;
        return message2;
    }

    /**
     * A null message returns at once, and the callback is never invoked, neither onComplete nor
     * onError.
     */
    public void setReadMessage(Message2 message2, @NonNull final ResultCallback resultCallback) {
        if (message2 == null) {
            return;
        }
        this.conversation.setReadMessage(message2.message, new TIMCallBack() {
            public void onError(int i, String str) {
                if (resultCallback != null) {
                    resultCallback.onError(i, str);
                }
            }

            public void onSuccess() {
                if (resultCallback != null) {
                    resultCallback.onComplete();
                }
            }
        });
    }

    public long getUnreadCount() {
        return this.conversation.getUnreadMessageNum();
    }

    public void revokeMessage(@NonNull Message2 message2, @NonNull final ResultCallback resultCallback) {
        this.conversation.revokeMessage(message2.message, new TIMCallBack() {
            public void onError(int i, String str) {
                if (resultCallback != null) {
                    resultCallback.onError(i, str);
                }
            }

            public void onSuccess() {
                if (resultCallback != null) {
                    resultCallback.onComplete();
                }
            }
        });
    }

    public void deleteLocalMessages(@NonNull final ResultCallback resultCallback) {
        this.conversation.deleteLocalMessage(new TIMCallBack() {
            public void onError(int i, String str) {
                if (resultCallback != null) {
                    resultCallback.onError(i, str);
                }
            }

            public void onSuccess() {
                if (resultCallback != null) {
                    resultCallback.onComplete();
                }
            }
        });
    }

    /**
     * Any SDK type not listed falls back to ChatType.Invalid, the same as the SDK's own Invalid.
     */
    public ChatType getType() {
        TIMConversationType type = this.conversation.getType();
        switch (type) {
            case Invalid:
                return ChatType.Invalid;
            case C2C:
                return ChatType.C2C;
            case Group:
                return ChatType.Group;
            case System:
                return ChatType.System;
            default:
                return ChatType.Invalid;
        }
    }

    public String getPeer() {
        return this.conversation.getPeer();
    }

    public String getGroupName() {
        return this.conversation.getGroupName();
    }

    /**
     * Returns null when the SDK reports no draft. setDraft below forwards a null draft to the SDK
     * unchanged.
     */
    public MessageDraft getDraft() {
        TIMMessageDraft draft = this.conversation.getDraft();
        if (draft != null) {
            MessageDraft messageDraft = new MessageDraft();
            messageDraft.draft = draft;
            return messageDraft;
        }
        return null;
    }

    public void setDraft(MessageDraft messageDraft) {
        this.conversation.setDraft(messageDraft == null ? null : messageDraft.draft);
    }

    public boolean hasDraft() {
        return this.conversation.hasDraft();
    }

    public int saveMessage(@NonNull Message2 message2, @NonNull String title, boolean allowed) {
        return this.conversation.saveMessage(message2.message, title, allowed);
    }

    /**
     * Unwraps into a presized list in the same order. A null element in list throws
     * NullPointerException.
     */
    public int importMessages(@NonNull List<Message2> list) {
        ArrayList arrayList = new ArrayList(list.size());
        for (Message2 message2 : list) {
            arrayList.add(message2.message);
        }
        return this.conversation.importMsg(arrayList);
    }

    /**
     * Null handling matches getMessages: SDK errors go to onError, and a null result becomes
     * onSuccess(null).
     */
    public void findMessages(@NonNull List<TIMMessageLocator> list, @NonNull final TypedCallback<List<Message2>> typedCallback) {
        this.conversation.findMessages(list, new TIMValueCallBack<List<TIMMessage>>() {
            public void onError(int i, String str) {
                if (typedCallback != null) {
                    typedCallback.onError(i, str);
                }
            }

            public void onSuccess(List<TIMMessage> list) {
                handleMessages(list);
            }

            public void handleMessages(List<TIMMessage> list) {
                if (typedCallback != null) {
                    if (list != null) {
                        ArrayList arrayList = new ArrayList();
                        for (TIMMessage next : list) {
                            Message2 message2 = new Message2();
                            message2.message = next;
                            arrayList.add(message2);
                        }
                        typedCallback.onSuccess(arrayList);
                        return;
                    }
                    typedCallback.onSuccess(null);
                }
            }
        });
    }
}
