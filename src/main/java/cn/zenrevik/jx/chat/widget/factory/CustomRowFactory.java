/*
 * Creates ChatRowCustom guide rows through the newRow hook; ChatRowFactory.buildRow stores the
 * row, and bind then calls its setUpView.
 */
package cn.zenrevik.jx.chat.widget.factory;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.widget.chatrow.ChatRow;
import cn.zenrevik.jx.chat.widget.chatrow.ChatRowCustom;

public class CustomRowFactory extends ChatRowFactory{

	@Override
	protected ChatRow newRow(Context context, ChatMessage message, int position, BaseAdapter adapter) {
		return new ChatRowCustom(context, message, position, adapter);
	}

}
