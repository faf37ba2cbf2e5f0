/*
 * Shows the live room's public chat list and a one-line entry banner. Chat messages come in as
 * JSON through addChatMessage, which hands the work to ObserverManager.asyncRun, stamps each
 * message with the current owner id and appends it. An entry notice ("notifyenter") from a user
 * with a car id is replaced by a copy whose cmd is "notifyentercar"; otherwise the notice is
 * appended unchanged. bindViews sets up the views once per created view, guarded by mInit, which
 * onDestroyView clears, and addChatMessage drops messages while mInit is false. A scroll listener
 * shows a jump-to-bottom button when the list is not at its end, and new messages scroll the list
 * only while that button is hidden.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.ImageUrls;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.base.widget.AutoSplitTextView;
import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.data.ChatRoomConfig;
import cn.zenrevik.jx.chat.widget.ChatListView;
import cn.zenrevik.jx.chat.widget.emoji.FrescoImageSpan;
import cn.zenrevik.jx.chat.widget.emoji.UserNameSpan;
import cn.zenrevik.show.event.JsBridge;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.LiveRoomAdapter;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.mod.chat.ChatUtil;
import cn.zenrevik.show.mod.api.GiftResourceCache;
import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.view.slidedecidable.SliderDecidableLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PubChatFragment extends EmptyViewBaseFragment
        implements View.OnClickListener, QTLivePlayFragment.SlideDeciderProvider {

    private String TAG = PubChatFragment.class.getSimpleName();
    private View rootView = null;
    private ChatListView chatListView = null;
    /**
     * Handed to chatListView.setSession; it is created once per fragment instance and reused when
     * a new view is bound.
     */
    private List<ChatMessage> msgList = new ArrayList<>();
    /**
     * True between a finished bindViews and onDestroyView; while false addChatMessage ignores
     * input, and while true bindViews skips its work.
     */
    boolean mInit = false;
    private RelativeLayout scrollBottomLayout;
    private ImageView scrollBottomImage;
    private View enterShowView;
    private AutoSplitTextView contentTextView;
    private View shadowView;
    private FrameLayout chatListContainer;
    /**
     * topPadding and bottomPadding are set by the host and applied in bindViews; only
     * setTopPadding also reapplies them to a view that already exists.
     */
    private int topPadding;
    private int bottomPadding;
    private SliderDecidableLayout.SliderDecidable decidable;
    private RoomInfo roomInfo;
    private String uid;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisible(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels roomCallback and resets mInit, so that the next created view is bound again in
        // onFragmentShown.
        ObserverManager.cancelTask(roomCallback);
        mInit = false;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // onFragmentShown may run more than once. bindViews does its work only once per created view
        // because of mInit.
        bindViews();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
    }

    /**
     * isfull true gives a 60dp top margin and false gives 10dp; when the view has no layout
     * params, new full-width params 23dp tall are made first.
     */
    private void updateEnterViewMargin(boolean isfull) {
        if (enterShowView == null) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) enterShowView.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(23));
        }
        if (isfull) {
            lp.setMargins(0, DisplayUtils.dip2px(60), 0, 0);
        } else {
            lp.setMargins(0, DisplayUtils.dip2px(10), 0, 0);
        }
        enterShowView.setLayoutParams(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.liveroom_pub_chat, container, false);
        // 注册房间通知
        JsBridge.register(ObserverType.OBSERVER_ROOM, roomListener, this);
        return rootView;
    }


    /**
     * 绑定控件
     */
    private void bindViews() {
        if (mInit) return;

        enterShowView = rootView.findViewById(R.id.enter_show_view);
        enterShowView.setVisibility(View.INVISIBLE);

        contentTextView = (AutoSplitTextView) rootView.findViewById(R.id.tv_content);
        shadowView = rootView.findViewById(R.id.iv_shadow);
        chatListView = (ChatListView) rootView.findViewById(R.id.content_list);
        chatListContainer = (FrameLayout) rootView.findViewById(R.id.fl_chatList);

        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
        // Applies padding the host set before the view existed; for example, a setTopPadding(40)
        // call made earlier takes effect here.
        rootLayout.setPadding(rootLayout.getPaddingLeft(), topPadding, rootLayout.getPaddingRight(),
                bottomPadding);
        // The config is built from room and login state once per bound view; later changes to the
        // room are not pushed into it here.
        chatListView.setSession(createChatRoomConfig(),
                msgList);

        setupChatList();
        // 设置点击监听器
        chatListView.setItemClickListener(new ChatListView.ItemClickListener() {
            @Override
            public void onNameClick(UserNameSpan span) {
                RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
                // The owner id is compared as text with the current user id, which may be null or
                // not numeric.
                final boolean isOwner = room != null && room.getOwnerInfo().getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId());
                JumpUtils.showPersonCardSimple(span.uid + "", span.getName(), isOwner);
            }

            @Override
            public void onAvatarClick(ChatMessage chatMsgEntity) {
                ChatUtil.forwardChatMessage(chatMsgEntity);
            }

            @Override
            public void onMessageClick(ChatMessage chatMsgEntity) {
            }

            @Override
            public void onNameLongClick(UserNameSpan span) {
                ChatUtil.resendChatSpan(span);
            }

            @Override
            public boolean onMessageLongClick(ChatMessage chatMsgEntity) {
                ChatUtil.handleChatMessage(chatMsgEntity);
                return false;
            }
        });

        mInit = true;
    }

    /**
     * Fills the config from the current room and login: the owner id goes into the anchor id, the
     * login role into priority and the current user id into icon. The room info and uid are also
     * kept in fields.
     */
    private ChatRoomConfig createChatRoomConfig() {
        ChatRoomConfig chatRoomConfig = new ChatRoomConfig();
        chatRoomConfig.setType(1);
        // 获取房间信息
        roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
            // 用link存放粉丝徽章信息
            chatRoomConfig.setLink(roomInfo.getFansbadge());
            Singer fansInfo = roomInfo.getOwnerInfo();
            if (fansInfo != null)
                chatRoomConfig.setAnchorId(fansInfo.getId().toString());
        }
        // 用户信息
        uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (loginInfo != null) {
            chatRoomConfig.setPriority(loginInfo.getRole());
        }
        chatRoomConfig.setIcon(uid);
        return chatRoomConfig;
    }

    private boolean isAutoScroll() {
        return autoScroll;
    }

    private void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    private boolean autoScroll = true;

    /**
     * Brings the list back to following new messages: it scrolls to the end and hides the jump
     * button, which addChatMessage checks before scrolling. The view work runs only once both
     * views exist.
     */
    public void resetLayout() {
        setAutoScroll(true);
        if (chatListView != null && scrollBottomLayout != null) {
            chatListView.scrollToBottom();
            scrollBottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called from bindViews after chatListView has been found; the jump button is lifted by
     * bottomPadding so it sits above the padded area.
     */
    private void setupChatList() {
        scrollBottomLayout = (RelativeLayout) rootView.findViewById(R.id.scroll_bottom_img);
        scrollBottomImage = (ImageView) rootView.findViewById(R.id.scroll_bottom_image);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollBottomLayout.getLayoutParams();
        params.bottomMargin = bottomPadding;
        refreshScrollButton();
        scrollBottomImage.setOnClickListener(this);

        if (chatListView != null) {
            chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The button's visibility is updated only when scrolling stops, not during a
                    // scroll or fling.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        scrollPending = false;
                        if (isAtBottom()) {
                            scrollBottomLayout.setVisibility(View.GONE);
                        } else {
                            scrollBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }

                // The list counts as at the bottom when it is empty, or when the last item is
                // visible and its bottom edge lies within the list height. Example: 20 items, last
                // visible position 19 and first visible 14 means child index 5 is checked; a
                // bottom of 1210 px in a 1200 px list counts as not at the bottom.
                private boolean isAtBottom() {
                    int count = chatListView.getCount();
                    int lastPos = chatListView.getLastVisiblePosition();
                    if (count == 0)
                        return true;
                    boolean atBottom = true;
                    // 1.是否看到最后一个item
                    if (lastPos == count - 1) {
                        // 2.是否滚到item最底部，存在只显示一部分item的情况
                        int adjPos = lastPos - chatListView.getFirstVisiblePosition();
                        View lastItem = chatListView.getChildAt(adjPos);
                        if (lastItem == null || lastItem.getBottom() > chatListView.getHeight()) {
                            atBottom = false;
                        }
                    } else {
                        atBottom = false;
                    }
                    return atBottom;
                }

            });
        }
    }

    private boolean scrollPending;

    public void refreshScrollButton() {
        if (scrollBottomLayout == null)
            return;
        scrollBottomImage.setImageResource(R.drawable.return_bottom_img_b);
    }

    public void addChatMessage(final JSONObject json) {
        if (json == null)
            return;
        if (!mInit)
            return;
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                // Skips the work for a fragment that is being removed by the time the task runs.
                if (PubChatFragment.this.isRemoving()) {
                    return;
                }
                ChatMessage chatMsg = new ChatMessage();
                // 添加用户当前的房间信息
                RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (room != null) {
                    try {
                        // Stamps the current owner id under "cursingerid", writing into the
                        // caller's JSON object.
                        json.put("cursingerid", room.getOwnerInfo().getId().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                chatMsg.setJson(json);
                // Only plain entry notices try the car path; when tryShowCarEnter posts a car
                // message, the plain one is not appended, so each entry appears once. The car
                // copy's cmd is "notifyentercar", so it does not come back into this branch.
                if (json.optString("cmd").equals("notifyenter")) {
                    if (!tryShowCarEnter(json)) {
                        chatListView.appendMessage(chatMsg);
                    }
                } else {
                    chatListView.appendMessage(chatMsg);
                }

                // 如果向上翻动则显示小箭头，不自动滚动，否则自动滚动到底部
                if (scrollBottomLayout != null && !scrollBottomLayout.isShown()) {
                    chatListView.scrollToBottom();
                }
            }

        });
    }

    /**
     * Builds the banner text from an optional rich-level badge, the coloured name span and a fixed
     * suffix, then starts the slide. role starts as "1" and becomes "0" only when ext.u1.o is 0.
     * Example: o = 0 with richlvl "5" gives a level-5 badge sized 36.5 by 16 dp.
     */
    private void showEnterMessage(JSONObject json) {
        String rawName = StringUtils.decode(json.optString("nickname"));
        int richlvl = Integer.parseInt(json.optString("richlvl", "0"));
        UserNameSpan span = new UserNameSpan(json.optLong("uid"), rawName);
        String role = "1";
        JSONObject jsonExt = json.optJSONObject("ext");
        if (jsonExt != null) {
            JSONObject jsonU1 = jsonExt.optJSONObject("u1");
            if (jsonU1 != null) {
                int o = jsonU1.optInt("o", -1);
                if (o != -1) {
                    role = (o == 0) ? "0" : "1";
                }
            }
        }
        // 设置用户信息
        span.setUser(json.optLong("uid"), rawName, role);
        // The single placeholder character carries the badge span over range 0 to 1 when role is
        // "0"; for any other role it stays as plain text.
        SpannableString spanStr = new SpannableString("r");
        int textColor = contentTextView.getContext().getResources().getColor(R.color.rgbsys);
        span.setColor(textColor);
        if (role.equals("0")) {
            int imgH = DensityUtils.dip2px(contentTextView.getContext(), 16);
            int imgW = DensityUtils.dip2px(contentTextView.getContext(), 36.5f);
            FrescoImageSpan imageSpan = new FrescoImageSpan(contentTextView.getContext(), ImageUrls.richLevelBadgeUrl(richlvl),
                    contentTextView, R.drawable.kwqt_rich_level_default);
            imageSpan.setSize(imgW, imgH);
            spanStr.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(spanStr);
        ssb.append(span.getSpan());
        ssb.append(" 进入直播间");
        contentTextView.setText(ssb);
        // 播放进场动画
        showEnterAnimation();
    }

    private void showEnterAnimation() {
        enterShowView.setVisibility(View.VISIBLE);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) enterShowView.getLayoutParams();
        // The slide distance is the screen width minus the horizontal margins; for example, 1080
        // px with 10 px margins on each side gives 1060.
        int enterShowViewLength = ScreenUtils.screenWidth;
        if (params != null) {
            enterShowViewLength = ScreenUtils.screenWidth - params.leftMargin - params.rightMargin;
        }
        ObjectAnimator flyInAnim = ObjectAnimator.ofFloat(enterShowView, "translationX", enterShowViewLength, 0);
        flyInAnim.setDuration(500);
        ObjectAnimator flyYInAnim = ObjectAnimator.ofFloat(shadowView, "translationX", 0, enterShowViewLength);
        flyYInAnim.setDuration(500);
        AnimatorSet animSet = new AnimatorSet();
        final ObjectAnimator finalAnim = ObjectAnimator.ofFloat(enterShowView, "translationX", 0, -enterShowViewLength);
        finalAnim.setDuration(500);
        // Three 500 ms steps run in order: the banner slides in from the right, the shadow slides
        // out to the right, then the banner slides off to the left, for about 1.5 s in all.
        animSet.play(flyYInAnim).after(flyInAnim);
        animSet.play(finalAnim).after(flyYInAnim);
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator p1) {
            }

            @Override
            public void onAnimationRepeat(Animator p1) {
            }

            @Override
            public void onAnimationEnd(Animator p1) {
                // Restores the saved params and hides the banner; translationX stays off-screen
                // until the next fly-in, which starts again from the full distance.
                enterShowView.clearAnimation();
                enterShowView.setLayoutParams(params);
                enterShowView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator p1) {
            }
        });
    }

    public void clearMessages() {
        if (chatListView != null)
            chatListView.clearMessages();
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Behaves like resetLayout without touching autoScroll, but hides the button with GONE
        // rather than INVISIBLE.
        if (vid == R.id.scroll_bottom_image) {
            if (chatListView != null)
                chatListView.scrollToBottom();
            scrollBottomLayout.setVisibility(View.GONE);
        }
    }

    private boolean checkLoggedIn() {
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.logout();
            return false;
        }
        return true;
    }

    /**
     * 尝试以座驾进场消息代替普通进场消息
     */
    private boolean tryShowCarEnter(JSONObject enterMsg) {
        // An entry whose ext.u1.o is 1 never gets a car message; any other value, or a missing
        // ext, goes on to the car id check.
        JSONObject jsonExt = enterMsg.optJSONObject("ext");
        if (jsonExt != null) {
            JSONObject jsonU1 = jsonExt.optJSONObject("u1");
            if (jsonU1 != null) {
                int o = jsonU1.optInt("o", -1);
                if (o == 1) {
                    return false;
                }
            }
        }

        // On success the car message goes through addChatMessage again, so it is stamped, appended
        // and scrolled like any other message.
        JSONObject carEnterMsg = buildCarEnterMessage(enterMsg);
        if (carEnterMsg != null) {
            addChatMessage(carEnterMsg);
            return true;
        }
        return false;
    }

    /**
     * 组装座驾进场消息
     */
    private JSONObject buildCarEnterMessage(JSONObject enterMsg) {
        if (enterMsg == null) {
            return null;
        }

        // An empty, missing or "0" car id means no car and yields null. Otherwise the message is
        // copied through its JSON text, so the original entry notice stays unchanged.
        final String carid = enterMsg.optString("carid");
        if (StringUtils.isNotEmpty(carid) && !"0".equals(carid)) {
            JSONObject modifiedMsg = null;
            try {
                modifiedMsg = new JSONObject(enterMsg.toString());
                modifiedMsg.put("cmd", "notifyentercar");

                // Name and version are added only when the gift manager knows the id. The resource
                // directory is added only once the resources are cached; otherwise a download
                // starts and the message goes out without "cardir".
                GiftInfo carGift = RoomManager.getGiftMgr().getGiftById(Integer.parseInt(carid));
                if (carGift != null) {
                    modifiedMsg.put("carname", carGift.getName());
                    modifiedMsg.put("carversion", carGift.getVersion());
                }

                if (GiftResourceCache.isDownloaded(carid)) {
                    modifiedMsg.put("cardir", GiftResourceCache.getResourceDir(carid));
                } else {
                    GiftResourceCache.getInstance().downloadGift(carid, true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return modifiedMsg;
        }

        return null;
    }

    public void onVisibilityChanged(boolean visible) {

    }

    public void setBottomPadding(int padding) {
        bottomPadding = padding;
    }

    public void setTopPadding(int padding) {
        // Stores the top padding and, if the view exists, reapplies it together with whatever
        // bottom padding was stored last.
        topPadding = padding;
        if (rootView == null) {
            return;
        }
        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
        if (rootLayout != null) {
            rootLayout.setPadding(rootLayout.getPaddingLeft(), topPadding, rootLayout.getPaddingRight(),
                    bottomPadding);
        }
    }

    /**
     * 直播消息事件监听
     */
    LiveRoomAdapter roomListener = new LiveRoomAdapter() {

        @Override
        public void onRoomIndexChanged(int score) {
            if (chatListView != null) {
                // The incoming value becomes the list's right padding in dp, after which the
                // adapter is refreshed so the rows lay out again.
                chatListView.setPadding(chatListView.getPaddingLeft(),
                        chatListView.getPaddingTop(), DisplayUtils.dip2px(score),
                        chatListView.getPaddingBottom());
                if (chatListView != null) {
                    chatListView.refreshAdapter();
                }
            }
        }

        @Override
        public void onRoomToggle(boolean isFull) {
            // Full mode gets the smaller 10dp margin and non-full mode the 60dp one, because the
            // flag is inverted before being passed on.
            if (isFull) {
                updateEnterViewMargin(false);
            } else {
                updateEnterViewMargin(true);
            }
        }

    };

    public void onEnterViewReady(View v) {
    }

    private ObserverManager.TaskCallback roomCallback;

    /**
     * 返回可滑动的View及状态
     */
    @Override
    public SliderDecidableLayout.SliderDecidable getSliderDecidable() {
        // Returns null until the list view exists; after that, one wrapper is created and reused
        // on every call.
        if (chatListView == null) return null;
        if (decidable == null) {
            decidable = SliderDecidableLayout.SliderDecidableHelper.wrap(chatListView);
        }
        return decidable;
    }
}
