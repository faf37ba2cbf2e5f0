/*
 * Feeds a ListView from a list of ChatMessage objects owned by the caller. The list is stored as
 * given, so addMessage, addMessages and clearMessages change the caller's list and then notify the
 * view. Each row is built by a ChatRowFactory picked by message type and stored as the row's tag.
 * Every getView call, for new and recycled rows alike, binds the current message and listener
 * through that factory. A null list gives a count of zero and makes the mutators do nothing.
 */
package cn.zenrevik.jx.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.data.ChatRoomConfig;
import cn.zenrevik.jx.chat.widget.ChatListView;
import cn.zenrevik.jx.chat.widget.factory.ButtonRowFactory;
import cn.zenrevik.jx.chat.widget.factory.ChatRowFactory;
import cn.zenrevik.jx.chat.widget.factory.CommonRowFactory;
import cn.zenrevik.jx.chat.widget.factory.EntryRowFactory;
import cn.zenrevik.jx.chat.widget.factory.SystemRowFactory;

import java.util.List;

import org.json.JSONObject;

public class ChatRecordAdapter extends BaseAdapter {
    private static final String TAG = "ChatRecordAdapter";
    /**
     * These are the row type ids given to the ListView; they must stay below getViewTypeCount(),
     * which is six.
     */
    private static final int VIEW_TYPE_COMMON = 0;
    private static final int VIEW_TYPE_SYSTEM = VIEW_TYPE_COMMON + 1;
    private static final int VIEW_TYPE_ENTRY = VIEW_TYPE_COMMON + 2;
    private static final int VIEW_TYPE_ENTRY_VIP = VIEW_TYPE_COMMON + 3;
    private static final int VIEW_TYPE_BUTTON = VIEW_TYPE_COMMON + 4;
    private static final int VIEW_TYPE_GUIDE = VIEW_TYPE_COMMON + 5;
    private Context context;
    private List<ChatMessage> messages = null;
    private ListView listView;
    private ChatListView.ItemClickListener listener;
    private ChatRoomConfig roomConfig;

    public ChatRoomConfig getRoomConfig() {
        return roomConfig;
    }

    public void setRoomConfig(ChatRoomConfig roomConfig) {
        this.roomConfig = roomConfig;
    }

    public ChatRecordAdapter(Context context, List<ChatMessage> messages, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.messages = messages;
    }

    public ChatMessage getMessage(int index) {
        // Only the upper bound is checked; an index past the end gives null rather than an
        // exception.
        if (messages != null && index < messages.size()) {
            return messages.get(index);
        }
        return null;
    }

    public void addMessage(ChatMessage message) {
        if (messages != null) {
            messages.add(message);
            notifyDataSetChanged();
        }
    }

    public void addMessages(List<ChatMessage> msgs) {
        if (messages != null) {
            messages.addAll(msgs);
            notifyDataSetChanged();
        }
    }

    public void clearMessages() {
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id follows its place in the list, not its message.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Six, one per MessageType value, matching the six type ids above.
        return ChatMessage.MessageType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage item = getMessage(position);
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView keeps such rows out of its
        // recycling.
        if (item == null) {
            return -1;
        }
        if (item.getMessageType() == ChatMessage.MessageType.COMMON) {
            return VIEW_TYPE_COMMON;
        } else if (item.getMessageType() == ChatMessage.MessageType.SYSTEM) {
            return VIEW_TYPE_SYSTEM;
        } else if (item.getMessageType() == ChatMessage.MessageType.ENTRY) {
            return VIEW_TYPE_ENTRY;
        } else if (item.getMessageType() == ChatMessage.MessageType.BUTTON)
            return VIEW_TYPE_BUTTON;
        // ENTRYVIP and GUIDE messages also end up here and get -1.
        return -1;
    }

    protected ChatRowFactory createRow(ChatMessage chatMsg, final int position) {
        ChatRowFactory item = null;
        // Only COMMON, SYSTEM, BUTTON and ENTRY have a factory; any other type returns null.
        switch (chatMsg.getMessageType()) {
            case COMMON:
                item = new CommonRowFactory();
                break;
            case SYSTEM:
                item = new SystemRowFactory();
                break;
            case BUTTON:
                item = new ButtonRowFactory();
                break;
            case ENTRY:
                item = new EntryRowFactory();
                break;

        }
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage msg = getMessage(position);
        if (msg == null) {
            msg = new ChatMessage();
            msg.setJson(new JSONObject());
        }
        ChatRowFactory rowImpl = null;
        View row = null;
        if (convertView == null) {
            rowImpl = createRow(msg, position);
            row = rowImpl.buildRow(context, msg, position, this);
            row.setTag(rowImpl);
        } else {
            // The ListView hands back only a view of the same type, so the tag holds a factory of
            // the matching kind.
            rowImpl = (ChatRowFactory) convertView.getTag();
            row = convertView;
        }
        // Binding on both paths lets a recycled row show the new message and pick up a listener
        // set after the row was built.
        rowImpl.bind(msg, position, listener);
        return row;
    }

    public void setListener(ChatListView.ItemClickListener listener) {
        this.listener = listener;
    }
}
