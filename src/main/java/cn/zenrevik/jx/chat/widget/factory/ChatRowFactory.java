/*
 * Pairs each factory with the one row it creates. buildRow calls the subclass newRow hook and
 * remembers the row together with its context and adapter. bind forwards a message, position and
 * listener to that row's setUpView. bind must follow buildRow, because row is null before it, and
 * building again replaces the remembered row, so later binds go to the newest one.
 */
package cn.zenrevik.jx.chat.widget.factory;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.widget.ChatListView;
import cn.zenrevik.jx.chat.widget.chatrow.ChatRow;

public abstract class ChatRowFactory {

	private ChatRow row;
	private Context context;
	private BaseAdapter adapter;
	private ChatMessage message;
	private int position;

	protected abstract ChatRow newRow(Context context,ChatMessage message, 
			int position, BaseAdapter adapter);
	
	public ChatRow buildRow(Context context,ChatMessage message, 
			int position,BaseAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
		this.row = newRow(context,message, position, adapter);
		return row;
	}

	public void bind(ChatMessage message,
			int position,ChatListView.ItemClickListener listener) {
		this.message = message;
		this.position = position;
		// message and position are recorded for the getters before the row is bound.
		row.setUpView(this.message,position, listener);
	}

	protected ChatRow getRow() {
		return row;
	}

	protected Context getContext(){
		return context;
	}
	
	protected BaseAdapter getAdapter(){
		return adapter;
	}
	
	protected ChatMessage getMessage(){
		return message;
	}
	
	protected int getPosition(){
		return position;
	}
	
}
