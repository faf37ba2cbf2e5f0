/*
 * Provides the base share popup. Subclasses supply the layout and fill the card in refreshContent,
 * while this class wires the five platform buttons and dispatches taps. The constructor registers
 * shareObserver with the hub, gets the root view from registerLiveObserver, looks up the common
 * views and calls initExtraViews, then sets up a full-width, screen-height popup. In share mode a
 * tap captures shareContainer to a bitmap, saves it and shares the saved image; in invite mode it
 * shares the title, link, text and image fields as media. shareObserver shows a toast for each
 * result and clears sharePending, and on success it may post a chat message.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.ListPageListener;
import cn.zenrevik.show.callback2.IntEventAdapter;
import cn.zenrevik.show.event.JsBridge;
import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.mod.share.ShareManager;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;
import cn.zenrevik.show.ui.utils.ScreenShotter;
import cn.zenrevik.show.ui.utils.UiUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class SharePopupWindow extends BasePopupWindowInLive implements View.OnClickListener {

    protected Context context;
    protected View rootView;
    protected FrameLayout shareContainer;
    protected TextView nameView;
    protected ImageView codeView;
    protected SimpleDraweeView picView;
    protected View bgView;

    private TextView wechatButton;
    private TextView qqButton;
    private TextView weiboButton;
    private TextView qzoneButton;
    private TextView timelineButton;

    protected ScreenShotter imageHelper;
    protected int shareChannel;
    protected String shareTitle;
    protected String shareContent;
    protected String shareImage;
    protected String shareLink;
    /**
     * Subclasses set this when a tap starts a platform share. shareObserver posts its chat message
     * only while it is true, and clears it on every result.
     */
    protected boolean sharePending;

    /**
     * These constants are per instance, not static. shareMode decides which branch onClick takes.
     */
    public final int MODE_SHARE = 0;
    public final int MODE_INVITE = 1;
    // default share
    protected int shareMode = MODE_SHARE;
    private String shareSource;

    private ListPageListener shareObserver = new IntEventAdapter() {
        @Override
        public void onShareSuccess(int platform) {
            ToastUtils.show(R.string.share_success);
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            // The chat message goes out only for a logged-in user, a current room with an owner
            // and a pending share. sharePending is cleared whatever the outcome.
            if (RoomManager.getUserInfoMgr().isLogin() && roomInfo != null && roomInfo.getOwnerInfo() != null
                    && sharePending) {
                RoomManager.getChatManager().sendMessage("", "我分享了"
                        + roomInfo.getOwnerInfo().getName()
                        + "的直播间");
            }
            sharePending = false;
        }

        @Override
        public void onShareFailed(int platform) {
            ToastUtils.show(R.string.share_failed);
            sharePending = false;
        }

        @Override
        public void onShareCancel() {
            ToastUtils.show(R.string.share_cancel);
            sharePending = false;
        }
    };

    public SharePopupWindow(Context ctx, String shareSource, ObserverHub hub) {
        context = ctx;
        this.shareSource = shareSource;
        JsBridge.register(ObserverType.OBSERVER_SHARE, shareObserver, hub);
        LayoutInflater.from(ctx);
        // context is assigned first because subclasses inflate the root view with it.
        // registerLiveObserver runs before any subclass constructor body or field initializer.
        rootView = registerLiveObserver();
        shareContainer = (FrameLayout) rootView.findViewById(R.id.ll_room_share);
        nameView = (TextView) rootView.findViewById(R.id.tv_share_name);
        codeView = (ImageView) rootView.findViewById(R.id.iv_share_code);
        picView = (SimpleDraweeView) rootView.findViewById(R.id.iv_share_pic);
        bgView = rootView.findViewById(R.id.iv_share_bg);
        // bgView is optional in a layout, but the five platform buttons below are used without a
        // null check, so every layout must contain them.
        if (bgView != null) {
            bgView.setOnClickListener(this);
        }

        wechatButton = (TextView) rootView.findViewById(R.id.btn_wechat);
        qqButton = (TextView) rootView.findViewById(R.id.btn_qq);
        weiboButton = (TextView) rootView.findViewById(R.id.btn_weibo);
        qzoneButton = (TextView) rootView.findViewById(R.id.btn_qzone);
        timelineButton = (TextView) rootView.findViewById(R.id.btn_timeline);

        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        timelineButton.setOnClickListener(this);

        // This is called before imageHelper is built, so overrides must not use imageHelper.
        initExtraViews();

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtils.screenHeight);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();
        setAnimationStyle(R.style.RecodePopupAnimation);

        imageHelper = new ScreenShotter.Builder(ctx.getApplicationContext()).build();
    }

    abstract View registerLiveObserver();

    protected void initExtraViews() {
    }

    @Override
    public void onClick(View v) {
        // A click that UiUtils.isThrottled(800) reports is dropped entirely, including a
        // background tap.
        if (UiUtils.isThrottled(800))
            return;

        if (shareMode == MODE_SHARE) {
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            // With no current room, "999999" is passed to saveBitmapToFile in place of a room id.
            String roomId = roomInfo != null ? roomInfo.getRoomId() // 房间号
                    : "999999"; // 默认的房间号

            Bitmap bitmap = imageHelper.captureView(shareContainer);

            String imageUri = imageHelper.saveBitmapToFile(roomId, bitmap, context);
            // The save runs before any button check, so in share mode a null or empty uri ends the
            // click for every view, the background included.
            if (imageUri == null || imageUri.equals("")) {
                return;
            }
            if (v == wechatButton) {
                closeWindow();
                // Only the wechat and timeline paths check ShareManager.checkEnabled(true); the
                // window closes either way.
                if (ShareManager.checkEnabled(true)) {
                    ShareManager.shareText(0, imageUri, shareSource);
                }

            } else if (v == qqButton) {
                closeWindow();
                ShareManager.shareText(3, imageUri, shareSource);

            } else if (v == weiboButton) {
                closeWindow();
                ShareManager.shareText(5, imageUri, shareSource);

            } else if (v == qzoneButton) {
                closeWindow();
                ShareManager.shareText(4, imageUri, shareSource);

            } else if (v == timelineButton) {
                closeWindow();
                if (ShareManager.checkEnabled(true)) {
                    ShareManager.shareText(1, imageUri, shareSource);
                }
            }

        } else {
            if (v == wechatButton) {
                // Each button maps to the same channel number as in share mode: wechat 0, timeline
                // 1, qq 3, qzone 4, weibo 5.
                shareChannel = 0;
                shareNow();

            } else if (v == qqButton) {
                shareChannel = 3;
                shareNow();

            } else if (v == weiboButton) {
                shareChannel = 5;
                shareNow();

            } else if (v == qzoneButton) {
                shareChannel = 4;
                shareNow();

            } else if (v == timelineButton) {
                shareChannel = 1;
                shareNow();
            }
        }

        if (v == bgView) {
            closeWindow();
        }
    }

    protected void shareNow() {
        // The window closes first, then the fields the subclass set before showing are sent.
        closeWindow();
        ShareManager.shareMedia(shareChannel, shareTitle, shareLink, shareContent, shareImage, shareSource);
    }

    protected abstract void refreshContent();

    public void togglePopup(View parent) {
        if (!isShowing()) {
            // Content is refreshed only when opening; a call while the popup is showing just
            // dismisses it.
            refreshContent();
            // Clipping is turned off so the popup, sized to the screen height, may extend past the
            // window bounds.
            setClippingEnabled(false);
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Every close, through closeWindow or togglePopup as well, restores MainActivity's window
        // alpha to 1.0 before dismissing, so MainActivity.getInstance() must be available.
        WindowManager.LayoutParams windowParams = MainActivity.getInstance().getWindow().getAttributes();
        windowParams.alpha = 1.0f;
        MainActivity.getInstance().getWindow().setAttributes(windowParams);
        super.dismiss();
    }

    public void closeWindow() {
        dismiss();
    }

}
