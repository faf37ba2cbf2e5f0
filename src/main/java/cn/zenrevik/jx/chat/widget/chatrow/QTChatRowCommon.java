/*
 * Renders one chat row for channel chat, room-entry, gift and follow notices as styled text in a
 * single TextView. bindContent picks a binder from the message's command string and casts the body
 * to the matching message type. Each binder clears the builder it shares with ChatRow and appends
 * badge spans, name spans from userTag and targetTag, and plain text, then sets the result on the
 * view. bindContent needs findViews to have run first, since every path dereferences contentText.
 */
package cn.zenrevik.jx.chat.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.jx.base.util.EmojiSpanner;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.message.EnterRoomMessage;
import cn.zenrevik.jx.chat.message.FollowMessage;
import cn.zenrevik.jx.chat.message.GiftMessage;
import cn.zenrevik.jx.chat.message.UserPairMessage;

public class QTChatRowCommon extends ChatRow {

    /**
     * Pixel height of one sample glyph, measured once per row and passed to the emoji spanner; 0
     * means it has not been measured yet.
     */
    int textHeight = 0;

    public QTChatRowCommon(Context context, ChatMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private TextView contentText;


    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.chat_list_item_system, this);
    }

    @Override
    protected void findViews() {
        contentText = findViewById(R.id.tv_content);
        // The text size is overridden only when a positive size is configured; otherwise the size
        // from the layout stays.
        if (textSize > 0) {
            contentText.setTextSize(textUnit, textSize);
        }
    }

    @Override
    public void bindContent() {
        // The glyph is measured lazily on the first bind, because the paint is only available once
        // findViews has set contentText. If the measured height were 0, it would be measured again
        // on every bind.
        if (textHeight == 0) {
            Rect rect = new Rect();
            String test = "我";
            contentText.getPaint().getTextBounds(test, 0, test.length(), rect);
            textHeight = rect.height();
        }

        // Each branch casts the body to one type, so a body of another type throws
        // ClassCastException. A command with no branch is shown as its raw command string.
        if (message.getCmd().equals("channel")) {
            contentText.setTextColor(context.getResources().getColor(R.color.kwqt_r_0));
            // bindChannelMessage sets white at its end, so this colour only remains when the
            // binder returns early.
            bindChannelMessage((FollowMessage) message.getBody());
        } else if (message.getCmd().equals("notifyenter")) {
            contentText.setTextColor(context.getResources().getColor(R.color.white));
            bindEnterMessage((EnterRoomMessage) message.getBody());
        } else if (message.getCmd().equals("notifygift")) {
            contentText.setTextColor(context.getResources().getColor(R.color.rgbgift));
            bindGiftMessage((GiftMessage) message.getBody());
        } else if (message.getCmd().equals("notifyfocus")) {
            contentText.setTextColor(context.getResources().getColor(R.color.white));
            bindFocusMessage((UserPairMessage) message.getBody());
        } else {
            contentText.setTextColor(context.getResources().getColor(R.color.kwqt_r_0));
            contentText.setText(message.getCmd());
        }
    }

    /**
     * Builds "[badges]name: [@ target: ]text ". It returns without touching the view when the body
     * or its text is null, so the row keeps whatever text it showed before.
     */
    private void bindChannelMessage(FollowMessage followMessage) {
        if (followMessage == null || followMessage.value == null) {
            return;
        }
        builder.clear();
        String nickname = followMessage.nickname;
        String onlineStatus = followMessage.extra.getOnlineStatus();
        // The status read from extra is written back onto the message object, so later readers of
        // this message see it.
        followMessage.onlineStatus = onlineStatus;
        userTag.setUser(followMessage.userId, nickname, onlineStatus, nickWidth);
        userTag.setColor(context.getResources().getColor(R.color.kwqt_name_span_color));

        // When the online status is "1", the badge spans are left out and only the name span is
        // shown.
        if (!"1".equals(onlineStatus)) {
            SpannableString spans = buildSpans(followMessage.extra, contentText, allTags);
            if (spans != null) {
                builder.append(spans);
            }
        }
        builder.append(userTag.getSpan());
        builder.append(": ");

        if (!TextUtils.isEmpty(followMessage.toNickname)) {
            String userId = config.getAnchorId();
            // The target counts as the anchor only when the configured anchor id is non-empty and
            // equals toUserId. In that case it gets a fixed label, status "0", and no width limit.
            boolean is_anchor = StringUtils.isNotEmpty(userId) && userId.equals(followMessage.toUserId);
            if (!is_anchor) {
                String pay = followMessage.extra.getTargetStatus();
                targetTag.setUser(followMessage.toUserId, followMessage.toNickname, pay, nickWidth);
            } else {
                targetTag.setUser(followMessage.toUserId, "主播", "0");
            }
            targetTag.setColor(context.getResources().getColor(R.color.rgbsys));
            builder.append("@ ");
            builder.append(targetTag.getSpan());
            builder.append(": ");
        }
        // The message text gets a trailing space and is emoji-spanned using the glyph height
        // measured in bindContent.
        builder.append(EmojiSpanner.getInstance().spanEmojisWithView((followMessage.value + " "), context, textHeight, contentText));
        contentText.setTextColor(context.getResources().getColor(R.color.white));
        contentText.setText(builder);
    }

    private void bindEnterMessage(EnterRoomMessage enterMessage) {
        if (enterMessage == null || enterMessage.decodedNickname == null) {
            return;
        }

        builder.clear();
        String itemNickname = enterMessage.decodedNickname;
        String itemUserId = enterMessage.senderId;
        // The secret flag serves as the online status for both the name span and the badge and
        // colour checks below.
        String itemOnlineStatus = enterMessage.secretFlag;
        userTag.setUser(itemUserId, itemNickname, itemOnlineStatus, nickWidth);
        userTag.setColor(context.getResources().getColor(R.color.kwqt_name_span_color));

        if (!"1".equals(itemOnlineStatus)) {
            SpannableString spans = buildSpans(enterMessage.extra, contentText, allTags);
            if (spans != null) {
                builder.append(spans);
            }
        }
        builder.append(userTag.getSpan());
        builder.append(" 进入直播间");
        // The row is highlighted when the status is not "1" and either the helper returns a
        // positive level or carId is not "0". For example, status "0", level 0 and carId "12"
        // gives #ffd633. A null carId also counts as not "0", because TextUtils.equals returns
        // false. Status "1" always gives white.
        if (!"1".equals(itemOnlineStatus) && (AttrLevelHelper.getInstance().getLevel(enterMessage.extra.getLevel()) > 0
                || !TextUtils.equals("0", enterMessage.carId))) {
            contentText.setTextColor(Color.parseColor("#ffd633"));
        } else {
            contentText.setTextColor(Color.parseColor("#ffffff"));
        }
        contentText.setText(builder);
    }

    private void bindGiftMessage(GiftMessage giftMessage) {
        if (giftMessage == null || giftMessage.giftName == null) {
            return;
        }

        builder.clear();

        userTag.setColor(context.getResources().getColor(R.color.kwqt_name_span_color));
        userTag.setUser(giftMessage.userId, giftMessage.nickname, giftMessage.onlineStatus, nickWidth);

        if (!"1".equals(giftMessage.onlineStatus)) {
            SpannableString spans = buildSpans(giftMessage.extra, contentText, allTags);
            if (spans != null) {
                builder.append(spans);
            }
        }
        builder.append(userTag.getSpan());

        builder.append(" ");

        String myUserId = config.getAnchorId();
        // When the gift's target is the configured anchor, only the verb is appended and no target
        // name. Any other target gets a name span built with defaultStatus and no width limit.
        if (String.valueOf(giftMessage.targetId).equals(myUserId)) {
            builder.append("送出");
        } else {
            targetTag.setColor(context.getResources().getColor(R.color.rgbsys));
            targetTag.setUser(giftMessage.targetId, giftMessage.targetNickname, giftMessage.defaultStatus);
            builder.append("送给 ").append(targetTag.getSpan());
            builder.append(" ");
        }
        String message;

        // A non-empty graffiti field replaces the count, the gift name and the badge with one
        // fixed label.
        if (!TextUtils.isEmpty(giftMessage.graffiti)) {
            builder.append("涂鸦礼物");
        } else {
            // The concatenations bind before the +, so count 3 and name "Rose" give "3个Rose ". The
            // badge looked up by giftId then follows.
            message = giftMessage.count + "个".concat(giftMessage.giftName).concat(" ");
            builder.append(message);
            SpannableString spans = levelBadge(giftMessage.giftId, contentText);
            builder.append(spans);
        }
        contentText.setText(builder);
    }

    /**
     * The target is shown as the leading name with status "0". The badge spans are built without
     * the status check the other binders use, and the sender's nickname ends the line.
     */
    private void bindFocusMessage(UserPairMessage focusMessage) {
        if (focusMessage == null || focusMessage.targetNickname == null) {
            return;
        }
        builder.clear();
        String itemNickname = focusMessage.targetNickname;
        String itemUserId = focusMessage.targetId;
        userTag.setUser(itemUserId, itemNickname, "0");
        userTag.setColor(context.getResources().getColor(R.color.kwqt_name_span_color));

        SpannableString spans = buildSpans(focusMessage.extra, contentText, allTags);
        if (spans != null) {
            builder.append(spans);
        }
        builder.append(userTag.getSpan());

        builder.append(":我成为");
        builder.append(focusMessage.senderNickname + "的粉丝");
        contentText.setText(builder);
    }


}
