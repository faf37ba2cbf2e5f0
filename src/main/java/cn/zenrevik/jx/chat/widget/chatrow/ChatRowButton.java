/*
 * Shows a one-line prompt row whose text depends on the message command: a true-love prompt, a
 * follow prompt, or the raw command string for any other command. The layout is inflated and the
 * text size applied during the ChatRow constructor, and bindContent runs on each bind.
 */
package cn.zenrevik.jx.chat.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.message.TrueLoveMessage;

public class ChatRowButton extends ChatRow{

	private TextView detailText;
	
	public ChatRowButton(Context context, ChatMessage message,
			int position, BaseAdapter adapter) {
		super(context, message, position, adapter);

	}

	@Override
	protected void inflateLayout() {
		inflater.inflate(R.layout.chat_list_item_button, this);
	}

	@Override
	protected void findViews() {
		detailText = (TextView) findViewById(R.id.detail_text);
		// A configured size of zero or less keeps the layout's own text size.
		if(textSize > 0){
			detailText.setTextSize(textUnit, textSize);
		}
	}

	@Override
	public void bindContent() {
		// getCmd() must not be null. For notifytruelovemsg the body must be a TrueLoveMessage, or
		// the cast throws.
		if(message.getCmd().equals("notifytruelovemsg")){
			TrueLoveMessage msg = (TrueLoveMessage)message.getBody();
			showTrueloveText(msg);
		}else if(message.getCmd().equals(ChatMessage.CMD_FOCUS_MSG)){
			showFollowText();
		}else{
			detailText.setText(message.getCmd());
		}
			
	}
	
	private void showFollowText(){	
		detailText.setText("关注主播,下次开播不迷路!");	
	}

	private void showTrueloveText(TrueLoveMessage trueLoveMessage) {
		// trueLove chooses between the start-task text and the invitation to join.
		if (trueLoveMessage.trueLove) {
			detailText.setText("今天开始真爱团任务");	
		} else {
			detailText.setText("喜欢主播就加入TA的真爱团");	
		}
	}

}
