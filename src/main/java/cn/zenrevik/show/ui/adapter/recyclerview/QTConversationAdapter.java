package cn.zenrevik.show.ui.adapter.recyclerview;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.EmojiSpanner;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.chat.enums.ElemType;
import cn.zenrevik.show.mod.im.element.CustomElement;
import cn.zenrevik.show.mod.im.element.TextElement;
import cn.zenrevik.show.mod.im.model.ConversationItem;
import cn.zenrevik.show.mod.im.model.ConversationWrapper;
import cn.zenrevik.show.mod.im.model.MessageElemWrapper;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.utils.TimeFormatter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists conversations for the chat list, with an optional recommended singer pinned as row 0 ahead
 * of all conversations. Both row kinds store a user id string under tag_first on their root view,
 * and the shared listeners read it back.
 */
public class QTConversationAdapter extends RecyclerView.Adapter {
    private List<ConversationItem> messages;
    private Singer recommendSinger;
    private ClickInterceptor interceptor;
    private LongClickHandler longClickHandler;
    /**
     * Room owner's id as a string, read once in the constructor. It is null when no room was
     * current then, so every equals check against it is false.
     */
    private String ownerId;

    /**
     * The owner id is fixed here; a later room change is not picked up by this adapter instance.
     */
    public QTConversationAdapter() {
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
            ownerId = roomInfo.getOwnerInfo().getId().toString();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the recommend row only while a singer is set. View type 1 is the recommend
        // layout and 0 is a conversation.
        if (recommendSinger != null && position == 0) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new RecommendSingerwHolder(View.inflate(viewGroup.getContext(), R.layout.kwqt_chat_recommed_singer, null));
        } else {
            return new ViewHolder(View.inflate(viewGroup.getContext(), R.layout.kwqt_chat_conversation, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        //1、赋值 getItemViewType确定显示的数据
        //2、实现Holder中控件赋值逻辑
        if (viewHolder instanceof RecommendSingerwHolder) {
            RecommendSingerwHolder holder = (RecommendSingerwHolder) viewHolder;
            // Stored as a string because both listeners only act on String tags, so a click on
            // this row opens a chat with the singer.
            holder.rootView.setTag(R.id.tag_first, recommendSinger.getId() + "");
            String nick = recommendSinger.getName();
            // Falls back to the numeric id when the singer has no name.
            if (TextUtils.isEmpty(nick)) {
                holder.nameView.setText(recommendSinger.getId().toString());
            } else {
                holder.nameView.setText(recommendSinger.getName());
            }
            holder.lastMsgView.setText("我是主播，喜欢我就跟我聊天吧！");
            ImageLoader.loadImage(holder.avatarView, recommendSinger.getPic());
        } else if (viewHolder instanceof ViewHolder) {
            int position;
            // Shift past the recommend slot: with a singer set, adapter position 3 maps to
            // messages index 2.
            if (recommendSinger != null) {//有一个推荐位
                position = i - 1;
            } else {
                position = i;
            }
            ConversationItem conversationItem = messages.get(position);
            ViewHolder holder = (ViewHolder) viewHolder;
            ConversationWrapper conversation = conversationItem.conversation;
            // The peer id drives click and long-click handling for this row.
            holder.rootView.setTag(R.id.tag_first, conversationItem.conversation.getPeer());
            SpannableStringBuilder builder = new SpannableStringBuilder();
            //优先刷写草稿
            if (conversationItem.conversation.getDraft() != null) {
                for (MessageElemWrapper elem : conversationItem.conversation.getDraft().getElements()) {
                    if (elem.getType() == ElemType.Text) {
                        builder.append(((TextElement) elem).getText());
                    }
                }
            }
            // A draft of only whitespace counts as no draft, so the last message is shown instead,
            // without the draft prefix.
            if (TextUtils.isEmpty(builder.toString().trim())) {
                if (conversation.getLastMessage() != null) {
                    for (int j = 0; j < conversation.getLastMessage().getElementCount(); j++) {
                        MessageElemWrapper messageElemWrapper = conversation.getLastMessage().getElement(j);
                        // Image and sound become fixed labels; element types not listed add
                        // nothing.
                        switch (messageElemWrapper.getType()) {
                            case Text:
                                builder.append(((TextElement) messageElemWrapper).getText());
                                break;
                            case Image:
                                builder.append("[图片]");
                                break;
                            case Sound:
                                builder.append("[语音消息]");
                                break;
                            case Custom:
                                String showTxt;
                                CustomElement customElement = (CustomElement) messageElemWrapper;
                                String text = customElement.getDesc();
                                String strData = new String(customElement.getData());
                                // A non-empty description wins and the JSON payload is not parsed.
                                if (StringUtils.isNotEmpty(text)) {
                                    builder.append(text);
                                    break;
                                }
                                try {
                                    JSONObject objdata = new JSONObject(strData);
                                    int showType = objdata.optInt("showType", 0);
                                    // showType is 0 when missing, which falls to the default
                                    // "官方消息" label.
                                    switch (showType) {
                                        case 100:
                                            // 此类型不显示内容
                                            break;
                                        case 101: {
                                            String extStr = objdata.optString("ext");
                                            // ext is itself a JSON string inside the payload; if
                                            // it fails to parse, the catch below appends the
                                            // generic label.
                                            JSONObject ext = new JSONObject(extStr);
                                            String shareName = ext.optString("shareName");
                                            if (TextUtils.isEmpty(shareName)) {
                                                shareName = "主播";
                                            }
                                            showTxt = "[分享]" + shareName + "开播啦，来一起聊天~";
                                            builder.append(showTxt);
                                            break;
                                        }
                                        default: {
                                            showTxt = "官方消息";
                                            builder.append(showTxt);
                                            break;
                                        }
                                    }
                                } catch (JSONException ex) {
                                    // Any malformed payload falls back to the same label as an
                                    // unknown showType.
                                    ex.printStackTrace();
                                    showTxt = "官方消息";
                                    builder.append(showTxt);
                                }
                                break;
                        }
                    }
                }
            } else {
                SpannableStringBuilder drafts = new SpannableStringBuilder();
                //加入颜色高亮的草稿两个字
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                drafts.append("[草稿]");
                drafts.append(builder);
                // The span covers only the four characters of the "[草稿]" prefix (indices 0 to 4),
                // so the draft text keeps the default colour.
                drafts.setSpan(redSpan, 0, "[草稿]".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder = drafts;
            }
            EmojiSpanner.getInstance().setEmojiText(holder.lastMsgView, builder);
            if (conversation.getLastMessage() != null) {
                // The timestamp is in seconds. Multiplying by 1000L gives milliseconds in long
                // arithmetic, e.g. 1,500 s becomes 1,500,000 ms.
                String lastMsgTime = TimeFormatter.formatTimestamp(conversation.getLastMessage().getTimestamp() * 1000L);
                holder.timeView.setText(lastMsgTime);
            }
            //头像或id
            if (conversationItem.profile != null) {
                // The owner's row shows the private message marker in place of the time.
                boolean isOwn = conversationItem.profile.getIdentifier().equals(ownerId);
                if (isOwn) {
                    holder.priMsgView.setVisibility(View.VISIBLE);
                    holder.timeView.setVisibility(View.GONE);
                } else {
                    holder.priMsgView.setVisibility(View.GONE);
                    holder.timeView.setVisibility(View.VISIBLE);
                }
                String nick = conversationItem.profile.getNickName();
                // An empty nickname falls back to the profile id.
                if (TextUtils.isEmpty(nick)) {
                    holder.nameView.setText(conversationItem.profile.getIdentifier());
                } else {
                    holder.nameView.setText(conversationItem.profile.getNickName());
                }
                ImageLoader.loadImage(holder.avatarView, conversationItem.profile.getFaceUrl());
                //获取数量显示
            }

            // The badge is capped: 150 shows "99+", 99 shows "99", and zero or less hides it.
            if (conversation.getUnreadCount() > 0) {
                if (conversation.getUnreadCount() > 99) {
                    holder.unreadView.setText("99+");
                } else {
                    holder.unreadView.setText(conversation.getUnreadCount() + "");
                }
                holder.unreadView.setVisibility(View.VISIBLE);
            } else {
                holder.unreadView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the recommend slot: 5 conversations plus a singer gives 6 rows.
        int num = messages == null ? 0 : messages.size();
        num = recommendSinger != null ? num + 1 : num;
        return num;
    }

    /**
     * The list is held by reference, so callers must notify the adapter after changing it.
     */
    public void setMessages(List<ConversationItem> messages) {
        this.messages = messages;
    }

    public List<ConversationItem> getMessages() {
        return messages;
    }

    public void setRecommendSinger(Singer recommend) {
        this.recommendSinger = recommend;
    }

    public Singer getRecommendSinger() {
        return recommendSinger;
    }

    public void setClickInterceptor(ClickInterceptor value) {
        interceptor = value;
    }

    /**
     * Lets the host handle a row click itself; returning true stops the chat screen from opening.
     */
    public interface ClickInterceptor {
        boolean intercept(String userId);
    }

    /**
     * Recommend row: it has a click listener but no long-click listener.
     */
    public class RecommendSingerwHolder extends RecyclerView.ViewHolder {
        View rootView;
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView timeView;
        TextView lastMsgView;

        RecommendSingerwHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = itemView.findViewById(R.id.iv_user_head);
            nameView = itemView.findViewById(R.id.tv_user_name);
            lastMsgView = itemView.findViewById(R.id.tv_last_msg);
            timeView = itemView.findViewById(R.id.tv_last_msg_time);
            rootView.setOnClickListener(clickListener);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        SimpleDraweeView avatarView;
        TextView nameView, lastMsgView, unreadView, timeView;
        View priMsgView;

        ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = itemView.findViewById(R.id.iv_user_head);
            nameView = itemView.findViewById(R.id.tv_user_name);
            lastMsgView = itemView.findViewById(R.id.tv_last_msg);
            unreadView = itemView.findViewById(R.id.tv_unread_num);
            timeView = itemView.findViewById(R.id.tv_last_msg_time);
            priMsgView = itemView.findViewById(R.id.tv_primsg);
            rootView.setOnLongClickListener(longClickListener);
            rootView.setOnClickListener(clickListener);
        }
    }

    /**
     * 长按处理事件回调
     */
    public void setLongClickHandler(LongClickHandler longClickHandler) {
        this.longClickHandler = longClickHandler;
    }

    /**
     * 长按处理事件回调
     */
    public interface LongClickHandler {
        boolean handleLongClick(View v);
    }

    /**
     * A long press on the owner's row is ignored; any other peer is passed to the handler. Both
     * paths return false, so the long press is never reported as consumed.
     */
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getTag(R.id.tag_first) instanceof String) {
                String userId = (String) v.getTag(R.id.tag_first);
                if (userId.equals(ownerId)) {
                    return false;
                } else {
                    if (longClickHandler != null) { //长按其他人
                        longClickHandler.handleLongClick(v);
                    }
                }
            }
            return false;
        }

    };
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any row click needs a logged-in user; otherwise the logout dialog is shown and
            // nothing else happens.
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                LiveDialogs.logout();
                return;
            }


            // Rows whose tag is not a string do nothing.
            if (v.getTag(R.id.tag_first) instanceof String) {
                String userId = (String) v.getTag(R.id.tag_first);
                if (interceptor != null) {
                    if (interceptor.intercept(userId)) {
                        return;
                    }
                }

                JumpUtils.showChat(userId);
            }

        }
    };
}
