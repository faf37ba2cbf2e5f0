/*
 * Renders an enter-room notice: the sender's identity icons, a clickable nickname span, and car
 * text, followed by a frame animation in the car image view. The body must be an EnterRoomMessage.
 * bindEntry reuses ChatRow's shared builder and userTag span, clearing the builder first so that
 * text from the previously bound message does not remain.
 */
package cn.zenrevik.jx.chat.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.message.EnterRoomMessage;
import cn.zenrevik.jx.chat.widget.animation.FrameAnimationHelper;

import com.facebook.drawee.view.SimpleDraweeView;

public class ChatRowEntry extends ChatRow{

	private TextView enterText;
	private SimpleDraweeView carImage;
	
	public ChatRowEntry(Context context, ChatMessage message,
			int position, BaseAdapter adapter) {
		super(context, message, position, adapter);

	}

	@Override
	protected void inflateLayout() {
		inflater.inflate(R.layout.chat_list_item_entry, this);
	}

	@Override
	protected void findViews() {
		enterText = (TextView) findViewById(R.id.enter_text);
		carImage = (SimpleDraweeView) findViewById(R.id.car_img);
		if(textSize > 0){
			enterText.setTextSize(textUnit, textSize);
		}
	}

	@Override
	public void bindContent() {
		EnterRoomMessage msg = (EnterRoomMessage)message.getBody();
		bindEntry(msg, position);
	}

	private void bindEntry(EnterRoomMessage entry, int position) {
		// A missing body or decoded nickname returns at once, leaving the previous text and car
		// image in place.
		if (entry == null || entry.decodedNickname == null) {
			return;
		}
		// Needed because the builder is shared across binds of this row.
		builder.clear();
		String nickname = null;
		String userId = null;
		nickname = entry.decodedNickname;
		userId = entry.senderId;
		userTag.setColor(Color.parseColor(""));
		// userTag is updated in place, so one span object serves every bind of this row; nickWidth
		// comes from the room config read in the constructor.
		userTag.setUser(userId, nickname, entry.secretFlag, nickWidth);
		builder.append("");
		// allTags requests every identity marker; a null result, when onlineStatus is "1" or extra
		// is null, just adds nothing.
		SpannableString vipBuilder = buildSpans(entry.extra, enterText, allTags);
		if (vipBuilder != null) {
			builder.append(vipBuilder);
		}
		builder.append(userTag.getSpan()).append(": ");
		String prefix = "";
		// The car name is the default suffix; two specific car ids replace both prefix and suffix.
		String suffix = entry.carName;
		// 添加车身名
		if ("6701".equals(entry.carId)) {
			prefix = "";
			suffix = "";
		} else if ("6702".equals(entry.carId)) {
			prefix = "";
			suffix = "";
		}
		builder.append(prefix + " " + suffix + "");
		builder.append(" ");
		enterText.setText(builder);
		// The animation helper receives the position along with the entry and the target view.
		FrameAnimationHelper.show(context, entry, carImage, position);
	}

}
