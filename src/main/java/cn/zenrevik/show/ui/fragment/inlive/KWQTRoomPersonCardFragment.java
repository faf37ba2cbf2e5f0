/*
 * Shows a profile card for one user inside a live room and lets the viewer follow, chat, report,
 * send gifts or moderate that user. createContentView inflates the layout, binds views and click
 * listeners, then initData asks RoomManager's user relations to load the card. The reply arrives
 * through the observers attached in onCreate: onUserPageUpdated stores userPageInfo and calls
 * refreshUI, which fills the fields and decides which buttons appear from whether the viewer is
 * logged in, is the target, the room owner or an admin. The operation button first requests the
 * target's chat-forbid status, and that reply opens QtOperationPopWindow, whose selection goes to
 * handleOperationItem. Observers are detached and popups closed in onDestroy.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.jx.base.util.ImageUrls;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.badge.BadgeText;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.SingerFight;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.FontManager;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback.UserPageListener;
import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.controller.GiftWallController;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;
import cn.zenrevik.show.ui.fragment.applysinger.bank.QtOperationPopWindow;
import cn.zenrevik.show.ui.fragment.user.photo.PhotoPreviewDialog;
import cn.zenrevik.show.ui.popwindow.UserInfoPopupWindow;
import cn.zenrevik.show.ui.popwindow.inlive.PublicMessageInputPop;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/**
 * 直播间 个人 名片
 */
public class KWQTRoomPersonCardFragment extends NoneFullScreenBaseFragment implements View.OnClickListener {

    private static final String TAG = "KWQTRoomPersonCardFragment";

    /**
     * Uid of the user on the card. initData returns without sending a request when it is empty,
     * and most actions check it is non-empty before calling the server, so it must be set before
     * the content view is created.
     */
    public String targetUid = "";
    /**
     * Passed UTF-8 encoded as "tname" in the report URL, and as-is in the account-ban URL
     * parameters.
     */
    public String targetName = "";
    /**
     * When true, the chat-status and moderation requests pass the logged-in user's id as the
     * operator id; when false they pass the room owner's id.
     */
    public boolean isRecord;

    private View rootView;
    private TextView operationText;//操作
    private TextView reportText;//举报
    private SimpleDraweeView userImage;//头像
    private TextView userNameText;//用户昵称
    private SimpleDraweeView userSexImage;//用户性别
    private SimpleDraweeView levelOneImage;//用户等级，土豪等级
    private SimpleDraweeView levelTwoImage;//歌手等级
    private TextView uidText;//用户的情天号和ID
    private TextView followText;//关注人数
    private TextView fansText;//粉丝人数

    private TextView sendText;//今日送出
    private TextView incomeText;//今日收益

    private ImageView followImage;//关注按钮
    private View followImageRel;//关注按钮所在布局
    private TextView priChatText;//私聊
    private TextView chatText;//聊天
    private View chatView;
    private TextView pageText;//主页
    private View jumpView;//跳转按钮

    private View incomeLine;//送出里面的分割线
    private View incomeLayout;//送出收益
    private View bottomLayout;//底部的布局
    private View topView;//整个ui的顶部

    public boolean isLiveFlag;
    /**
     * Read only in bindViews: when true the jump-to-room button is shown and the chat row hidden,
     * so it has no effect if set after the views are bound.
     */
    public boolean isJumpMode = false;
    public boolean isEnabledFlag = true;

    private ImageView authorImage;

    private View giftWallView;
    private TextView giftWallNumber;

    /**
     * Stays null until the first successful onUserPageUpdated. The avatar, jump, gift, chat and
     * private-chat handlers check it, so those clicks do nothing before the card has loaded, and
     * refreshUI draws nothing while it is null.
     */
    private UserPageInfo userPageInfo;//后台的信息bean
    /**
     * Set to true in refreshUI when a logged-in viewer looks at the room owner's card, and nothing
     * in this class sets it back to false. It is passed to the operation popup as
     * setOperatorBySinger.
     */
    private boolean isAnchorTarget;//目标用户是不是本直播间的主播
    private View sendSelfView;//赠送自己的按钮
    private SimpleDraweeView vipImage;//vip图标
    private ImageView managerImage;//管理员图标
    private TextView badgeText;//勋章列表
    /**
     * Loaded from ConfigMgr in checkShowGradeGuide. While true, opening the grade popup stores
     * false under the same key, so the automatic popup is shown only until it has been opened
     * once.
     */
    private boolean showGradeGuide;

    // 标签级别弹层
    private UserInfoPopupWindow gradePopWindow;
    /**
     * Created lazily in refreshUI, and only for a target whose status is "2". While it is null,
     * gift-wall clicks are ignored and the back key falls through to the base class.
     */
    private GiftWallController giftWallController;
    /**
     * Becomes true in onFragmentShown and false in onFragmentHidden. showSingerGrade does nothing while it is
     * false, so the delayed grade popup cannot appear over another page.
     */
    private boolean isVisibleToUser;

    /**
     * Builds the content with no container and hands it to the base class's showContent; all
     * binding and loading happen in createContentView.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    /**
     * The order matters: bindViews fills the fields that bindClickListeners uses, and initData
     * runs last so the request is sent only after every view exists for refreshUI to fill. The
     * inherited contentView field is set to the inflated root as well as being returned.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, Object object, List list) {
        rootView = inflater.inflate(R.layout.kwqt_personal_card_fragment, null);

        bindViews(rootView);
        bindClickListeners();
        initData();

        contentView = rootView;
        return rootView;
    }

    /**
     * The four adapters are attached here and detached in onDestroy, so they stay registered for
     * the fragment's whole life and receive the card, follow, admin, block, forbid and kick
     * results.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置对应的监听
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, qtUserInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_CHAT_MGR, chatMgrObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, qtLiveObserver);
    }

    /**
     * Dismisses the operation and grade popups if they are showing, so neither is left open after
     * the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogger.info(TAG, "onDestroy --> ");
        // 移除对应的监听
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, qtUserInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_CHAT_MGR, chatMgrObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, qtLiveObserver);

        closeOperationPopup();
        closeGradePopup();
    }

    /**
     * Sets the flag that lets showSingerGrade run, then applies status-bar mode 2 to the current
     * activity.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        isVisibleToUser = true;
        DisplayUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 2);
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        isVisibleToUser = false;
    }

    /**
     * Looks up every view the card uses. The send-gift and send-self buttons get their click
     * listener here rather than in bindClickListeners. Ends by applying the shared typeface to the
     * count fields.
     */
    private void bindViews(View contentView) {
        operationText = (TextView) contentView.findViewById(R.id.qt_personal_card_operation);
        reportText = (TextView) contentView.findViewById(R.id.qt_personal_card_report);
        userImage = (SimpleDraweeView) contentView.findViewById(R.id.qt_personal_card_user_image);
        userNameText = (TextView) contentView.findViewById(R.id.qt_personal_card_user_name);
        userSexImage = (SimpleDraweeView) contentView.findViewById(R.id.qt_personal_card_user_sex);
        levelOneImage = (SimpleDraweeView) contentView.findViewById(R.id.qt_personal_card_user_level_one);
        levelTwoImage = (SimpleDraweeView) contentView.findViewById(R.id.qt_personal_card_user_level_two);
        uidText = (TextView) contentView.findViewById(R.id.qt_personal_card_uid);
        followText = (TextView) contentView.findViewById(R.id.qt_personal_card_follow_text);
        fansText = (TextView) contentView.findViewById(R.id.qt_personal_card_fans_text);
        sendText = (TextView) contentView.findViewById(R.id.qt_personal_card_send_text);
        incomeText = (TextView) contentView.findViewById(R.id.qt_personal_card_income_text);
        followImage = (ImageView) contentView.findViewById(R.id.qt_personal_card_image_follow);
        followImageRel = contentView.findViewById(R.id.qt_personal_card_image_follow_rel);
        priChatText = (TextView) contentView.findViewById(R.id.qt_personal_card_image_pri_chat);
        chatText = (TextView) contentView.findViewById(R.id.qt_personal_card_image_chat);
        chatView = (View) contentView.findViewById(R.id.qt_personal_card_chat);

        pageText = (TextView) contentView.findViewById(R.id.qt_personal_card_image_page);
        jumpView = (View) contentView.findViewById(R.id.qt_personal_card_jump);
        incomeLine = (View) contentView.findViewById(R.id.qt_personal_card_income_line);
        incomeLayout = (View) contentView.findViewById(R.id.qt_personal_card_income_lin);
        bottomLayout = (View) contentView.findViewById(R.id.qt_personal_card_bottom_lin);
        topView = (View) contentView.findViewById(R.id.qt_personal_card_top);

        // 作者的按钮
        authorImage = (ImageView) contentView.findViewById(R.id.qt_personal_page_user_author);
        giftWallView = contentView.findViewById(R.id.rl_card_gift_wall);
        giftWallNumber = (TextView) contentView.findViewById(R.id.tv_card_gift_wall_number);

        // In jump mode the chat row is replaced by the jump-to-room button; otherwise both keep
        // their layout visibility.
        if (isJumpMode) {
            jumpView.setVisibility(View.VISIBLE);
            chatView.setVisibility(View.GONE);
        }

        // 赠送其他按钮 - 送出其他人
        contentView.findViewById(R.id.qt_personal_card_send_gift).setOnClickListener(this);
        // 单项 - 送出自己
        sendSelfView = contentView.findViewById(R.id.qt_personal_card_send_self);
        sendSelfView.setOnClickListener(this);

        // vip图标
        vipImage = (SimpleDraweeView) contentView.findViewById(R.id.qt_personal_page_vip_img);
        // 管理员图标
        managerImage = (ImageView) contentView.findViewById(R.id.qt_personal_page_manager_img);

        // 勋章列表
        badgeText = (TextView) contentView.findViewById(R.id.audience_brage_img);

        // 需要重新设置下字体
        applyTypefaces();
    }

    /**
     * 需要重新设置下字体
     */
    private void applyTypefaces() {
        // The four count fields (follows, fans, sent today, income today) take the typeface from
        // FontManager, so digits share one font.
        followText.setTypeface(FontManager.getInstance().getTypeface());
        fansText.setTypeface(FontManager.getInstance().getTypeface());
        sendText.setTypeface(FontManager.getInstance().getTypeface());
        incomeText.setTypeface(FontManager.getInstance().getTypeface());
    }

    /**
     * Every listed view sends its clicks to onClick, which dispatches by view id. Operation and
     * report also get a touch listener for pressed-state dimming.
     */
    private void bindClickListeners() {
        operationText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        userImage.setOnClickListener(this);
        followImage.setOnClickListener(this);
        priChatText.setOnClickListener(this);
        chatText.setOnClickListener(this);
        pageText.setOnClickListener(this);
        topView.setOnClickListener(this);
        jumpView.setOnClickListener(this);
        levelTwoImage.setOnClickListener(this);
        giftWallView.setOnClickListener(this);

        // Returning false leaves the touch event unconsumed, so the view still receives the click
        // that runs onClick.
        operationText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                applyTouchAlpha(v, event);
                return false;
            }
        });

        reportText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                applyTouchAlpha(v, event);
                return false;
            }
        });
    }

    /**
     * Dims the view to 60% opacity on press and while the finger moves, and restores full opacity
     * on release and on any other action, including a cancelled gesture.
     */
    private void applyTouchAlpha(View v, MotionEvent event) {
        if (v == null) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_MOVE:
                v.setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1.0f);
                break;
            default:
                v.setAlpha(1.0f);
                break;
        }
    }

    /**
     * Dispatches on the id of the clicked view. Ids not matched here are ignored, as is the
     * gift-wall id when its extra conditions fail.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.qt_personal_card_operation) {
            manageRoomUser();
        } else if (id == R.id.qt_personal_card_report) {//举报
            reportUser();
        } else if (id == R.id.qt_personal_card_user_image) {//头像
            // 点击头像，放大到对应的地方
            if (userPageInfo != null) {
                showPhotoPreview(userPageInfo.getPic());
            }
        } else if (id == R.id.qt_personal_card_image_follow) {//关注
            toggleFollow();
        } else if (id == R.id.qt_personal_card_image_pri_chat) {//私聊
            openPrivateChat();
        } else if (id == R.id.qt_personal_card_image_chat) {//聊天
            openChat();
        } else if (id == R.id.qt_personal_card_image_page) {//主页
            // Opens the anchor info page for the target with mode 2; the card itself stays open.
            JumpUtils.showAnchorInfo(targetUid, 2);
        } else if (id == R.id.qt_personal_card_top) {//整个屏幕的顶部
            // The top area above the card acts as an outside tap and closes the card.
            closeCard();
        } else if (id == R.id.qt_personal_card_jump) {//跳转到对应的直播间
            if (userPageInfo != null) {
                closeCard();
                JumpUtils.jumpToRoom(userPageInfo.getId(), false);
            }
        } else if (id == R.id.qt_personal_card_send_gift//赠送按钮
                || id == R.id.qt_personal_card_send_self) {//赠送自己 - 跟赠送按钮的处理相同
            //判断是不是切换歌手PK 校验对手是否在该直播间
            RoomInfo mRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            // In live method "2" a gift to the PK opponent is refused. For example, if
            // singerFight.enemy has id "1001" and targetUid is "1001", a toast appears and nothing
            // is sent. Any other target, or a room in another mode, goes on to the gift panel.
            if (mRoomInfo != null) {
                if ("2".equals(mRoomInfo.getOwnerInfo().getLiveMethod())) {
                    SingerFight singerFight = mRoomInfo.getSingerFight();
                    if (singerFight != null) {
                        UserInfo u = singerFight.enemy;
                        if (u != null && u.getId().equals(targetUid)) {
                            //目标是PK对手，不能送
                            ToastUtils.show("TA不在本直播间");
                            return;
                        }
                    }
                }
            }

            // The card closes before the gift observers are notified, and the panel receives a
            // one-element array holding this card's user.
            if (userPageInfo != null) {
                closeCard();
                ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT,
                        new ObserverManager.ObserverCallback<UserPageListener>() {
                            @Override
                            public void call() {
                                ob.onShowGiftPanel(new UserPageInfo[]{userPageInfo});
                            }
                        });
            }
        } else if (id == R.id.qt_personal_card_user_level_two) {//歌手等级
            showSingerGrade();
        } else if (id == R.id.rl_card_gift_wall
                && giftWallController != null
                && StringUtils.isNotEmpty(targetUid)) {
            giftWallController.show(targetUid);
        }
    }

    /**
     * 举报按钮
     */
    private void reportUser() {
        // 判断有没有登录
        if (RoomManager.getUserInfoMgr().isLogin()) {
            // A logged-in viewer gets a report web page for the target; a guest is sent to login.
            // If encoding throws, tname stays "" and the empty-value check below returns without
            // opening anything. roomId is always sent as an empty string.
            LoginInfo mUserLoginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (mUserLoginInfo != null) {
                String sid = mUserLoginInfo.getSid();
                String uid = mUserLoginInfo.getId();

                String tname = "";
                try {
                    tname = StringUtils.encode(targetName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Any missing session id, user id, encoded name or target id aborts silently, with
                // no toast.
                if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(tname) || TextUtils.isEmpty(targetUid)) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("tname", tname);
                params.put("roomId", "");
                params.put("tuid", targetUid);
                params.put("uid", uid);
                params.put("sid", sid);
                String url = LiveUrls.buildUserReportUrl(params);
                AppLogger.info(TAG, "举报地址reportUrl: " + url);
                JumpUtils.openWebPageWithOptions(url, "举报", null, false);
            }
        } else {//跳转到登录界面
            JumpUtils.openLogin(false);
        }
    }

    /**
     * 操作按钮
     */
    private void manageRoomUser() {
        // Does not open the popup itself: it asks for the target's chat-forbid status, and
        // chatMgrObserver.onGetChatForbidStatus opens the popup with the reply. Nothing happens
        // for a guest, a missing room, or an empty targetUid.
        if (RoomManager.getUserInfoMgr().isLogin()) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (loginInfo != null && !TextUtils.isEmpty(targetUid)) {
                RoomInfo mCurrRoom = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (mCurrRoom != null) {
                    Singer singer = mCurrRoom.getOwnerInfo();
                    if (isRecord) {
                        RoomManager.getUserRelations().requestChatStatus(loginInfo.getId(), loginInfo.getSid(), targetUid, loginInfo.getId());
                    } else {
                        RoomManager.getUserRelations().requestChatStatus(loginInfo.getId(), loginInfo.getSid(), targetUid,
                                String.valueOf(singer.getId()));
                    }
                }
            }
        }
    }

    /**
     * The popup that was created last. Each showOperationPopup replaces it with a new instance,
     * and closeOperationPopup dismisses it only while it is showing.
     */
    private QtOperationPopWindow operationPopWindow;//底部的

    /**
     * 显示最底部的操作面板
     *
     * @param forbid 是否禁言
     */
    private void showOperationPopup(boolean isAuthor, boolean forbid, long time) {
        // isAuthor, forbid and time come from the chat-status reply. Target and viewer roles come
        // from the fields refreshUI computed, so the popup reflects the last refresh. Level
        // strings are parsed only when non-empty; otherwise the popup keeps its default level.
        boolean isManager = false;
        if (!TextUtils.isEmpty(targetUid)) {
            isManager = RoomManager.getUserRelations().isAdmin(targetUid);
        }

        operationPopWindow = new QtOperationPopWindow(getContext());
        operationPopWindow.setAuthor(isAuthor);
        operationPopWindow.setForbid(forbid);
        operationPopWindow.setExpireTime(time);
        operationPopWindow.setToAuthor(isAdminTarget);
        operationPopWindow.setRoomManager(isManager);
        operationPopWindow.setManager(isAdminViewer);
        operationPopWindow.setRecord(isAnchorViewer);
        operationPopWindow.setOperatorBySinger(isAnchorTarget);

        if (userPageInfo != null) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();

            if (loginInfo != null) {
                if (!TextUtils.isEmpty(loginInfo.getSingerlvl())) {
                    operationPopWindow.setOperatorSingerLevel(Long.parseLong(loginInfo.getSingerlvl()));
                }
                if (!TextUtils.isEmpty(loginInfo.getRichlvl())) {
                    operationPopWindow.setOperatorRichLevel(Long.parseLong(loginInfo.getRichlvl()));
                }

                // 设置对应的vip信息
                operationPopWindow.setOperatorVipAttr(loginInfo.getAttr());

            }
            if (!TextUtils.isEmpty(userPageInfo.getRichlvl())) {
                operationPopWindow.setOperatorByRichLevel(Long.parseLong(userPageInfo.getRichlvl()));
            }
            operationPopWindow.setOperatorVipByAttr(userPageInfo.getAttr());
        }

        operationPopWindow.logState();
        operationPopWindow.setListener(operationItemListener);
        // The offset is measured after layout, so topView must already be laid out for the popup
        // to land above the card.
        int height = topView.getMeasuredHeight();//顶部布局的高度
        // With Gravity.BOTTOM the y offset counts up from the bottom edge. For example, with a
        // 1920 px screen, a 1200 px top view and 25dp being 75 px, h = 1920 - 1200 - 75 = 645, so
        // the popup's bottom sits 645 px above the screen bottom, 10dp from the left.
        int h = ScreenUtils.screenHeight - height - DisplayUtils.dip2px(25.0f);
        operationPopWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.BOTTOM, DisplayUtils.dip2px(10.0f), h);//显示在左下角
    }

    /**
     * 点击对应的item
     *
     * @param authorType 对应的类型
     */
    private void handleOperationItem(int authorType) {
        // Runs only for a logged-in viewer with a current room, login info and a non-empty
        // targetUid. kickId and sid are always the viewer's own, while the operator id follows
        // isRecord, as in manageRoomUser.
        AppLogger.info(TAG, "responseOperationItemClick --> authorType: " + authorType);
        if (RoomManager.getUserInfoMgr().isLogin()) {
            LoginInfo mUserLoginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            RoomInfo mRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (mRoomInfo != null) {
                Singer mSinger = mRoomInfo.getOwnerInfo();
                if (mUserLoginInfo != null) {
                    if (!TextUtils.isEmpty(targetUid)) {

                        String operId = "";
                        if (isRecord) {
                            // 传进去的是当前登录用户的id
                            operId = mUserLoginInfo.getId();
                        } else {
                            // 传进去的是主播的id
                            operId = String.valueOf(mSinger.getId());
                        }

                        String kickId = mUserLoginInfo.getId();
                        String sid = mUserLoginInfo.getSid();
                        // Code 7 closes the popup and opens the account-ban web page. It then
                        // reaches the chain below, where no branch matches 7.
                        if (authorType == 7) {
                            closeOperationPopup();
                            //网页版的封号
                            HashMap<String, String> params = new HashMap<>();
                            params.put("tname", targetName);
                            params.put("tuid", targetUid);
                            String url = LiveUrls.buildAccountCancellationUrl(params);
                            AppLogger.info(TAG, "url: " + url);
                            JumpUtils.openWebPageWithOptions(url, "封禁账号", null, false);
                        }
                        // 2 forbids chat, 3 allows chat again, 8 requests a stop of the live, 1 kicks
                        // out, 4 and 5 appoint ("1") and dismiss ("2") a room admin, and 6 sets the
                        // block status. Any other code does nothing.
                        if (authorType == 2) {
                            // The popup stays open here; the forbid, unforbid, admin, block and
                            // kick observers close it when their result succeeds.
                            RoomManager.getUserRelations().forbidChat(kickId, sid, targetUid, operId);
                        } else if (authorType == 3) {
                            RoomManager.getUserRelations().allowChat(kickId, sid, targetUid, operId);
                        } else if (authorType == 8) {
                            RoomManager.getSwitcher().requestStopLive();
                        } else if (authorType == 1) {
                            RoomManager.getSwitcher().kickOut(kickId, sid, targetUid, operId);
                        } else if (3 == authorType) {
                            RoomManager.getUserRelations().allowChat(kickId, sid, targetUid, operId);
                        } else if (4 == authorType) {
                            RoomManager.getUserRelations().changeRoomAdmin(kickId, sid, targetUid, "1");
                        } else if (5 == authorType) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("userid", kickId);
                            params.put("tid", targetUid);
                            params.put("type", "2");

                            RoomManager.getUserRelations().changeRoomAdmin(kickId, sid, targetUid, "2");
                        } else if (6 == authorType) {
                            RoomManager.getUserRelations().setBlockStatus(kickId, sid, "3", "1", targetUid);
                        }
                    }
                }
            }
        }
    }

    /**
     * 关闭底部的操作面板
     */
    private void closeOperationPopup() {
        // Safe to call before any popup exists: a null or hidden popup is only logged.
        AppLogger.info(TAG, "closeOperationPopupWindow --> qtOperationPopWindow" + operationPopWindow);
        if (operationPopWindow != null && operationPopWindow.isShowing()) {
            AppLogger.info(TAG, "closeOperationPopupWindow --> " + "正在显示，需要关闭掉");
            operationPopWindow.dismiss();
        }
    }

    /**
     * 关闭对应的ui
     */
    private void closeCard() {
        // Closes this fragment by class name through FragmentControl, then dismisses the operation
        // popup.
        FragmentControl.getInstance().closeFragment(KWQTRoomPersonCardFragment.class.getName());
        closeOperationPopup();
    }

    /**
     * 关注或者取消关注
     */
    private void toggleFollow() {
        // Uses the locally known follow state: a target already followed gets a confirm dialog,
        // otherwise a follow request with type "1" is sent when session id, user id and targetUid
        // are all present. The icon changes only when onSettingResult reports success.
        if (RoomManager.getUserInfoMgr().isLogin()) {//已经登录

            if (!TextUtils.isEmpty(targetUid) && RoomManager.getUserRelations().isFollowing(targetUid)) {
                showUnfollowDialog();
            } else {
                // 当前目标页  未被关注 去点击关注
                // 1 的时候代表 关注
                LoginInfo mLoginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (mLoginInfo != null) {
                    if (!TextUtils.isEmpty(mLoginInfo.getSid()) && !TextUtils.isEmpty(mLoginInfo.getId()) && !TextUtils.isEmpty(targetUid)) {
                        RoomManager.getUserRelations().updateFollow(mLoginInfo.getSid(), mLoginInfo.getId(), targetUid, "1");
                    }
                }
            }
        } else {//跳转到登录
            JumpUtils.openLogin(false);
        }
    }

    /**
     * 当前目标页    已被关注  去点击取消关注  那就是弹出一个提示框
     */
    private void showUnfollowDialog() {
        // The OK button keeps the follow and only closes the dialog. The cancel button sends type
        // "2", and it dismisses the dialog only when the request was sent, so with missing login
        // data the dialog stays open.
        final CommonDialog dialog = new CommonDialog(getContext(), -1);
        // 设置不显示对应的头部
        dialog.setTitleBarVisibility(View.GONE);
        dialog.setMessage("确定要取消关注吗");
        dialog.setOkButton("继续关注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("不再关注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomManager.getUserInfoMgr().isLogin()) {
                    // 2 的时候代表 取消关注
                    LoginInfo mLoginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                    if (mLoginInfo != null) {
                        if (!TextUtils.isEmpty(mLoginInfo.getSid()) && !TextUtils.isEmpty(mLoginInfo.getId()) && !TextUtils.isEmpty(targetUid)) {
                            RoomManager.getUserRelations().updateFollow(mLoginInfo.getSid(), mLoginInfo.getId(), targetUid, "2");
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 公屏聊天
     */
    private void openChat() {
        // Needs a logged-in viewer, a loaded card, and a non-empty chatid and nickname. A chatid
        // of "0" shows the not-in-room toast and leaves the card open. Any other chatid opens the
        // public input box addressed to that chat id and then closes the card.
        if (RoomManager.getUserInfoMgr().isLogin()) {//已经登录
            if (userPageInfo != null) {
                AppLogger.info(TAG, "currentUserPageInfo.getChatid(): " + userPageInfo.getChatid());
                if (!TextUtils.isEmpty(userPageInfo.getChatid()) && !TextUtils.isEmpty(userPageInfo.getNickname())) {
                    if (!"0".equals(userPageInfo.getChatid())) {
                        PublicMessageInputPop.show(getContext(), userPageInfo.getChatid(), userPageInfo.getNickname());
                        closeCard();
                    } else {
                        // 当前用户不在此直播间
                        ToastUtils.show("当前用户不在此直播间");
                    }
                }
            }
        } else {
            JumpUtils.openLogin(false);
        }
    }

    /**
     * 私聊
     */
    private void openPrivateChat() {

        // Closes the card before opening the small private chat with targetUid. Nothing happens
        // until the card has loaded.
        if (RoomManager.getUserInfoMgr().isLogin()) {//已经登录
            if (userPageInfo != null) {
                closeCard();
                JumpUtils.showSmallPriChat(targetUid);
            }
        } else {
            JumpUtils.openLogin(false);
        }
    }

    /**
     * Set by refreshUI from the target's role, true only for role 1, and passed to the popup as
     * setToAuthor.
     */
    private boolean isAdminTarget;//目标用户的 role 是否为 1

    /**
     * Set to true in refreshUI when the viewer is an admin but not the room owner. Nothing in this
     * class sets it back to false, so it keeps that value across later refreshes.
     */
    private boolean isAdminViewer = false;//当前登录用户是否为管理员
    /**
     * True only when the viewer is the room owner. refreshUI sets it false in the admin and
     * ordinary-user branches, and leaves it unchanged when it skips the login branch.
     */
    private boolean isAnchorViewer = false;//当前登录用户是否为本直播间的主播

    /**
     * Returns false for an empty id without asking the relations manager.
     */
    private boolean isAdmin(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }
        return RoomManager.getUserRelations().isAdmin(targetId);
    }

    /**
     * 更新ui
     */
    private void refreshUI() {

        // Runs after every card reply, including failed ones, in which case it redraws the
        // previous userPageInfo or does nothing if none has loaded, and again after a successful
        // login. The order is: anchor-only sections, target role, viewer identity and buttons,
        // then profile fields, then the delayed grade guide.
        AppLogger.info(TAG, "refreshUI --> ");
        //首先检查status是否为2 如果为2说明其为签约主播，则需要显示歌手等级和打赏礼物
        if (userPageInfo != null) {
            String status = userPageInfo.getStatus();
            AppLogger.info(TAG, "refreshUI --> 查询的用户是否为签约主播的值status:"+status+"  ,isRecord:"+isRecord);
            // Status "2" marks a signed anchor, whose card adds the income row, singer level and
            // gift wall. Any other status, including null, hides those three.
            if (!"2".equals(status)) {
                incomeLine.setVisibility(View.GONE);
                incomeLayout.setVisibility(View.GONE);
                levelOneImage.setVisibility(View.VISIBLE);
                levelTwoImage.setVisibility(View.GONE);
                giftWallView.setVisibility(View.GONE);
            } else {
                levelOneImage.setVisibility(View.VISIBLE);
                levelTwoImage.setVisibility(View.VISIBLE);
                incomeLine.setVisibility(View.VISIBLE);
                incomeLayout.setVisibility(View.VISIBLE);
                giftWallView.setVisibility(View.VISIBLE);
                if (giftWallController == null) {
                    // The controller is created once and reuses rootView as its container; later
                    // refreshes keep the same instance.
                    giftWallController = new GiftWallController(getContext(), getLayoutInflater(), (ViewGroup) rootView, this);
                }
            }

            // 目标用户的角色
            int role = userPageInfo.getRole();
            // Role 1 shows the author badge and is remembered in isAdminTarget for the operation
            // popup.
            AppLogger.info(TAG, "refreshUI --> role:" + role);
            if (role == 1) {
                isAdminTarget = true;
                authorImage.setVisibility(View.VISIBLE);
            } else {
                isAdminTarget = false;
                authorImage.setVisibility(View.GONE);
            }

            // 判断当前登录用户的身份
            if (RoomManager.getUserInfoMgr().isLogin()) {
                // A viewer looking at their own card sees no bottom buttons and no operation
                // button, but does see send-to-self.
                LoginInfo mLoginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (mLoginInfo != null) {
                    String loginId = mLoginInfo.getId();

                    if (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(targetUid)) {

                        if (loginId.equals(targetUid)) {// 如果查看目标页id 和 当前用户id  相同 则不显示操作按钮
                            AppLogger.info(TAG, "refreshUI -->  自己查看自己的卡片  不显示操作按钮");
                            bottomLayout.setVisibility(View.GONE);
                            operationText.setVisibility(View.GONE);
                            sendSelfView.setVisibility(View.VISIBLE);
                        } else {// 否则显示操作按钮
                            AppLogger.info(TAG, "refreshUI -->  查看非自己的卡片  显示操作按钮");
                            bottomLayout.setVisibility(View.VISIBLE);
                            operationText.setVisibility(View.VISIBLE);

                            sendSelfView.setVisibility(View.GONE);

                            // The follow icon comes from the locally cached follow list, not from
                            // the card reply.
                            if (!TextUtils.isEmpty(targetUid) && RoomManager.getUserRelations().isFollowing(targetUid)) {
                                followImageRel.setVisibility(View.VISIBLE);
                                followImage.setImageResource(R.drawable.kwqt_personal_card_already_follow);
                            } else {
                                followImageRel.setVisibility(View.VISIBLE);
                                followImage.setImageResource(R.drawable.kwqt_personal_card_follow);
                            }
                        }


                        // 是否是那个直播间的主播
                        RoomInfo mCurrRoom = RoomManager.getRoomMgr().getCurrentRoomInfo();
                        // This block needs the room owner's id. Without a room, owner or id, the
                        // report button and the viewer-role flags keep their previous values.
                        if (mCurrRoom != null) {
                            Singer mSinger = mCurrRoom.getOwnerInfo();
                            if (mSinger != null) {
                                Long mAnchorUID = mSinger.getId();
                                if (mAnchorUID != null) {
                                    // Report appears only when the target is the room owner and is
                                    // not the viewer.
                                    if (loginId.equals(targetUid)) {//不显示报告按钮
                                        reportText.setVisibility(View.GONE);
                                    } else if (String.valueOf(mAnchorUID).equals(targetUid)) //显示报告按钮
                                    {
                                        isAnchorTarget = true;
                                        reportText.setVisibility(View.VISIBLE);
                                    } else {
                                        reportText.setVisibility(View.GONE);
                                    }

                                    if (String.valueOf(mAnchorUID).equals(loginId)) {
                                        // 当前登录用户为主播   显示 任命，踢人，禁言，屏蔽
                                        AppLogger.info(TAG, "refreshUI -->  显示 任命、踢人、禁言、屏蔽 ");
                                        isAnchorViewer = true;
                                    } else if (isAdmin(loginId)) {// 管理员权限
                                        isAdminViewer = true;
                                        if (String.valueOf(mAnchorUID).equals(targetUid)) {
                                            // 当前对主播的操作不应该出现 踢人、禁言
                                            AppLogger.info(TAG, "refreshUI -->  管理员操作主播的时候，只具备 屏蔽 ");
                                            isAnchorViewer = false;
                                        } else {
                                            // 对非主播的操作都显示   操作 - 踢人、禁言、屏蔽
                                            AppLogger.info(TAG, "refreshUI -->  管理员操作非主播的时候，具备 踢人、禁言、屏蔽 ");
                                            isAnchorViewer = false;
                                        }
                                    } else {// 普通用户权限
                                        AppLogger.info(TAG, "refreshUI -->  只显示 屏蔽");
                                        isAnchorViewer = false;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {// 游客权限  只有举报
                // A guest sees report only on the owner's card, no operation button, and a plain
                // follow icon; tapping follow sends a guest to login.
                RoomInfo mCurrRoom = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (mCurrRoom != null) {
                    Singer mSinger = mCurrRoom.getOwnerInfo();
                    if (mSinger != null) {
                        Long mAnchorUID = mSinger.getId();
                        if (mAnchorUID != null) {
                            if (String.valueOf(mAnchorUID).equals(targetUid)) //显示报告按钮
                            {
                                reportText.setVisibility(View.VISIBLE);
                            } else {
                                reportText.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                operationText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                sendSelfView.setVisibility(View.GONE);

                followImageRel.setVisibility(View.VISIBLE);
                followImage.setImageResource(R.drawable.kwqt_personal_card_follow);
            }


            // 加载头像
            ImageLoader.loadImage(userImage, userPageInfo.getPic(), R.drawable.kwqt_def_user_icon);
            // The avatar falls back to the default user icon when the picture fails to load.
            userNameText.setText(userPageInfo.getNickname());

            // 显示性别
            String gender = userPageInfo.getGender();
            // Gender is parsed as an int to look up its icon, with the unknown-sex image as
            // fallback; an empty gender leaves the previous image.
            if (!TextUtils.isEmpty(gender)) {
                String mSexUrl = UserInfoUtil.getGenderIconUrl(Integer.parseInt(gender));
                AppLogger.info(TAG, "refreshUI -- > sexUrl: " + mSexUrl);
                ImageLoader.loadImage(userSexImage, mSexUrl, R.drawable.kwqt_hall_my_sex_unknow);
            }
            // 加载土豪等级图片
            String richlvl = userPageInfo.getRichlvl();// 等级
            // The rich and singer level strings are parsed as ints to pick their icon URLs. An
            // empty string leaves the current image untouched.
            if (!TextUtils.isEmpty(richlvl)) {
                // 通过richlevel  找素材
                ImageLoader.loadImage(levelOneImage, UserInfoUtil.getRichLevelIconUrl(Integer.parseInt(richlvl)));
            }

            // 加载主播等级图片
            String singerlvl = userPageInfo.getSingerlvl();// 等级
            if (!TextUtils.isEmpty(singerlvl)) {
                // 通过singerlvl  找素材
                ImageLoader.loadImage(levelTwoImage, UserInfoUtil.getSingerLevelIconUrl(Integer.parseInt(singerlvl)));
            }


            //情天号
            uidText.setText("情天号：" + userPageInfo.getId());
            //关注人数
            followText.setText(userPageInfo.getFocuscnt());
            //粉丝人数
            fansText.setText(userPageInfo.getFanscnt());

            // An empty value shows "0"; otherwise the parsed count is formatted by
            // StringUtils.formatCount with 1 as its second argument. Income below uses the same
            // rule.
            String consumeString = userPageInfo.getTodayconsume();
            long consume = TextUtils.isEmpty(consumeString) ? 0 : Long.parseLong(consumeString);
            sendText.setText(TextUtils.isEmpty(consumeString) ? "0" : StringUtils.formatCount(consume, 1));

            String income = userPageInfo.getTodayincome();
            long incomeValue = TextUtils.isEmpty(income) ? 0 : Long.parseLong(income);
            incomeText.setText(TextUtils.isEmpty(income) ? "0" : StringUtils.formatCount(incomeValue, 1));

            //vip图标显示
            int result = AttrLevelHelper.getInstance().getLevel(userPageInfo.getAttr());
            // A level of -1 hides the VIP icon; any other level is turned into an image URL by
            // ImageUrls.giftPngUrl.
            if (result == -1) {
                vipImage.setVisibility(View.GONE);
            } else {
                vipImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(vipImage, ImageUrls.giftPngUrl(AttrLevelHelper.getInstance().getLevel(userPageInfo.getAttr())));
            }

            //管理员图标显示
            boolean isManager = RoomManager.getUserRelations().isAdmin(targetUid);
            // The admin badge reflects the cached admin list for targetUid, not the card's role
            // field.
            managerImage.setVisibility(isManager ? View.VISIBLE : View.GONE);

            //徽章墙显示
            SpannableString badgeString = BadgeText.loadBadgeIcons(getContext(), badgeText, userPageInfo.getUserbadges());

            // When the badge loader returns null, the badge text keeps whatever it showed before.
            if (badgeString != null) {
                badgeText.setText(badgeString);
            }

            // 检查显示歌手等级引导
            checkShowGradeGuide(singerlvl, status);

            // Runs after the visibility changes above because checkShowGradeGuide relies on
            // isShown. The gift-wall count text is set whether or not the gift wall is visible.
            if (giftWallNumber != null) {
                giftWallNumber.setText("已点亮" + userPageInfo.getGiftwalllightcnt() + "款礼物");
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Without network, shows a toast and sends nothing. A guest still sends the request, with
        // empty session id and user id. An empty targetUid returns silently. The reply comes back
        // through onUserPageUpdated.
        AppLogger.info(TAG, "initData --> ");

        if (NetworkStateUtil.isAvailable()) {
            String sid = "";
            String uid = "";
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (loginInfo != null) {
                sid = loginInfo.getSid();
                uid = loginInfo.getId();
            }
            if (TextUtils.isEmpty(targetUid)) {
                return;
            }
            String singerUid = "";
            // The owner id from the current room is sent as the singer id; when the room, owner or
            // id is missing, "0" is sent instead.
            RoomInfo mCurrRoom = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (mCurrRoom != null) {
                Singer mSinger = mCurrRoom.getOwnerInfo();
                if (mSinger != null) {
                    Long mAnchorUID = mSinger.getId();
                    if (mAnchorUID != null) {
                        singerUid = String.valueOf(mAnchorUID);
                    }
                }
            }

            // 歌手uid使用直播间的信息，没有则传 "0"
            singerUid = TextUtils.isEmpty(singerUid) ? "0" : singerUid;

            //请求名片信息
            RoomManager.getUserRelations().loadUserCard(sid, uid, targetUid, singerUid);

        } else {
            ToastUtils.show("无网络,请检查网络链接");
        }
    }

    /**
     * 调整到大图预览ui
     */
    private void showPhotoPreview(String picUrl) {
        // Opens the full-screen preview on the current activity and then loads the given URL into
        // it; the card stays open underneath.
        PhotoPreviewDialog picDialog = new PhotoPreviewDialog(MainActivity.getCurrentActivity(), R.style.bigPictureDialog);
        picDialog.show();
        picDialog.showImage(picUrl);
    }

    /**
     * 点击标签，显示歌手等级弹层
     */
    private void showSingerGrade() {
        // Does nothing while the fragment is hidden or before the card loads. An empty singer
        // level counts as 0. The popup opens only when the experience lies within the level's
        // bounds; for example, with bounds 1000 to 2999 and sexp 3500 the range check fails and
        // the data-error toast shows instead.
        if (!isVisibleToUser) {
            return;
        }

        if (userPageInfo == null) {
            return;
        }
        int singerLevel = 0;
        if (StringUtils.isNotEmpty(userPageInfo.getSingerlvl())) {
            singerLevel = Integer.parseInt(userPageInfo.getSingerlvl());
        }
        long singerExp = userPageInfo.getSexp();
        long from = RoomManager.getUserInfoMgr().getSingerExpLowerBound(singerLevel);
        long to = RoomManager.getUserInfoMgr().getSingerExpUpperBound(singerLevel);
        if (!(from <= singerExp && singerExp <= to)) {
            ToastUtils.show("数据异常");
            return;
        }

        gradePopWindow = new UserInfoPopupWindow(MainActivity.getCurrentActivity(), singerLevel, singerExp, false);
        gradePopWindow.showAboveView(levelTwoImage);

        if (showGradeGuide) {
            ConfigMgr.setBoolean("", "show_card_singer_grade", false, false);
        }
    }

    /**
     * The guide runs only when the singer-level image is actually on screen, the level is
     * non-empty, the status is "2" and the stored flag is still true (default true). The popup is
     * posted 500 ms later and still passes through showSingerGrade's visibility check.
     */
    private void checkShowGradeGuide(String singerLevel, String status) {
        if (levelTwoImage != null && levelTwoImage.isShown()) {
            if (!TextUtils.isEmpty(singerLevel) && "2".equals(status)) {
                showGradeGuide = ConfigMgr.getBoolean("", "show_card_singer_grade", true);
                if (showGradeGuide) {
                    ObserverManager.postDelayed(500, new ObserverManager.TaskCallback() {
                        @Override
                        public void call() {
                            showSingerGrade();
                        }
                    });
                }
            }

        }
    }

    /**
     * Dismisses the grade popup only if it is showing; the log line records its state afterwards.
     */
    private void closeGradePopup() {
        if (gradePopWindow != null) {
            if (gradePopWindow.isShowing()) {
                AppLogger.info(TAG, "pageGradePopupWindow --> " + "正在显示，需要关闭掉");
                gradePopWindow.dismiss();
            }
            AppLogger.info(TAG, "closePageGradePopupWindow --> " + "pageGradePopupWindow=" + gradePopWindow.isShowing());
        }
    }

    /**
     * 底部的操作面板的监听
     */
    private QtOperationPopWindow.OnOperationSelectedListener operationItemListener = new QtOperationPopWindow.OnOperationSelectedListener() {

        // Passes the selected operation code from the popup straight to handleOperationItem.
        @Override
        public void onOperationSelected(int value) {
            handleOperationItem(value);
        }
    };

    /**
     * 对应的ui监听
     */
    private RoomSocialAdapter qtUserInfoObserver = new RoomSocialAdapter() {

        // Block result. The block request sends type "3", which is not "1", so this toast branch
        // applies only to replies carrying type "1".
        @Override
        public void onManageBlackListFinish(boolean isSuccess, String tid, String type, String errorStr) {
            AppLogger.info(TAG, "IQTUserInfoObserver_onManageBlackListFinish --> success: " + isSuccess
                    + " ,tid: " + tid + " ,type: " + type + " ,errorMessage" + errorStr);

            // A failure shows the server message. On success only type "1" gets a toast and
            // closes the popup.
            if (isSuccess) {
                if (type == "1") {
                    ToastUtils.show("屏蔽成功");
                    closeOperationPopup();
                }
            } else {
                ToastUtils.show(errorStr);
            }
        }

        @Override
        public void onRoomAdminResult(boolean isSuccess, String type, String errorStr) {
            AppLogger.info(TAG, "IUserInfoObserver_onManageAdminFinish --> success: " + isSuccess
                    + " ,type: " + type + " ,errorMessage" + errorStr);

            // Type "1" answers an appoint request and "2" a dismiss request. Success closes the
            // popup, failure shows the server message, and any other type is ignored.
            if (type == "1") {
                if (isSuccess) {
                    ToastUtils.show("任命成功");
                    closeOperationPopup();
                } else {
                    ToastUtils.show(errorStr);
                }
            } else if (type == "2") {
                if (isSuccess) {
                    ToastUtils.show("解除任命成功");
                    closeOperationPopup();
                } else {
                    ToastUtils.show(errorStr);
                }
            }
        }

        @Override
        public void onSettingResult(boolean isSuccess, String type, String errorStr) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getFocusOrCancelFocusUrl -->  isSuccess: "
                    + isSuccess + " type: " + type + " errorStr: " + errorStr);

            // A successful type "1" means followed; any other successful type is treated as
            // unfollowed. A failure changes nothing and shows no toast.
            if (isSuccess) {
                if (type.equals("1")) {
                    ToastUtils.show("关注成功");
                    followImageRel.setVisibility(View.VISIBLE);
                    followImage.setImageResource(R.drawable.kwqt_personal_card_already_follow);
                } else {
                    ToastUtils.show("取消关注成功");
                    followImageRel.setVisibility(View.VISIBLE);
                    followImage.setImageResource(R.drawable.kwqt_personal_card_follow);
                }
            }
        }

        @Override
        public void onUserPageUpdated(boolean isSuccess, UserPageInfo userPageInfo, String errorStr) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getUserCard --> isSuccess: "
                    + isSuccess + " ,userPageInfo: " + userPageInfo + " ,errorMsg:" + errorStr);
            // A failed or empty reply keeps the previous userPageInfo and shows the error, but
            // refreshUI still runs afterwards.
            if (isSuccess && userPageInfo != null) { // 返回正常
                KWQTRoomPersonCardFragment.this.userPageInfo = userPageInfo;
            } else {
                ToastUtils.show(errorStr);
            }

            // 刷新ui
            refreshUI();
        }
    };

    /**
     * 分别进行处理
     */
    private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        // After a successful login the card is redrawn, so the buttons and roles match the new
        // identity; a failed login changes nothing.
        @Override
        public void onLoginInfoLoaded(boolean sucess, LoginInfo loginInfo) {
            AppLogger.info(TAG, "IUserInfoObserver_onLoginFinish --> sucess: " + sucess + " ,loginInfo: " + loginInfo);
            if (sucess && loginInfo != null) {//登录信息正常，才刷新ui
                refreshUI();
            }
        }
    };

    /**
     * 处理禁言
     */
    private JsonResultAdapter chatMgrObserver = new JsonResultAdapter() {
        // Opens the popup for a logged-in viewer when the status query succeeds, with isAuthor
        // true only for login role 1. The targetUid parameter hides the field of the same name and
        // is only logged. A failed query is ignored without a toast.
        @Override
        public void onGetChatForbidStatus(boolean isSuccess, String targetUid, boolean isForbid, long time) {
            AppLogger.info(TAG, "IChatMgrObserver_onGetChatForbidStatus --> success: " + isSuccess + " ,targetUid: " + targetUid + " ,forbid:" + isForbid);
            if (isSuccess) {
                if (RoomManager.getUserInfoMgr().isLogin()) {
                    LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                    if (loginInfo != null) {
                        int role = loginInfo.getRole();//获取角色
                        AppLogger.info(TAG, "role: " + role);
                        //展示权限
                        if (role == 1) {
                            showOperationPopup(true, isForbid, time);//禁言状态，对方的禁言状态
                        } else {
                            showOperationPopup(false, isForbid, time);//禁言状态，对方的禁言状态
                        }
                    }
                }
            }
        }

        @Override
        public void onChatForbid(boolean isSuccess, String s) {
            AppLogger.info(TAG, "IChatMgrObserver_onChatForbid --> success: " + isSuccess + " ,des: " + s);
            if (isSuccess) {
                ToastUtils.show("禁言成功");
                closeOperationPopup();
            } else {
                ToastUtils.show(s);
            }
        }


        @Override
        public void onChatUnForbid(boolean isSuccess, String des) {
            AppLogger.info(TAG, "IChatMgrObserver_onChatUnForbid --> success: " + isSuccess + " ,des: " + des);
            if (isSuccess) {
                ToastUtils.show("解禁成功");
                closeOperationPopup();
            } else {
                ToastUtils.show(des);
            }
        }
    };
    /**
     * Kick result, reported through the live observer: success closes the popup, failure shows the
     * reply's message.
     */
    private SingerFightAdapter qtLiveObserver = new SingerFightAdapter() {
        @Override
        public void onForceGetOut(boolean isSuccess, String des) {
            AppLogger.info(TAG, "IQTLiveObserver_onForceGetOut --> success: " + isSuccess + " ,des: " + des);
            if (isSuccess) {
                ToastUtils.show("踢出成功");
                closeOperationPopup();
            } else {
                ToastUtils.show(des);
            }
        }
    };


    /**
     * Once a gift-wall controller exists, its handleBackPressed alone decides the back key and the
     * base class is not asked. Other keys, and back before the controller exists, go to the base
     * class.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (giftWallController != null) {
                return giftWallController.handleBackPressed();
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }
}
