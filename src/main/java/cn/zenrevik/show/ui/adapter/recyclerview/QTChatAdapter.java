/*
 * Binds a list of chat messages to a RecyclerView, using a right-hand bubble layout for the
 * current user's messages and a left-hand one for the other party. For each row, onBindViewHolder
 * walks the message's elements, gathers text, image size, sound and share-room data, and then
 * shows or hides every optional view. Click listeners on the holders open a profile, an image
 * gallery built from every message, or a push-message jump, or they start and stop voice playback.
 * The playingMessage field is shared by binding, the click handler and the download and playback
 * callbacks, and it decides which row shows the animated sound icon.
 */
package cn.zenrevik.show.ui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.EmojiSpanner;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.res.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.mod.chat.callback.ResultCallback;
import cn.zenrevik.show.mod.im.model.ImageInfo2;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.im.model.MessageElemWrapper;
import cn.zenrevik.show.mod.im.model.PushMessage2;
import cn.zenrevik.show.mod.im.model.UserProfile;
import cn.zenrevik.show.mod.im.element.CustomElement;
import cn.zenrevik.show.mod.im.element.FaceElement;
import cn.zenrevik.show.mod.im.element.ImageElement;
import cn.zenrevik.show.mod.im.element.SoundElement;
import cn.zenrevik.show.mod.im.element.TextElement;
import cn.zenrevik.show.mod.chat.enums.ElemType;
import cn.zenrevik.show.mod.chat.enums.ImageSize;
import cn.zenrevik.show.mod.chat.enums.MessageStatus;
import cn.zenrevik.show.mod.player.Player;
import cn.zenrevik.show.ui.fragment.prichat.PriChatSoundPlayer;
import cn.zenrevik.show.ui.fragment.prichat.ShowOverallFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.TimeFormatter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class QTChatAdapter extends RecyclerView.Adapter {
    private static final String TAG = QTChatAdapter.class.getName();

    /**
     * Rows are kept in display order, so index 0 is the top row. The add and prepend methods
     * change this list without notifying the adapter.
     */
    private LinkedList<Message2> messages = new LinkedList<>();
    /**
     * Read once in the constructor, and only when a user is logged in. Otherwise it stays null,
     * and self rows load a null avatar URL.
     */
    private String myPicUrl;
    /**
     * The other party's profile, set through setUserInfo. Until it is set, rows from the other
     * party keep whatever avatar the recycled holder last showed.
     */
    private UserProfile userInfo;
    private Context context;
    /**
     * The message whose voice clip is playing or loading. It is null when nothing plays. Binding
     * compares each row against it with equals to choose the animated or the static sound icon.
     */
    private Message2 playingMessage;
    /**
     * Zero means the value has not been measured yet. The first bind measures it once and then
     * caches it for all holders.
     */
    private int textHeight;

    public QTChatAdapter(Context context) {
        this.context = context;
        // The avatar URL is captured only here. A login that happens after the adapter is built
        // does not update it.
        if (RoomManager.getUserInfoMgr().isLogin()) {
            myPicUrl = RoomManager.getUserInfoMgr().getLoginInfo().getPic();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Only TYPE_SELF gets the right layout. Every other value, including unexpected ones,
        // falls through to the left layout.
        switch (viewType) {
            case ChatViewHolder.TYPE_SELF:
                return new RightViewHolder(View.inflate(context, R.layout.kwqt_pri_chat_right, null));

            case ChatViewHolder.TYPE_OTHER:
            default:
                return new LeftViewHolder(View.inflate(context, R.layout.kwqt_pri_chat_left, null));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Message2 message = messages.get(position);
        // The sender id is compared with the current user's id. For example, a sender equal to the
        // logged-in id gives TYPE_SELF (0), and any other id gives TYPE_OTHER (1). getSender()
        // must not be null.
        return !message.getSender().equals(RoomManager.getUserInfoMgr().getCurrentUserId()) ? ChatViewHolder.TYPE_OTHER : ChatViewHolder.TYPE_SELF;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The status is read before the elements are walked and is used only at the end to show
        // the send-failure marker.
        Message2 message = messages.get(position);
        MessageStatus messageStatus = message.getStatus();
        if (viewHolder instanceof ChatViewHolder) {
            // The text of all text, face, sound and custom elements is appended into this one
            // builder, in element order, and it becomes the bubble text or the time-line text.
            SpannableStringBuilder content = new SpannableStringBuilder();
            // The avatar comes from the message's own isSelf flag, while the layout came from
            // comparing ids in getItemViewType. The tag holds the user id that the avatar click
            // handler reads.
            if (message.isSelf()) {
                ImageLoader.loadImage(((ChatViewHolder) viewHolder).userHead, myPicUrl);
                ((ChatViewHolder) viewHolder).userHead.setTag(RoomManager.getUserInfoMgr().getCurrentUserId());
            } else if (userInfo != null) {
                ImageLoader.loadImage(((ChatViewHolder) viewHolder).userHead, userInfo.getFaceUrl());
                ((ChatViewHolder) viewHolder).userHead.setTag(userInfo.getIdentifier());
            }
            // These values collect the state across all elements. If a message has several image
            // elements, the last one decides the size and the URL.
            long width = 0;
            long height = 0;
            String imgUrl = null;
            String detailUrl = null;
            boolean hasImage = false;
            boolean hasSound = false;
            boolean hasCustomText = false;
            boolean hasShareRoom = false;
            boolean hasUnKnown = false;
            for (int i = 0; i < message.getElementCount(); i++) {
                MessageElemWrapper element = message.getElement(i);
                switch (element.getType()) {
                    case Text:
                        content.append(((TextElement) element).getText());
                        break;

                    case Face:
                        FaceElement faceElement = (FaceElement) element;
                        // A face element adds its index as plain digits. EmojiSpanner later
                        // processes the whole builder.
                        content.append(String.valueOf(faceElement.getIndex()));
                        break;

                    case Sound:
                        SoundElement soundElement = (SoundElement) element;
                        long duration = soundElement.getDuration();
                        // Durations are capped at 60. For example, a 75-second clip shows as 60".
                        if (duration>60) {
                            duration = 60;
                        }
                        // The padding spaces go on the side where the sound icon sits: after the
                        // number in right rows and before it in left rows.
                        if (viewHolder instanceof RightViewHolder) {
                            content.append(duration + "\"" + "    ");
                        } else {
                            content.append("    " + duration+ "\"");
                        }
                        hasSound = true;
                        // The clip is fetched ahead of time during binding, so a later click can
                        // usually play a cached file.
                        downloadSound(soundElement);
                        break;

                    case Image:
                        ImageElement imgElement = (ImageElement) element;
                        // Only the thumbnail entry supplies the size and the URL, and the loop
                        // stops at the first one found.
                        for (ImageInfo2 imageInfo : imgElement.getImageList()) {
                            if (imageInfo.getType() == ImageSize.Thumb) {
                                width = imageInfo.getWidth();
                                height = imageInfo.getHeight();
                                imgUrl = imageInfo.getUrl();
                                break;
                            }
                        }
                        // A local file that still exists replaces the thumbnail URL, so a freshly
                        // sent image shows without a network fetch.
                        if (StringUtils.isNotEmpty(imgElement.getPath()) && new File(imgElement.getPath()).exists()) {
                            imgUrl = "file://" + imgElement.getPath();
                            // a locally cached image may lack its size, which is then read from the custom string "width,height"
                            if (width == 0 || height == 0) {
                                String str = message.getCustomStr();
                                if (StringUtils.isNotEmpty(str)) {
                                    String[] sizes = str.split(",");
                                    if (sizes.length == 2) {
                                        width = Integer.parseInt(sizes[0]);
                                        height = Integer.parseInt(sizes[1]);
                                    }
                                }
                            }
                        }
                        // The image is scaled to a fixed 170dp height and capped at 40% of the
                        // screen width. Assume dip2px(170)=510 and a screen width of 1080, so
                        // maxWidth=432. A 300x600 thumbnail gives width 255 and height 510. A
                        // 1200x600 thumbnail gives width 1020, which is over 432, so height
                        // becomes 510*432/1020=216 and width becomes 432.
                        long scaledHeight = DisplayUtils.dip2px(170);
                        int maxWidth = (int) (ScreenUtils.getScreenWidth() * 0.4f);
                        width = (long) ((float) (width * scaledHeight) / height);
                        if (width > maxWidth) {
                            height = (long) ((float) (scaledHeight * maxWidth) / width);
                            width = maxWidth;
                        } else {
                            height = scaledHeight;
                        }
                        hasImage = true;
                        break;

                    case Custom:
                        CustomElement customElement = (CustomElement) element;
                        // The payload is parsed from the data bytes first and from the ext bytes
                        // as a fallback. If neither parses, the element contributes nothing.
                        PushMessage2 pushMessage = PushMessage2.parse(new String(customElement.getData()));
                        if (pushMessage == null) {
                            pushMessage = PushMessage2.parse(new String(customElement.getExt()));
                        }
                        if (pushMessage == null) {
                            break;
                        }
                        // showType 1 is plain text with an optional link, 2 is a picture, 100 is
                        // text for the time line, and 101 is a shared room card. Any other value
                        // marks the row as unknown.
                        switch (pushMessage.showType) {
                            case 1:
                                content.append(pushMessage.messageContent);
                                if (pushMessage.jumpType > 0) {
                                    content.append(" 查看详情>>>");
                                    // Both spans cover exactly the appended suffix, which is
                                    // measured back from the end of the builder. detailSpan is one
                                    // shared instance, so its debounce applies across all rows.
                                    content.setSpan(detailSpan, content.length() - " 查看详情>>>".length(), content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    content.setSpan(new ForegroundColorSpan(Color.BLUE), content.length() - " 查看详情>>>".length(), content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                break;

                            case 2:
                                imgUrl = pushMessage.pic;
                                long picWidth = pushMessage.picWidth;
                                long picHeight = pushMessage.picHeight;
                                // This uses the same 170dp height and 40% width cap as image
                                // elements. Here height is preset, so a picture narrower than the
                                // cap keeps the full 170dp height.
                                height = DisplayUtils.dip2px(170);
                                maxWidth = (int) (ScreenUtils.getScreenWidth() * 0.4f);
                                width = (long) ((float) (picWidth * height) / picHeight);
                                if (width > maxWidth) {
                                    height = (long) ((float) (height * maxWidth) / width);
                                    width = maxWidth;
                                }
                                // A non-empty jump value makes the left layout show its detail
                                // view under the picture.
                                detailUrl = pushMessage.jumpValue;
                                hasImage = true;
                                break;

                            case 100:
                                content.append(pushMessage.messageContent);
                                hasCustomText = true;
                                break;

                            case 101:
                                // The card views are filled here, but shareRoomLayout is shown
                                // only after the loop, through hasShareRoom.
                                ChatViewHolder textViewHolder = (ChatViewHolder) viewHolder;
                                textViewHolder.singerName.setText(pushMessage.shareName);
                                textViewHolder.singerUid.setText("情天号: " + pushMessage.shareUid + "");
                                textViewHolder.shareContent.setText(pushMessage.content);
                                ImageLoader.loadImage(textViewHolder.singerHead, pushMessage.sharePic, R.drawable.kwqt_def_user_icon);
                                hasShareRoom = true;
                                break;

                            default:
                                //unknown type
                                hasUnKnown = true;
                                break;
                        }
                        break;

                    default:
                        //unknown type
                        hasUnKnown = true;
                        break;
                }
            }
            // The height of the glyph bounds for one character, measured from the first bound
            // holder's text paint.
            if (textHeight == 0) {
                Rect rect = new Rect();
                ((ChatViewHolder) viewHolder).contentText.getPaint().getTextBounds("国", 0, 1, rect);
                textHeight = rect.height();
            }
            // Every optional view is explicitly shown or hidden below, because holders are
            // recycled and would otherwise keep the previous row's state.
            if (hasImage && StringUtils.isNotEmpty(imgUrl)) {
                ((ChatViewHolder) viewHolder).imageMsg.setTag(R.id.tag_first, message);
                ((ChatViewHolder) viewHolder).imageMsg.setVisibility(View.VISIBLE);
                ((ChatViewHolder) viewHolder).imageMsg.setMinimumWidth((int) width);
                ((ChatViewHolder) viewHolder).imageMsg.setMinimumHeight((int) height);
                // The minimum sizes computed above reserve the scaled box while the image loads.
                // The drawable argument is passed as the image resource.
                ImageLoader.loadImage(((ChatViewHolder) viewHolder).imageMsg, imgUrl, R.drawable.kwqt_chat_send_from_pics);
                // Only the left layout has a detail view. Its tag carries the message that
                // onMessageClick reads through the shared detail listener.
                if (viewHolder instanceof LeftViewHolder) {
                    if (TextUtils.isEmpty(detailUrl)) {
                        ((LeftViewHolder) viewHolder).detailView.setVisibility(View.GONE);
                    } else {
                        ((LeftViewHolder) viewHolder).detailView.setVisibility(View.VISIBLE);
                        ((LeftViewHolder) viewHolder).detailView.setTag(R.id.tag_first, message);
                    }
                }
            } else {
                ((ChatViewHolder) viewHolder).imageMsg.setVisibility(View.GONE);
                if (viewHolder instanceof LeftViewHolder) {
                    ((LeftViewHolder) viewHolder).detailView.setVisibility(View.GONE);
                }
            }
            // A row shows the wave animation only while it equals playingMessage. Every click and
            // playback callback calls notifyItemChanged, and that rebind is how the icon changes.
            if (hasSound) {
                if (message.equals(playingMessage)) {
                    ((ChatViewHolder) viewHolder).soundIcon.setImageResource(R.drawable.kwqt_sound_wave_anim);
                    ((AnimationDrawable) ((ChatViewHolder) viewHolder).soundIcon.getDrawable()).start();
                } else {
                    ((ChatViewHolder) viewHolder).soundIcon.setImageResource(R.drawable.kwqt_sound_wave_3);
                }
                ((ChatViewHolder) viewHolder).soundIcon.setVisibility(View.VISIBLE);
                ((ChatViewHolder) viewHolder).contentText.setTag(R.id.tag_first, message);
            } else {
                ((ChatViewHolder) viewHolder).soundIcon.setVisibility(View.GONE);
            }

            // Custom time-line text never appears in the bubble, because it is routed to timeText
            // below.
            if (!hasCustomText && StringUtils.isNotEmpty(content.toString())) {
                ((ChatViewHolder) viewHolder).contentText.setMovementMethod(LinkMovementMethod.getInstance());
                ((ChatViewHolder) viewHolder).contentText.setVisibility(View.VISIBLE);
                ((ChatViewHolder) viewHolder).contentText.setTag(R.id.tag_first, message);
                // The text is passed as the builder, so the detail spans stay attached.
                // LinkMovementMethod above lets the ClickableSpan receive taps.
                EmojiSpanner.getInstance().setEmojiText(((ChatViewHolder) viewHolder).contentText, content);
            } else {
                ((ChatViewHolder) viewHolder).contentText.setVisibility(View.GONE);
            }

            // custom text is shown in the time line instead of a chat bubble
            if (hasCustomText) {
                ((ChatViewHolder) viewHolder).timeText.setVisibility(View.VISIBLE);
                ((ChatViewHolder) viewHolder).timeText.setText(content);
                ((ChatViewHolder) viewHolder).userHead.setVisibility(View.GONE);
            } else {
                ((ChatViewHolder) viewHolder).userHead.setVisibility(View.VISIBLE);
                // Timestamps are in seconds. A header shows on the first row, and on any row more
                // than 300 seconds after the previous one. For example, 1000 followed by 1400 is a
                // 400-second gap, so the header shows. The multiplication by 1000 converts the
                // value to milliseconds for formatting.
                if (position > 0) {
                    long time = message.getTimestamp() - messages.get(position - 1).getTimestamp();
                    if (time > 5 * 60) {
                        ((ChatViewHolder) viewHolder).timeText.setVisibility(View.VISIBLE);
                        String date = TimeFormatter.formatDateTime(message.getTimestamp() * 1000L);
                        ((ChatViewHolder) viewHolder).timeText.setText(date);
                    } else {
                        ((ChatViewHolder) viewHolder).timeText.setVisibility(View.GONE);
                    }
                } else {
                    ((ChatViewHolder) viewHolder).timeText.setVisibility(View.VISIBLE);
                    String date = TimeFormatter.formatDateTime(message.getTimestamp() * 1000L);
                    ((ChatViewHolder) viewHolder).timeText.setText(date);
                }
            }

            if (hasShareRoom) {
                ((ChatViewHolder) viewHolder).shareRoomLayout.setVisibility(View.VISIBLE);
                ((ChatViewHolder) viewHolder).shareRoomLayout.setTag(R.id.tag_first, message);
            } else {
                ((ChatViewHolder) viewHolder).shareRoomLayout.setVisibility(View.GONE);
            }
            // This must run after contentText's visibility is set, because layoutSendFail reads
            // that visibility to choose which view to align with.
            if (messageStatus == MessageStatus.SendFail) {
                ((ChatViewHolder) viewHolder).layoutSendFail();
                ((ChatViewHolder) viewHolder).sendFailView.setVisibility(View.VISIBLE);
            } else {
                ((ChatViewHolder) viewHolder).sendFailView.setVisibility(View.GONE);
            }
            // This runs last, so the placeholder text overrides whatever the text branch decided
            // for a message with an unrecognized element.
            if (hasUnKnown) {
                ((ChatViewHolder) viewHolder).contentText.setVisibility(View.VISIBLE);
                ((ChatViewHolder) viewHolder).contentText.setText("[未知类型消息]");
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Callers must notify the adapter themselves after this call.
     */
    public void addMessage(Message2 message) {
        messages.add(message);
    }

    public void addMessages(List<Message2> messages) {
        this.messages.addAll(messages);
    }

    /**
     * Inserts at the top, which shifts every existing position by the size of the list. Callers
     * must notify the adapter to match.
     */
    public void prependMessages(List<Message2> messages) {
        this.messages.addAll(0, messages);
    }

    public Message2 getFirstMessage() {
        if (messages != null && messages.size() > 0) {
            return messages.get(0);
        }
        return null;
    }

    public void refreshMessage(Message2 message) {
        // The row is found with equals. A message that is not in the list gives an index of -1.
        notifyItemChanged(messages.indexOf(message));
    }

    /**
     * The base holder shared by both layouts. The layout files must contain every view id looked
     * up here. Both subclasses change only where the send-failure marker sits.
     */
    private class ChatViewHolder extends RecyclerView.ViewHolder {
        static final int TYPE_SELF = 0;
        static final int TYPE_OTHER = 1;
        TextView contentText;
        SimpleDraweeView userHead;
        ImageView soundIcon;
        SimpleDraweeView imageMsg;
        TextView timeText;
        View sendFailView;
        SimpleDraweeView singerHead;
        TextView singerName;
        TextView singerUid;
        TextView shareContent;
        RelativeLayout shareRoomLayout;

        public ChatViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_msg_content);
            userHead = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_head);
            soundIcon = (ImageView) itemView.findViewById(R.id.iv_sound_tag);
            imageMsg = (SimpleDraweeView) itemView.findViewById(R.id.image_msg);
            timeText = (TextView) itemView.findViewById(R.id.tv_msg_time);
            sendFailView = itemView.findViewById(R.id.chat_send_fail);
            singerHead = (SimpleDraweeView) itemView.findViewById(R.id.iv_singer_head);
            singerName = (TextView) itemView.findViewById(R.id.singer_name);
            singerUid = (TextView) itemView.findViewById(R.id.singer_uid);
            shareContent = (TextView) itemView.findViewById(R.id.share_content);
            shareRoomLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share_room);

            // One listener serves four views and tells them apart by view id. Sound rows are
            // recognized by the sound icon's visibility instead.
            imageMsg.setOnClickListener(contentClickListener);
            contentText.setOnClickListener(contentClickListener);
            userHead.setOnClickListener(contentClickListener);
            shareRoomLayout.setOnClickListener(contentClickListener);
        }

        /**
         * The subclasses override this to place sendFailView beside the visible bubble.
         */
        void layoutSendFail() {

        }


        private View.OnClickListener contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar's tag is the user id string set during binding. Any other tag is
                // ignored.
                if (v.getId() == R.id.iv_user_head) {
                    Object object = v.getTag();
                    if (object instanceof String) {
                        JumpUtils.showAnchorInfo((String) object, 1);
                    }
                } else if (v.getId() == R.id.image_msg) {
                    ArrayList<ShowOverallFragment.PhotoItem> photos = new ArrayList<>();
                    Object object = imageMsg.getTag(R.id.tag_first);
                    int index = 0;
                    for (int i = 0; i < messages.size(); i++) {
                        Message2 message = messages.get(i);
                        elements:
                        for (int j = 0; j < message.getElementCount(); j++) {
                            MessageElemWrapper element = message.getElement(j);
                            switch (element.getType()) {
                                case Image:
                                    // The image's tag holds the message it was bound with, and
                                    // equals finds it in the list.
                                    if (message.equals(object)) {
                                        index = photos.size();
                                    }
                                    ImageElement imageElement = (ImageElement) element;
                                    if (StringUtils.isNotEmpty(imageElement.getPath()) && new File(imageElement.getPath()).exists()) {
                                        ShowOverallFragment.PhotoItem photoItem = new ShowOverallFragment.PhotoItem();
                                        photoItem.imageUrl = "file://" + imageElement.getPath();
                                        photoItem.thumbUrl = photoItem.imageUrl;
                                        photos.add(photoItem);
                                        // A locally stored image supplies both URLs. The labeled
                                        // break then skips the rest of this message's elements, so
                                        // the message adds one photo.
                                        break elements;
                                    }

                                    // Without a local file, the thumbnail and original entries
                                    // fill the item. An entry of either kind that is missing
                                    // leaves that URL null.
                                    ArrayList<ImageInfo2> imageInfos = imageElement.getImageList();
                                    ShowOverallFragment.PhotoItem photoItem = new ShowOverallFragment.PhotoItem();
                                    for (ImageInfo2 imageInfo : imageInfos) {
                                        if (imageInfo.getType() == ImageSize.Thumb) {
                                            photoItem.thumbUrl = imageInfo.getUrl();
                                        } else if (imageInfo.getType() == ImageSize.Original) {
                                            photoItem.imageUrl = imageInfo.getUrl();
                                        }
                                    }
                                    photos.add(photoItem);
                                    break;

                                case Custom:
                                    // The index is set for any custom element of the clicked
                                    // message, but only showType 2 payloads add a photo.
                                    if (message.equals(object)) {
                                        index = photos.size();
                                    }
                                    CustomElement customElement = (CustomElement) element;
                                    PushMessage2 pushMessage = PushMessage2.parse(new String(customElement.getData()));
                                    if (pushMessage == null) {
                                        pushMessage = PushMessage2.parse(new String(customElement.getExt()));
                                    }
                                    if (pushMessage != null && pushMessage.showType == 2) {
                                        ShowOverallFragment.PhotoItem picItem = new ShowOverallFragment.PhotoItem();
                                        picItem.thumbUrl = pushMessage.pic;
                                        picItem.imageUrl = pushMessage.pic;
                                        photos.add(picItem);
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                    JumpUtils.showOverall(photos, index);
                } else if (soundIcon.getVisibility() == View.VISIBLE) {
                    Object object = v.getTag(R.id.tag_first);
                    if (object instanceof Message2) {
                        // With nothing playing, the first sound element of the clicked message
                        // starts and its row is redrawn as animated.
                        if (playingMessage == null) {
                            playingMessage = (Message2) object;
                            for (int i = 0; i < playingMessage.getElementCount(); i++) {
                                MessageElemWrapper element = playingMessage.getElement(i);
                                if (element instanceof SoundElement) {
                                    playSound((SoundElement) element);
                                    break;
                                }
                            }
                            int index = messages.indexOf(playingMessage);
                            notifyItemChanged(index);
                            return;
                        }
                        // Something is already playing: it is stopped and its row redrawn. Only a
                        // different message then starts playing, so clicking the playing row just
                        // stops it.
                        Message2 playingMsg = playingMessage;
                        PriChatSoundPlayer.getInstance().stopPlay();
                        int index = messages.indexOf(playingMsg);
                        notifyItemChanged(index);
                        if (!object.equals(playingMsg)) {
                            playingMessage = (Message2) object;
                            for (int i = 0; i < playingMessage.getElementCount(); i++) {
                                MessageElemWrapper element = playingMessage.getElement(i);
                                if (element instanceof SoundElement) {
                                    playSound((SoundElement) element);
                                    break;
                                }
                            }
                            index = messages.indexOf(playingMessage);
                            notifyItemChanged(index);
                        }
                    }
                } else if (v.getId() == R.id.rl_share_room) {
                    onMessageClick(v);
                }

            }
        };
    }

    private class RightViewHolder extends ChatViewHolder {

        RightViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void layoutSendFail() {
            // A visible text bubble is used as the anchor, otherwise the image.
            View alignToView;
            if (contentText.getVisibility() == View.VISIBLE) {
                alignToView = contentText;
            } else {
                alignToView = imageMsg;
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendFailView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, alignToView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, alignToView.getId());
            // A rule value of 0 clears RIGHT_OF, so it cannot conflict with LEFT_OF on a reused
            // holder.
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            layoutParams.addRule(RelativeLayout.LEFT_OF, alignToView.getId());
            int left = layoutParams.leftMargin;
            int top = layoutParams.topMargin;
            // The right margin is 10dp minus the anchor's left margin. For example, with
            // dip2px(10)=30 and a left margin of 20, the margin is 10px.
            int right = -((RelativeLayout.LayoutParams) alignToView.getLayoutParams()).leftMargin + DisplayUtils.dip2px(10);
            int bottom = layoutParams.bottomMargin;
            layoutParams.setMargins(left, top, right, bottom);
        }
    }

    private class LeftViewHolder extends ChatViewHolder {
        private View detailView;

        LeftViewHolder(View itemView) {
            super(itemView);
            detailView = itemView.findViewById(R.id.tv_detail);
            // Every left holder shares the one adapter-level listener, so its one-second guard
            // also blocks clicks on other rows.
            detailView.setOnClickListener(detailClickListener);
        }

        @Override
        void layoutSendFail() {
            View alignToView;
            if (contentText.getVisibility() == View.VISIBLE) {
                alignToView = contentText;
            } else {
                alignToView = imageMsg;
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendFailView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, alignToView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, alignToView.getId());
            // This mirrors the right layout: LEFT_OF is cleared and the marker sits right of the
            // anchor.
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, alignToView.getId());
            // The left margin is 10dp minus the anchor's right margin, the mirror of the right
            // layout's calculation.
            int left = -((RelativeLayout.LayoutParams) alignToView.getLayoutParams()).rightMargin + DisplayUtils.dip2px(10);
            int top = layoutParams.topMargin;
            int right = layoutParams.rightMargin;
            int bottom = layoutParams.bottomMargin;
            layoutParams.setMargins(left, top, right, bottom);
        }
    }

    // ignores repeated clicks within one second
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        // Kept on the single listener instance, so the guard spans all rows that use it.
        long lastClickTime;

        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            onMessageClick(v);
        }
    };

    // ignores repeated clicks within one second
    private ClickableSpan detailSpan = new ClickableSpan() {
        // One span object is attached to every detail link, so this timestamp is shared by all of
        // them.
        long lastClickTime;

        @Override
        public void onClick(@NonNull View widget) {
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            onMessageClick(widget);
        }
    };


    /**
     * Acts on the message in the clicked view's tag_first. Each custom element whose payload
     * parses, from data or from ext, runs its jump. A message with several such elements runs
     * several jumps.
     */
    private void onMessageClick(@NonNull View v) {
        Object object = v.getTag(R.id.tag_first);
        if (object instanceof Message2) {
            for (int i = 0; i < ((Message2) object).getElementCount(); i++) {
                MessageElemWrapper element = ((Message2) object).getElement(i);
                if (element.getType() == ElemType.Custom) {
                    CustomElement customElement = (CustomElement) element;
                    PushMessage2 pushMessage = PushMessage2.parse(new String(customElement.getData()));
                    if (pushMessage == null) {
                        pushMessage = PushMessage2.parse(new String(customElement.getExt()));
                        if (pushMessage == null) {
                            continue;
                        }
                    }
                    // 1 enters a room, 2 opens a user profile, and 3 opens a web page. Other
                    // values do nothing.
                    switch (pushMessage.jumpType) {
                        case 1:
                            String roomId = pushMessage.jumpValue;
                            if (StringUtils.isNotEmpty(roomId)) {
                                RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                                // If the current room's owner id equals the target, only a toast
                                // is shown and no jump happens.
                                if (roomInfo != null && roomInfo.getOwnerInfo().getId().toString().equals(roomId)) {
                                    ToastUtils.show("您已在该直播间");
                                    break;
                                }
                                JumpUtils.jumpToRoom(roomId, true);
                            }
                            break;

                        case 2:
                            String uid = pushMessage.jumpValue;
                            if (StringUtils.isNotEmpty(uid)) {
                                JumpUtils.showAnchorInfo(uid, 1);
                            }
                            break;

                        case 3:
                            JumpUtils.openWebPageWithOptions(pushMessage.jumpValue, null, null, false);
                            break;
                    }
                }
            }
        }
    }

    public void setUserInfo(UserProfile userInfo) {
        this.userInfo = userInfo;
    }

    private void downloadSound(SoundElement sound) {
        // The cache path is the directory from FileUtils.getDirPath(36) followed by the clip's
        // uuid. playSound uses the same path, so a prefetched file is found there.
        String path = FileUtils.getDirPath(36) + sound.getUuid();
        File soundFile = new File(path);
        File localFile = sound.getPath() != null ? new File(sound.getPath()) : null;
        // A download starts only when neither the element's own path nor the cached file exists.
        // Both results are only logged.
        if ((localFile == null || !localFile.exists()) && !soundFile.exists()) {
            sound.downloadSound(path, new ResultCallback() {
                @Override
                public void onError(int code, String desc) {
                    AppLogger.debug(TAG, "onError() called with: code = [" + code + "], desc = [" + desc + "]");
                }

                @Override
                public void onComplete() {
                    AppLogger.debug(TAG, "tryDownLoadSoundFile onSuccess() called");
                }
            });
        }
    }

    private void playSound(SoundElement sound) {
        String localPath = sound.getPath();
        File localFile = localPath != null ? new File(localPath) : null;
        // The element's own file is preferred, then the cached download, and a new download is the
        // last choice.
        if (localFile != null && localFile.exists()) {
            playSoundFile(localPath);
        } else {
            String path = FileUtils.getDirPath(36) + sound.getUuid();
            File soundFile = new File(path);
            if (!soundFile.exists()) {
                sound.downloadSound(path, new ResultCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        AppLogger.debug(TAG, "onError() called with: code = [" + code + "], desc = [" + desc + "]");
                        ToastUtils.show("语音文件下载失败");
                        // After a failed download, the playing state is cleared only if
                        // playingMessage still holds this clip, so a newer selection is kept.
                        for (int i = 0; playingMessage != null && i < playingMessage.getElementCount(); i++) {
                            MessageElemWrapper element = playingMessage.getElement(i);
                            if (element instanceof SoundElement && ((SoundElement) element).getUuid().equals(sound.getUuid())) {
                                notifyItemChanged(messages.indexOf(playingMessage));
                                playingMessage = null;
                                break;
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Playback after the download starts only if the user has not switched to
                        // another message meanwhile.
                        for (int i = 0; playingMessage != null && i < playingMessage.getElementCount(); i++) {
                            MessageElemWrapper element = playingMessage.getElement(i);
                            if (element instanceof SoundElement && ((SoundElement) element).getUuid().equals(sound.getUuid())) {
                                playSoundFile(path);
                            }
                        }
                    }
                });
            } else {
                playSoundFile(path);
            }
        }
    }

    private void playSoundFile(String path) {
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        // When the current user owns the current room, a headset is required. Without one, the
        // playing state is dropped and a toast is shown instead.
        if (roomInfo != null && roomInfo.getOwnerInfo().getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
            ScreenUtils.checkHeadset(context);
            if (!ScreenUtils.hasEarphone) {
                notifyItemChanged(messages.indexOf(playingMessage));
                playingMessage = null;
                ToastUtils.show("请佩戴耳机播放");
                return;
            }
        } else {
            // In every other case the room player is muted for the clip and restored to full
            // volume when playback finishes.
            Player player = RoomManager.getPlayerMgr().getPlayer();
            if (player != null) {
                player.setVolume(0.0F, 0.0F);
            }
        }
        PriChatSoundPlayer.getInstance().play(path, new PriChatSoundPlayer.PlayCallback() {
            @Override
            public void onPlayFinished(Boolean isSucess) {
                // The finished row is redrawn with the static icon before the field is cleared,
                // because indexOf needs the old value.
                notifyItemChanged(messages.indexOf(playingMessage));
                playingMessage = null;
                Player player = RoomManager.getPlayerMgr().getPlayer();
                if (player != null) {
                    player.setVolume(1.0F, 1.0F);
                }
            }
        });
    }
}
