/*
 * Control panel for a live-recording host: it inflates a grid of function buttons and either
 * changes recording state through RoomManager's live record manager (mirror, camera, mic, ear
 * return, gift effects) or opens a popup for share, beauty, sticker, resolution, gift settings or
 * PK. Most popups hide the panel's root view while shown, and the shared popupDismissListener
 * makes it visible again, closing the whole panel after a PK popup that asked for it. Three
 * observers are attached in onAttach and detached in onDetach: gift panel hidden restores the
 * panel, the game config result shows or hides the game button, and a headset unplug forces ear
 * return off. closePanel returns control to the parent content fragment's chat page.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.user.GameConfigInfo;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.callback.UserPageListener;
import cn.zenrevik.show.callback2.BooleanCallbackAdapter;
import cn.zenrevik.show.callback2.GameConfigObserverAdapter;
import cn.zenrevik.show.callback2.GraffitiAdapter;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.popwindow.RoomSharePopupWindow;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.ui.popwindow.PasterSelectPopupWindow;

import java.util.List;

public class QTLiveRecordFunctionFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Log tag used by the game config observer.
     */
    private static final String TAG = "QTLiveRecordFunctionFragment";
    private View rootView;
    private TextView gameText;
    private TextView musicBackText;
    private TextView displayGiftText;
    private TextView resolutionText;
    private TextView micText;
    private TextView mirrorText;

    private BeautyStickerPopup beautyPopup;
    protected RoomSharePopupWindow sharePopup;
    protected PkPopupWindow pkPopup;
    private PasterSelectPopupWindow pasterPopup;
    private ResolutionPopupWindow resolutionPopup;
    private GiftSetPopup2 giftSetPopup;


    /**
     * Restores the panel when the gift panel is hidden; the send-gift button raises that gift
     * panel on the same observer type.
     */
    private GraffitiAdapter giftObserver = new GraffitiAdapter(){
        public void onGiftPanelHidden() {
            super.onGiftPanelHidden();
            showRootView();
        }
    };

    /**
     * Receives the result of the requestGameConfig call made at the end of createContentView. A
     * failed request always hides the game button; a successful one defers to
     * updateGameVisibility, which rechecks login and the config itself.
     */
    private BooleanCallbackAdapter gameObserver = new BooleanCallbackAdapter(){

        @Override
        public void onGetGameConfig(boolean isSuccess) {
            AppLogger.info(TAG, "IQTLiveObserver_onGetGameConfig --> success: " + isSuccess);
            if (isSuccess) {
                updateGameVisibility();
            } else {
                gameText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the game button only for a logged-in user whose config has getSingershow() equal to 1;
     * a value of 0 or a null config hides it, and when logged out the button keeps whatever
     * visibility it already had.
     */
    private void updateGameVisibility() {
        if (RoomManager.getUserInfoMgr().isLogin()) {
            GameConfigInfo gameInfo = RoomManager.getGameMgr().getGameConfig();
            // Observers are attached in onAttach, before initViews inflates the layout, so the
            // callback may arrive while gameText is still unset.
            if (gameText == null) {
                return;
            }
            if (gameInfo != null) {
                if (1 == gameInfo.getSingershow()) {
                    gameText.setVisibility(View.VISIBLE);
                } else {
                    gameText.setVisibility(View.GONE);
                }
            } else {
                gameText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On headset removal, ear return is switched off and the icon refreshed with tips enabled; the
     * toast inside refreshMusicBackIcon also requires ScreenUtils.hasEarphone to be false.
     * Plugging a headset in changes nothing here.
     */
    RecordListener musicObserver = new GameConfigObserverAdapter() {
        public void onHeadsetChanged(boolean hasEarphone) {
            if (!hasEarphone) {
                RoomManager.getLiveRecordManager().setMusicBack(false);
                refreshMusicBackIcon(true);
            }
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * The three observer fields are the same instances passed to detach in onDetach, so replacing
     * any of them would leave a stale registration.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_QT_GIFT, giftObserver);
        ObserverManager.attach(ObserverType.OBSERVER_GAME, gameObserver);//游戏
        ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, musicObserver);//耳返
    }
    @Override
    public void dispatch(ObserverType type, EventObserver event) {
        super.dispatch(type, event);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_QT_GIFT, giftObserver);
        ObserverManager.detach(ObserverType.OBSERVER_GAME, gameObserver);//游戏功能显示或隐藏
        ObserverManager.detach(ObserverType.OBSERVER_PLAYMUSIC, musicObserver);//耳返
    }
    /**
     * Builds the content with no data; createContentView ignores its data and objects arguments.
     */
    @Override
    protected void initViews(Bundle args) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List objects) {
        // Inflated with no parent, so the layout's root layout parameters are not applied from a
        // container.
        rootView = inflater.inflate(R.layout.kwqt_room_record_function, null);
        //分享
        rootView.findViewById(R.id.tv_share).setOnClickListener(this);
        //美丽
        rootView.findViewById(R.id.tv_beauty).setOnClickListener(this);
        //贴纸
        rootView.findViewById(R.id.tv_paster).setOnClickListener(this);
        //顶部空白区域的触摸事件
        rootView.findViewById(R.id.top_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePanel();
                return false;
            }
        });
        //镜像
        mirrorText = (TextView) rootView.findViewById(R.id.tv_mirror);
        mirrorText.setOnClickListener(this);
        // Sets the mirror icon from the current manager state before any click.
        refreshMirrorIcon();
        //摄像头切换
        rootView.findViewById(R.id.tv_camera).setOnClickListener(this);

        resolutionText = (TextView) rootView.findViewById(R.id.tv_resolution);
        refreshResolutionText();
        resolutionText.setOnClickListener(this);

        rootView.findViewById(R.id.tv_gift_set).setOnClickListener(this);

        rootView.findViewById(R.id.tv_pk).setOnClickListener(this);
        //红包
        rootView.findViewById(R.id.tv_packet).setOnClickListener(this);

        rootView.findViewById(R.id.tv_song).setOnClickListener(this);

        micText = (TextView) rootView.findViewById(R.id.tv_mic_setting);

        gameText = (TextView) rootView.findViewById(R.id.tv_game);
        rootView.findViewById(R.id.tv_send_gift).setOnClickListener(this);//送礼

        gameText.setOnClickListener(this);

        micText.setOnClickListener(this);
        //耳返
        musicBackText = (TextView) rootView.findViewById(R.id.tv_music_back);
        musicBackText.setOnClickListener(this);
        //礼物特效
        displayGiftText = (TextView) rootView.findViewById(R.id.tv_display_gift);
        // The selected state mirrors the stored gift effect setting; the click handler flips it
        // and writes it back.
        displayGiftText.setSelected(RoomManager.getGiftEffectConfig().isDisplayGift());
        displayGiftText.setOnClickListener(this);

        // Without an earphone ear return is forced off before the first draw, and the refresh
        // passes false so opening the panel never shows the headphone toast.
        if (!ScreenUtils.hasEarphone) {
            RoomManager.getLiveRecordManager().setMusicBack(false);
        }
        refreshMusicBackIcon(false);

        // The answer arrives through gameObserver, which then sets the game button's visibility.
        RoomManager.getGameMgr().requestGameConfig();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // During PK the sticker popup is refused with a toast; when there is no current room the
        // check is skipped and the sticker popup opens.
        if (v.getId() == R.id.tv_paster){
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (roomInfo != null) {
                String liveMethod = roomInfo.getOwnerInfo().getLiveMethod();
                if ("2".equals(liveMethod)) {
                    ToastUtils.show("PK中无法使用贴纸");
                    return;
                }
            }

            // Each popup is created once, reused on later taps, and wired to the shared dismiss
            // listener at creation.
            if (pasterPopup == null) {
                pasterPopup = new PasterSelectPopupWindow(MainActivity.getInstance());
                pasterPopup.setOnDismissListener(popupDismissListener);
            }
            pasterPopup.showAtBottom(rootView);
            // Hidden after showing the popup; popupDismissListener shows the panel again when the
            // popup closes.
            hideRootView();
        } else if (v.getId() == R.id.tv_share) {
            showSharePopup();
        } else if (v.getId() == R.id.tv_beauty) {
            if (beautyPopup == null) {
                beautyPopup = new BeautyStickerPopup(MainActivity.getInstance());
                beautyPopup.setOnDismissListener(popupDismissListener);
            }
            beautyPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            hideRootView();
        } else if (v.getId() == R.id.tv_mirror) {
            // Flips the stored mirror flag, then redraws the icon by reading the flag back from
            // the manager.
            boolean mirror = RoomManager.getLiveRecordManager().isMirror();
            RoomManager.getLiveRecordManager().setMirror(!mirror);
            refreshMirrorIcon();
        } else if (v.getId() == R.id.tv_camera) {
            // With one camera or none the tap does nothing.
            if (RoomManager.getLiveRecordManager().getCameraCount() > 1) {
                RoomManager.getLiveRecordManager().switchCamera();
            }
        } else if (v.getId() == R.id.tv_resolution) {
            if (resolutionPopup == null) {
                // The selection callback ignores imageSize and redraws from the popup's static
                // selected icon and name.
                resolutionPopup = new ResolutionPopupWindow(MainActivity.getInstance(), new ResolutionPopupWindow.OnResolutionSelectedListener() {
                    @Override
                    public void onResolutionSelected(int imageSize) {
                        refreshResolutionText();
                    }
                });
                resolutionPopup.setOnDismissListener(popupDismissListener);
            }
            resolutionPopup.show(rootView);
            hideRootView();
        } else if (v.getId() == R.id.tv_gift_set) {
            // Taps arriving within 800 ms of the last are dropped, so a double tap cannot open the
            // gift settings popup twice.
            if (UiUtils.isThrottled(800)) { // 防止重复快速点击
                return;
            }
            if (giftSetPopup == null) {
                giftSetPopup = new GiftSetPopup2(rootView, MainActivity.getInstance());
                giftSetPopup.setOnDismissListener(popupDismissListener);
            }
            giftSetPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            hideRootView();
        } else if (v.getId() == R.id.tv_pk) {
            showPkPopup();
            hideRootView();
        } else if (v.getId() ==R.id.tv_packet){
            JumpUtils.showRoomPacket();
        } else if (v.getId() == R.id.tv_song) {
            // Fully qualified because a different JumpUtils class is imported for the packet and
            // login jumps.
            cn.zenrevik.ui.helper.JumpUtils.jumpToAnchorSongList();
            closePanel();
        } else if (v.getId() ==R.id.tv_mic_setting){
            boolean mute = RoomManager.getLiveRecordManager().isMicMuted();
            RoomManager.getLiveRecordManager().setMicMuted(!mute);
            this.refreshMicIcon();
        }
        else if (v.getId() == R.id.tv_send_gift) {
            // Asks gift observers to show the gift panel with an empty user array, then closes
            // this panel; giftObserver listens on the same type for the panel being hidden.
            ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
                public void call() {
                    ob.onShowGiftPanel(new UserPageInfo[0]);
                }
            });
            closePanel();
        } else if (v.getId() == R.id.tv_game) {
            openGame();
        } else if (v.getId() == R.id.tv_music_back) {
            // With an earphone ear return toggles; without one it is forced off. Example: no
            // earphone and ear return off, so the refresh with tips shows the headphone toast and
            // the icon stays off.
            boolean hasMusicBack = RoomManager.getLiveRecordManager().isMusicBackOn();
            if (ScreenUtils.hasEarphone) {
                RoomManager.getLiveRecordManager().setMusicBack(!hasMusicBack);
            } else {
                RoomManager.getLiveRecordManager().setMusicBack(false);
            }
            refreshMusicBackIcon(true);
        } else if (v.getId() == R.id.tv_display_gift) {
            // The view's selection is flipped first, so the stored setting and the toast both
            // follow the new state.
            v.setSelected(!v.isSelected());
            RoomManager.getGiftEffectConfig().setDisplayGift(v.isSelected());
            if (v.isSelected()) {
                ToastUtils.show("已恢复其他用户的礼物特效");
            } else {
                ToastUtils.show("已屏蔽其他用户的礼物特效");
            }
        }

    }

    private void openGame() {
        // Uses the same login and config checks as updateGameVisibility.
        if (RoomManager.getUserInfoMgr().isLogin()) {
            GameConfigInfo gameInfo = RoomManager.getGameMgr().getGameConfig();
            if (gameInfo != null) {
                String gameUrl = gameInfo.getUrl();
                if (StringUtils.isNotEmpty(gameUrl)) {
                    //进入游戏的界面，传入url 和 title
                    FragmentControl.getInstance().getGameOverlay().showGame(gameUrl, gameInfo.getTitle());
                }
            }
        } else {
            // Logged-out users are sent to the login page instead of opening the
            // game. A logged-in user with no config or an invalid URL gets no response.
            JumpUtils.openLogin(false);
        }
    }
    /**
     * Paired with showRootView through popupDismissListener and giftObserver.
     */
    private void hideRootView() {
        rootView.setVisibility(View.GONE);
    }
    private void showRootView() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as given, so bounds are set to the intrinsic
     * size first; without them the icon would not be drawn.
     */
    public void refreshMirrorIcon() {

        Drawable drawable;
        if (RoomManager.getLiveRecordManager().isMirror()) {
            drawable = getResources().getDrawable(R.drawable.kwqt_liver_function_mirror_on);
        } else {
            drawable = getResources().getDrawable(R.drawable.kwqt_liver_function_mirror_off);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mirrorText.setCompoundDrawables(null, drawable, null, null);
    }
    protected void showSharePopup() {
        // Request code 9 with a prompt; when permission is missing the popup is not opened and the
        // user must tap share again.
        if (!PermissionUtils.checkPermissions(MainActivity.getInstance(),
                PermissionGroups.getStoragePermissions(), 9)) {
            PermissionUtils.requestPermissions(MainActivity.getInstance(),
                    PermissionGroups.getStoragePermissions(), 9,
                    "请在权限设置中，开启存储读写权限后，重新点击修改");
            return;
        }
        if (sharePopup == null) {
            // Unlike the other popups, the share popup is neither given popupDismissListener nor
            // accompanied by hiding the panel.
            sharePopup = new RoomSharePopupWindow(MainActivity.getInstance(), "live", this);
        }

        // Toggles, so a second tap on share closes the popup.
        sharePopup.togglePopup(rootView);
    }

    public void refreshResolutionText() {
        if (resolutionText == null)
            return;

        // -1 means no selected icon, in which case the current drawable is kept; an empty name
        // likewise keeps the existing text.
        int imageRes = ResolutionPopupWindow.getSelectedIconRes();
        if (imageRes != -1) {
            Drawable drawable = MainActivity.getInstance().getResources().getDrawable(imageRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            resolutionText.setCompoundDrawables(null, drawable, null, null);
        }

        String text = ResolutionPopupWindow.getSelectedName();
        if (!TextUtils.isEmpty(text)) {
            resolutionText.setText(text);
        }
    }

    /**
     * Derives label and icon from the manager's mute state: muted shows "解除关麦" with the mic-off
     * icon, otherwise "关麦" with the mic-on icon. It runs only after a mic tap.
     */
    private void refreshMicIcon() {

        boolean mute = RoomManager.getLiveRecordManager().isMicMuted();
        String text = "关麦";
        int resid = 0;
        if (mute) {
            text = "解除关麦";
            resid = R.drawable.kwqt_liver_function_mic_off;
        } else {
            resid = R.drawable.kwqt_liver_function_mic_on;
        }

        micText.setText(text);
        Drawable drawable = MainActivity.getInstance().getResources().getDrawable(resid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        micText.setCompoundDrawables(null, drawable, null, null);
    }

    private void refreshMusicBackIcon(boolean isShowtips) {
        boolean hasMusicBack = RoomManager.getLiveRecordManager().isMusicBackOn();
        String text = "耳返 关";
        int resid = 0;
        // The toast needs all three: tips requested, no earphone, and ear return already off.
        if (!ScreenUtils.hasEarphone && isShowtips) {
            if (!hasMusicBack) {
                ToastUtils.show("请佩戴耳机");
            }
        }

        // Label and icon always follow the manager's value read above, whatever the toast did.
        if (hasMusicBack) {
            text = "耳返 开";
            resid = R.drawable.kwqt_liver_function_music_back_on;
        } else {
            resid = R.drawable.kwqt_liver_function_music_back_off;
        }
        musicBackText.setText(text);
        Drawable drawable = MainActivity.getInstance().getResources().getDrawable(resid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        musicBackText.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * pk就显示pk的 popupwindow
     */
    public void showPkPopup() {
        // Created once and wired to the shared dismiss listener; callers hide the panel themselves
        // after showing it.
        if (pkPopup == null) {
            pkPopup = new PkPopupWindow(MainActivity.getInstance());
            pkPopup.setOnDismissListener(popupDismissListener);
        }
        pkPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * popupwindow被关闭
     */
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {

        // onPopupDismissed runs before the panel is shown again, so a requested closePanel happens
        // first.
        @Override
        public void onDismiss() {
            onPopupDismissed();
            showRootView();
        }
    };


    /**
     * Runs on every dismiss through the shared listener. If the PK popup set hideOnDismiss, the
     * panel is closed and the flag reset, so the next dismiss restores normally.
     */
    public void onPopupDismissed() {
        if (pkPopup != null && pkPopup.hideOnDismiss) {
            closePanel();
            pkPopup.hideOnDismiss = false;
        }
    }
    /**
     * Closes whichever popup of this panel is open; its dismiss listener shows the panel again.
     */
    public void closePopups() {
        // Built from the current fields on each call; popups never opened are still null and are
        // skipped.
        PopupWindow[] popups = {beautyPopup, sharePopup, pkPopup, pasterPopup, resolutionPopup, giftSetPopup};
        for (PopupWindow popup : popups) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    /**
     * Only a QTLiveRecordContentFragment parent can switch to the chat page; with any other parent
     * or none, this does nothing.
     */
    public void closePanel() {
        if (getParentFragment() instanceof QTLiveRecordContentFragment) {
            ((QTLiveRecordContentFragment)getParentFragment()).showChatPage();
        }
    }
}
