/*
 * A ListView that owns a ChatRecordAdapter and exposes message operations on it. setSession must
 * run first because it creates the adapter; until then the message, scroll and item-listener
 * methods do nothing. Appends trim the adapter's list once it exceeds 500 entries by removing the
 * oldest 200, then scroll depending on the call. onInterceptTouchEvent reports every event to one
 * listener and lets another claim the gesture at ACTION_DOWN.
 */
package cn.zenrevik.jx.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.zenrevik.jx.chat.adapter.ChatRecordAdapter;
import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.data.ChatRoomConfig;
import cn.zenrevik.jx.chat.widget.emoji.UserNameSpan;

import java.util.List;

/**
 * 纵向列表
 *
 * 职责：管理 ChatRecordAdapter，提供 setSession、appendMessage、scrollToBottom 等
 *       外观接口。超过 500 条时删去最早的 200 条 + 自动滑到底部。
 */
public class ChatListView extends ListView {
    /**
     * Kept so setSession can build the adapter with it.
     */
    private Context context;
    protected ChatRecordAdapter adapter;
    private TouchInterceptListener touchInterceptListener;
    private InterceptTouchListener interceptTouchListener;

    public ChatListView(Context context) {
        super(context);
        this.context = context;
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 设置会话：创建 adapter 并加载初始历史消息。
     */
    public void setSession(ChatRoomConfig config, List<ChatMessage> messages) {
        // Each call creates a new adapter, so a listener passed earlier through
        // setItemClickListener went to the old adapter.
        adapter = new ChatRecordAdapter(context, messages, this);
        setAdapter(adapter);
        // The config is applied after the adapter is attached, and the list then jumps to the
        // newest message.
        adapter.setRoomConfig(config);
        scrollToBottom();
    }

    /** 更新会话配置 */
    public void updateSession(ChatRoomConfig config) {
        if (adapter != null) {
            adapter.setRoomConfig(config);
        }
    }

    /** 追加单条消息 */
    public void appendMessage(ChatMessage message) {
        if (adapter != null) {
            adapter.addMessage(message);
            List<ChatMessage> list = adapter.getMessages();
            // With 501 messages, the oldest 200 are cleared through subList on the list
            // getMessages returns, leaving 301, and notifyDataSetChanged then redraws the rows.
            if (list.size() > 500) {
                list.subList(0, 200).clear();
                refreshAdapter();
            }

            // 消息来源与房间配置一致时才自动滚动到底部
            if (adapter.getRoomConfig() != null
                    && message.getBody() != null
                    && adapter.getRoomConfig().getIcon() != null
                    && adapter.getRoomConfig().getIcon().equals(message.getBody().userId)) {
                this.scrollToBottom();
            }
        }
    }

    /** 批量追加消息 */
    public void appendMessages(List<ChatMessage> messages) {
        if (adapter != null) {
            adapter.addMessages(messages);
            List<ChatMessage> list = adapter.getMessages();
            if (list.size() > 500) {
                list.subList(0, 200).clear();
                refreshAdapter();
            }
            // Unlike appendMessage, a batch append always scrolls to the bottom.
            this.scrollToBottom();
        }
    }

    /** 清空消息 */
    public void clearMessages() {
        if (adapter != null) {
            adapter.clearMessages();
        }
    }

    /** 滚动到底部 */
    public void scrollToBottom() {
        if (adapter != null) {
            // Selecting the last adapter position brings the newest message into view.
            setSelection(adapter.getCount() - 1);
        }
    }

    /** 刷新列表 */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The observer sees every event offered for interception, whether or not the list then
        // claims it.
        if (interceptTouchListener != null) {
            interceptTouchListener.onInterceptTouch(ev);
        }
        // Returning true at ACTION_DOWN sends the rest of the gesture to the list's own
        // onTouchEvent instead of to its rows.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && touchInterceptListener != null
                && touchInterceptListener.shouldIntercept()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setTouchInterceptListener(TouchInterceptListener listener) {
        touchInterceptListener = listener;
    }

    public void setOnInterceptTouchEventListener(InterceptTouchListener listener) {
        interceptTouchListener = listener;
    }

    /** 设置消息点击监听 */
    public void setItemClickListener(ItemClickListener listener) {
        // Before setSession there is no adapter, so a listener passed here is dropped.
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    /**
     * Queried on each ACTION_DOWN; returning true makes the list take the gesture from its
     * children.
     */
    public interface TouchInterceptListener {
        boolean shouldIntercept();
    }

    public interface InterceptTouchListener {
        void onInterceptTouch(MotionEvent ev);
    }

    public interface ItemClickListener {
        boolean onMessageLongClick(ChatMessage message);
        void onMessageClick(ChatMessage message);
        void onAvatarClick(ChatMessage message);
        void onNameClick(UserNameSpan span);
        void onNameLongClick(UserNameSpan span);
    }
}
