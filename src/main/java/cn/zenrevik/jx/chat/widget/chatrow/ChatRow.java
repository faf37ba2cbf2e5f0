/*
 * Provides the shared base for chat list rows: a LinearLayout that inflates a subclass layout,
 * binds an avatar and click listeners, and turns a sender's identity markers into image spans. The
 * constructor converts fixed dp sizes to pixels, reads display settings from the
 * ChatRecordAdapter's room config, and then runs initViews, which calls the subclass hooks
 * inflateLayout and findViews in that order. Each later setUpView call replaces the message,
 * position and listener, rereads the room type and ids, and then binds the avatar, the subclass
 * content and the listeners. Subclasses can combine the shared builder, the reusable name spans
 * and buildSpans to compose their text.
 */
package cn.zenrevik.jx.chat.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.ImageUrls;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.adapter.ChatRecordAdapter;
import cn.zenrevik.jx.chat.badge.BadgeText;
import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.data.ChatRoomConfig;
import cn.zenrevik.jx.chat.data.ChatUser;
import cn.zenrevik.jx.chat.widget.ChatListView;
import cn.zenrevik.jx.chat.widget.emoji.AnimatedEmoticonSpan;
import cn.zenrevik.jx.chat.widget.emoji.FrescoImageSpan;
import cn.zenrevik.jx.chat.widget.emoji.TagClickSpan;
import cn.zenrevik.jx.chat.widget.emoji.UserNameSpan;
import cn.zenrevik.jx.chat.widget.emoji.VerticalImageSpan;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ChatRow extends LinearLayout {

    /**
     * True while the row is attached to a window; the attach and detach callbacks keep it current,
     * and initViews also sets it true before the view is first attached.
     */
    public boolean attached = false;
    /**
     * 房间配置
     */
    protected ChatRoomConfig config;
    /**
     * 展示的身份
     */
    protected int type;
    /**
     * 展示的身份图标
     */
    private List<Integer> tagIds;
    /**
     * 聊天字体大小
     */
    protected int textSize;
    /**
     * 聊天字体大小单位
     */
    protected int textUnit;
    /**
     * 头像大小
     */
    protected int avatarPx;
    /**
     * 昵称宽度
     */
    protected int nickWidth;

    /**
     * 聊天记录
     **/
    protected ChatMessage message;
    /**
     * Adapter position of the bound message; replaced on each setUpView.
     */
    protected int position;
    /**
     * Receives click callbacks; it is null until setUpView, and every handler checks for null, so
     * clicks before binding do nothing.
     */
    protected ChatListView.ItemClickListener listener;
    protected BaseAdapter adapter;
    protected Context context;
    protected Activity activity;
    protected LayoutInflater inflater;
    /**
     * Row container with id ll_row; a subclass layout may lack it, so bindListeners checks for
     * null.
     */
    protected View rowView;
    /**
     * Reusable name spans created once in initViews with an empty user; subclasses update them in
     * place, and bindListeners reattaches their listeners on each bind.
     */
    UserNameSpan userTag, targetTag;
    /**
     * Not assigned in this class; bindListeners only touches it when a subclass has set it.
     */
    TagClickSpan actionTag;
    /**
     * One builder shared by every bind of this row; callers clear it before appending, as
     * ChatRowEntry does, or text from the previous message remains.
     */
    SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * 身份图标
     */
    private int tagHeight, tagWidth, padding, avatarSize, spacing, badgeSize, roleSize, emojiSize;
    /**
     * Avatar with id iv_user_img; null when the subclass layout has none, in which case bindAvatar
     * does nothing.
     */
    private SimpleDraweeView avatarView;
    /**
     * 保存房间配置中的所有图标
     */
    protected String[] allTags = {"vip", "rich", "official",
            "guard", "badge", "love", "role"};
    /**
     * 保存房间配置中的VIP/富豪/官方/房管图标
     */
    protected String[] vipTags = {"vip", "rich", "official", "role"};
    /**
     * 保存房间配置中的官方/守护/VIP/富豪图标
     */
    protected String[] officialTags = {"official", "guard",
            "vip", "rich", "love",
            "role"};
    protected static final String TAG = "ChatRow";

    /**
     * Requires context to be an Activity and adapter to be a ChatRecordAdapter; otherwise the
     * casts below throw ClassCastException.
     */
    public ChatRow(Context context, ChatMessage message, final int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        // Sizes are fixed dp values converted once to pixels; tagWidth is 36dp, twice tagHeight,
        // and the official icon later uses tagWidth / 2, i.e. an 18dp square.
        tagHeight = DensityUtils.dip2px(context, 18f);
        tagWidth = DensityUtils.dip2px(context, 18f * 2);
        padding = DensityUtils.dip2px(context, 16f);
        avatarSize = DensityUtils.dip2px(context, 38f);
        spacing = DensityUtils.dip2px(context, 16f);
        badgeSize = DensityUtils.dip2px(context, 19f);
        roleSize = DensityUtils.dip2px(context, 26f);
        emojiSize = DensityUtils.dip2px(context, 20f);
        // textSize, textUnit, avatarPx and nickWidth are read only here, so unlike type and tagIds
        // they do not follow config changes made after the row is built.
        config = ((ChatRecordAdapter) adapter).getRoomConfig();
        type = config.getType();
        tagIds = config.getIds();
        textSize = config.getCount();
        textUnit = config.getVersion();
        avatarPx = config.getScore();
        nickWidth = config.getPriority();
        // Runs last, after the config fields are set, because subclass findViews reads textSize
        // and textUnit. Since this runs inside the superclass constructor, subclass overrides
        // execute before the subclass's own field initializers; a subclass field given an
        // initializer would overwrite the value findViews assigned.
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    /**
     * Inflation must come first, because the lookups below and in findViews search the children it
     * adds.
     */
    private void initViews() {
        inflateLayout();
        rowView = findViewById(R.id.ll_row);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_user_img);
        findViews();
        attached = true;
        // The name spans start with user 0 and an empty name; they get real users only when a
        // subclass calls setUser during bindContent.
        userTag = new UserNameSpan(0L, "");
        targetTag = new UserNameSpan(0L, "");
    }

    /**
     * Called for each bind, for example through ChatRowFactory.bind.
     */
    public void setUpView(ChatMessage message, final int position, ChatListView.ItemClickListener listener) {
        this.message = message;
        this.position = position;
        this.listener = listener;
        config = ((ChatRecordAdapter) adapter).getRoomConfig();
        type = config.getType();
        tagIds = config.getIds();
        // bindListeners runs after bindContent; because the name span objects are reused, the
        // listeners set there apply to the spans bindContent has just appended.
        bindAvatar();
        bindContent();
        bindListeners();
    }

    /**
     * The body here is cn.zenrevik.jx.chat.message.ChatMessage, a different type from the data
     * ChatMessage held in the message field.
     */
    private void bindAvatar() {
        cn.zenrevik.jx.chat.message.ChatMessage body = message.getBody();
        if (avatarView != null) {
            // avatarPx is treated as half the side length: a value of 20 gives a 40-pixel square,
            // and zero or a negative value keeps the layout's size.
            if (avatarPx > 0) {
                ViewGroup.LayoutParams params = avatarView.getLayoutParams();
                params.width = avatarPx * 2;
                params.height = avatarPx * 2;
                avatarView.setLayoutParams(params);
            }
            if (body == null || message.getMessageType() != ChatMessage.MessageType.COMMON) {
                Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.chat_icon_system);
                avatarView.setImageURI(uri);
            } else {
                // An onlineStatus of "0" shows only the default picture; otherwise the message
                // content is loaded as the image URI, with the default picture as placeholder.
                if ("0".equals(body.onlineStatus)) {
                    avatarView.setImageURI("", Integer.valueOf(R.drawable.chat_default_pic));
                } else {
                    avatarView.setImageURI(message.getContent(), Integer.valueOf(R.drawable.chat_default_pic));
                }
            }
        }
    }

    /**
     * New listener objects are attached on every bind; each one reads the fields when clicked, so
     * it reports the currently bound message.
     */
    private void bindListeners() {
        if (rowView != null) {
            // A tap on the row is forwarded as onMessageLongClick, while a tap on the avatar is
            // forwarded as onMessageClick.
            rowView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageLongClick(message);
                    }
                }
            });
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick(message);
                    }
                }
            });
        }
        // Both name spans forward to the same listener methods and pass themselves as the span, so
        // the handler can tell which user was tapped.
        if (userTag != null) {
            userTag.setListener(new UserNameSpan.SpanListener() {
                @Override
                public void onSpanClick(UserNameSpan span) {
                    if (listener != null) {
                        listener.onNameClick(span);
                    }
                }

                @Override
                public void onSpanLongClick(UserNameSpan span) {
                    if (listener != null) {
                        listener.onNameLongClick(span);
                    }
                }
            });
        }
        if (targetTag != null) {
            targetTag.setListener(new UserNameSpan.SpanListener() {
                @Override
                public void onSpanClick(UserNameSpan span) {
                    if (listener != null) {
                        listener.onNameClick(span);
                    }
                }

                @Override
                public void onSpanLongClick(UserNameSpan span) {
                    if (listener != null) {
                        listener.onNameLongClick(span);
                    }
                }
            });
        }
        if (actionTag != null) {
            actionTag.setListener(new TagClickSpan.TagClickListener() {
                @Override
                public void onTagClick(TagClickSpan span) {

                }
            });
        }
    }

    /**
     * @param content 要高亮的文本内容
     * @param sb      把高亮的文本设置到sb中
     */
    protected void highlightText(String content, SpannableStringBuilder sb) {
        // Does nothing for empty content, a null builder or an empty builder. The content is
        // quoted so that regex characters in it match literally, and it matches only inside
        // parentheses: for content Tom, each "(Tom)" in sb, parentheses included, gets a color
        // span.
        if (StringUtils.isNotEmpty(content) && sb != null && sb.length() > 0) {
            content = "\\(" + Pattern.quote(content) +"\\)";
            Pattern p = Pattern.compile(content);
            Matcher m = p.matcher(sb);
            while (m.find()) {
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                        m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * @param level 财富等级
     * @param text  设置富文本的TextView
     * @return 财富等级图片的富文本
     */
    protected SpannableString levelBadge(int level, TextView text) {
        // The text is the level followed by "] "; for level 12 that is "12] ", and the image span
        // covers the first three characters, so the badge replaces "12]" and the trailing space
        // stays as a gap.
        String prefix = "";
        prefix = prefix + String.valueOf(level) + "] ";
        SpannableString spannableString = new SpannableString(prefix);
        String levelBadge = ImageUrls.giftPngUrl(level);
        // If giftPngUrl returns an empty value, the plain level text is returned without an image.
        if (StringUtils.isNotEmpty(levelBadge)) {
            FrescoImageSpan imageSpan = new FrescoImageSpan(context, levelBadge, text, emojiSize, emojiSize);
            spannableString.setSpan(imageSpan, 0, prefix.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Returns null for a null or empty name, otherwise the badge URL from ImageUrls.
     */
    public String resolveIcon(String icon) {
        if (!StringUtils.isNotEmpty(icon)) {
            return null;
        }
        return ImageUrls.badgeUrl(icon);
    }

    /**
     * 解析用户身份信息为富文本
     *
     * @param extra   用户身份信息
     * @param text    设置富文本的TextView
     * @param showIds 要显示哪些身份，详细参见{@link #allTags} 等。
     * @return 解析完成后的用户身份富文本内容
     */
    protected SpannableString buildSpans(ChatUser extra, TextView text, String[] showIds) {
        // An onlineStatus of "1" hides all identity icons by returning null; getBody() must not be
        // null here.
        if ("1".equals(message.getBody().onlineStatus)) {
            return null;
        }
        // A null extra or null showIds also yields null, which callers must check before
        // appending.
        if (extra != null && showIds != null) {
            StringBuilder prefixBuilder = new StringBuilder();
            String curVipTag = null, curTag = null, curBadgeTag = null, curGuardTag = null, curRoleTag = null;
            // Prefix text is appended in showIds order, so the array's order sets the icon order;
            // ids with no branch here, such as guard and love, add nothing. The official prefix is
            // kept in curGuardTag.
            for (int i = 0; i < showIds.length; i++) {
                if ("vip".equals(showIds[i])) {
                    curVipTag = BadgeText.vipPrefix(extra);
                    prefixBuilder.append(curVipTag);
                }
                if ("rich".equals(showIds[i])) {
                    curTag = BadgeText.rankPrefix(extra);
                    prefixBuilder.append(curTag);
                }
                if ("official".equals(showIds[i])) {
                    curGuardTag = BadgeText.officialPrefix(extra);
                    prefixBuilder.append(curGuardTag);
                }
                if ("badge".equals(showIds[i])) {
                    curBadgeTag = BadgeText.badgePrefix(extra);
                    prefixBuilder.append(curBadgeTag);
                }
                if ("role".equals(showIds[i])) {
                    curRoleTag = BadgeText.rolePrefix(extra);
                    prefixBuilder.append(curRoleTag);
                }
            }
            if (prefixBuilder.length() <= 0) {
                curTag = "";
                prefixBuilder.append(curTag);
            }
            // Each block below searches this text for its marker and covers matches with an image
            // span, so a marker missing from the BadgeText output leaves that icon out.
            SpannableString spannableString = new SpannableString(prefixBuilder.toString());
            // Each "[vip]" marker becomes a gift image chosen by AttrLevelHelper from the user's
            // level; when that attribute is 0 or less, the marker stays as plain text.
            if (StringUtils.isNotEmpty(curVipTag)) {
                int level = extra.getLevel();
                Pattern pattern = Pattern.compile("\\[vip\\]");
                Matcher match = pattern.matcher(spannableString);
                int attr = AttrLevelHelper.getInstance().getAttr(level);
                if (attr > 0) {
                    while (match.find()) {
                        FrescoImageSpan imageSpan =
                                new FrescoImageSpan(context,
                                        ImageUrls.giftImageUrl(attr), text, padding, padding);
                        spannableString.setSpan(imageSpan, match.start(), match.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // rank must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException otherwise.
            if (StringUtils.isNotEmpty(curTag)) {
                String rank = extra.getRank();
                Pattern pattern = Pattern.compile("");
                Matcher match = pattern.matcher(spannableString);
                int sex = extra.getSex();
                while (match.find()) {
                    // The animated span is kept on the TextView with setTag(-1, ...) and reused
                    // while it still matches the URL and sex; otherwise it is released and
                    // replaced, so a recycled row does not keep stacking animations. Its size is
                    // padding * 2 by padding, i.e. 32dp by 16dp.
                    AnimatedEmoticonSpan localAnim = (AnimatedEmoticonSpan) text.getTag(-1);
                    if (localAnim != null) {
                        if (!localAnim.matches(ImageUrls.richLevelBadgeUrl(Integer.parseInt(rank)), sex)) {
                            localAnim.release();
                            localAnim = new AnimatedEmoticonSpan(context,
                                    ImageUrls.richLevelBadgeUrl(Integer.parseInt(rank)), sex, text, padding * 2, padding, this);
                        }
                    } else {
                        localAnim = new AnimatedEmoticonSpan(context,
                                ImageUrls.richLevelBadgeUrl(Integer.parseInt(rank)), sex, text, padding * 2, padding, this);
                    }
                    localAnim.setGrayed(false);
                    text.setTag(-1, localAnim);
                    spannableString.setSpan(localAnim, match.start(), match.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Badge names come from a comma-separated string, so "a,b" yields two names, and empty
            // pieces are skipped; each name followed by "]" in the text is covered by that badge's
            // image at padding by padding.
            if (StringUtils.isNotEmpty(curBadgeTag)) {
                String badgeStr = extra.getBadge();
                String[] badges = null;
                if (StringUtils.isNotEmpty(badgeStr)) {
                    badges = badgeStr.split(",");
                }
                if (badges != null) {
                    int size = badges.length;
                    for (int i = 0; i < size; i++) {
                        String badge = badges[i];
                        if (StringUtils.isNotEmpty(badge)) {
                            Pattern pattern = Pattern.compile(badge + "\\]");
                            Matcher match = pattern.matcher(spannableString);
                            while (match.find()) {
                                String iconUrl = resolveIcon(badge);
                                if (StringUtils.isNotEmpty(iconUrl)) {
                                    FrescoImageSpan imageSpan = new FrescoImageSpan(context, iconUrl, text,
                                            padding, padding);
                                    spannableString.setSpan(imageSpan, match.start(), match.end(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }
            }
            // The official icon is a local drawable sized to tagWidth / 2 by tagHeight and aligned
            // to the bottom of the line.
            if (StringUtils.isNotEmpty(curGuardTag)) {
                int residId = R.drawable.kwqt_my_user_author;
                Drawable drawable = context.getResources().getDrawable(residId);
                if (drawable != null) {
                    Pattern pattern = Pattern.compile("");
                    Matcher match = pattern.matcher(spannableString);
                    while (match.find()) {
                        drawable.setBounds(0, 0, tagWidth / 2, tagHeight);
                        VerticalImageSpan imageSpan = new VerticalImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                        spannableString.setSpan(imageSpan, match.start(), match.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // Only an avatar value of "1" maps to the manager tag drawable; any other value leaves
            // residId at 0, so no drawable is loaded and "[role]" stays as text.
            if (StringUtils.isNotEmpty(curRoleTag)) {
                String avatar = extra.getAvatar();
                int residId = 0;
                if ("1".equals(avatar)) {
                    residId = R.drawable.ic_manager_tag;
                }
                Drawable drawable = null;
                if (residId > 0) {
                    drawable = context.getResources().getDrawable(residId);
                }
                if (drawable != null) {
                    Pattern pattern = Pattern.compile("\\[role\\]");
                    Matcher match = pattern.matcher(spannableString);
                    while (match.find()) {
                        drawable.setBounds(0, 0, padding, padding);
                        VerticalImageSpan imageSpan = new VerticalImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                        spannableString.setSpan(imageSpan, match.start(), match.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return spannableString;
        }
        return null;
    }

    /**
     * Inflates the subclass layout into this row; called from the constructor before any view
     * lookup.
     */
    abstract protected void inflateLayout();

    /**
     * Looks up subclass views after inflation; may use textSize and textUnit, which are already
     * set.
     */
    abstract protected void findViews();

    /**
     * Fills the subclass views from message on every setUpView, after the avatar is bound and
     * before the listeners are attached.
     */
    abstract protected void bindContent();

}
