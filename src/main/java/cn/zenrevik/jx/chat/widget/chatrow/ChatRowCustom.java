/*
 * Renders guide rows from the chat_list_item_guide layout. For the notifyinteractiveguidemsg
 * command, the GuideMessage body sets the avatar or true-love icon, the backgrounds, the content
 * text and the button label. Any other command only shows the command string as content. Views are
 * found during the ChatRow constructor, and bindGuide sets visibility and backgrounds in both of
 * its branches, so a reused row keeps none of its previous guide styling.
 */
package cn.zenrevik.jx.chat.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.message.GuideMessage;

import com.facebook.drawee.view.SimpleDraweeView;

public class ChatRowCustom extends ChatRow {

	private SimpleDraweeView guideAvatar;
	private ImageView trueloveIcon;
	private TextView contentText;
	private Button guideButton;
	private LinearLayout guideBg;

	public ChatRowCustom(Context context, ChatMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
		context2 = context;
	}

	@Override
	protected void inflateLayout() {
		inflater.inflate(R.layout.chat_list_item_guide, this);
	}

	@Override
	protected void findViews() {
		contentText = (TextView) findViewById(R.id.tv_content);
		guideButton = (Button) findViewById(R.id.btn_guide);
		// This is the same iv_user_img view that ChatRow binds as its avatar, so bindAvatar sets
		// it first and bindGuide then replaces its image and visibility.
		guideAvatar = (SimpleDraweeView) findViewById(R.id.iv_user_img);
		guideBg = (LinearLayout) findViewById(R.id.ll_guide_bg);
		trueloveIcon = (ImageView) findViewById(R.id.iv_truelove_img);
	}

	/**
	 * 绑定要展示的内容
	 */
	@Override
	public void bindContent() {
		// getCmd() must not be null, and for the guide command the body must be a GuideMessage, or
		// the cast throws.
		if (message.getCmd().equals("notifyinteractiveguidemsg")) {
			GuideMessage msg = (GuideMessage) message.getBody();
			bindGuide(msg);
		} else {
			contentText.setText(message.getCmd());
		}
	}
	private Context context2;

	/**
	 * 绑定引导关注信息到页面上
	 */
	private void bindGuide(GuideMessage msg) {
		// A guideType of 4 switches to the true-love styling, hiding the avatar and showing the
		// local icon; any other value shows msg.picture, with the default picture as placeholder.
		if (msg.guideType == 4) {
			guideAvatar.setVisibility(View.GONE);
			trueloveIcon.setVisibility(View.VISIBLE);
			trueloveIcon.setImageResource(R.drawable.kwjx_truelove_guide_icon);
			guideButton.setBackgroundResource(R.drawable.kwjx_truelove_guide_btn);// 按钮更新--背景
			guideBg.setBackgroundResource(R.drawable.kwjx_truelove_guide_bg);// 内容区域更新
		} else {
			guideAvatar.setVisibility(View.VISIBLE);
			trueloveIcon.setVisibility(View.GONE);
			guideAvatar.setImageURI(msg.picture, Integer.valueOf(R.drawable.chat_default_pic));
			guideButton.setBackgroundResource(R.drawable.kwjx_guide_btn_bg);// 按钮更新--背景
			guideBg.setBackgroundResource(R.drawable.kwjx_chat_list_guide_item_bg);// 内容区域更新
		}
		// Content and button text are set for both guide types.
		contentText.setText(msg.content);
		guideButton.setText(msg.buttonText);
	}

}
