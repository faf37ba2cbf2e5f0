/*
 * Base for the live room content fragment, shared by its concrete layouts. It listens for
 * game-config and room events only between attach and detach. Once its views and controllers
 * exist, it wires the top controller and the tip controller. It decides whether the game entry is
 * shown from login state, game config, user status and richness level. Key presses close the menu
 * popup first, then a visible game overlay, before the base class sees them. Slide decisions
 * combine the message input popup, the public chat fragment and the navigation controller.
 */
package cn.zenrevik.show.ui.fragment.live;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.user.GameConfigInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.FocusCacheUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.BooleanCallbackAdapter;
import cn.zenrevik.show.callback2.LiveRoomAdapter;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.controller.RoomTopController;
import cn.zenrevik.show.ui.controller.TipController;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.show.ui.popwindow.inlive.PlayMenuPopup;
import cn.zenrevik.show.ui.popwindow.inlive.PublicMessageInputPop;
import cn.zenrevik.show.ui.popwindow.inlive.Voice2TextGuidePopup;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.slidedecidable.SliderDecidableLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;

import org.json.JSONObject;

public abstract class QTRoomPlayContentBaseFrag extends QTRoomContentBaseFrag implements QTLivePlayFragment.SlideDeciderProvider {
    private static final String logTag = "QTRoomPlayContentBaseFrag";
    /**
     * Built on the first showMenuPopup call and reused afterwards. handleKeyEvent dismisses it
     * when it is showing.
     */
    private PlayMenuPopup menuPopup;
    /**
     * Cached by getSliderDecidable, so every call after contentView exists returns the same
     * decider.
     */
    private SliderDecidableLayout.SliderDecidable sliderListener;
    protected TipController chatController;
    protected SVGAImageView giftAnimView;
    protected SimpleDraweeView gameEntryImage;
    protected View voiceTextView;
    /**
     * Wall-clock millis set in onViewCreated. It is handed to stay-time reporting in onDestroyView
     * and is 0 until a view has been created.
     */
    private long viewCreatedTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The same observer instances are removed in onDetach, so their callbacks arrive only
        // while the fragment is attached.
        ObserverManager.attach(ObserverType.OBSERVER_GAME, this.gameConfigObserver);
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, this.roomObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_GAME, this.gameConfigObserver);
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, this.roomObserver);
    }

    @Override
    protected void loadPkRoomInfo() {
        RoomManager.getSwitcher().loadPkRoomInfo();
    }

    @Override
    protected void requestRelation() {
        // The chain dereferences the current room and its owner directly, so both must be set
        // before this runs. The request also needs a login.
        String rid = String.valueOf(RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo().getId());
        if (!TextUtils.isEmpty(rid)) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (loginInfo != null) {
                RoomManager.getFollowMgr().requestRelation(loginInfo.getSid(), loginInfo.getId(), rid);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game config result comes back through gameConfigObserver, which then refreshes the
        // game entry.
        RoomManager.getGameMgr().requestGameConfig();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewCreatedTime = System.currentTimeMillis();
        RoomManager.getRoomMgr().start();
        if (this.giftAnimView != null) {
            this.giftAnimView.startAnimation();
        }
        // The top-bar listeners are set only when the base class created an audience controller.
        if (this.audienceController != null) {
            this.audienceController.setLastSingerListener(new RoomTopController.LastSingerDismissListener() {
                @Override
                public void onDismiss() {
                    // When the last-singer view is dismissed, the parent's layout is refreshed and
                    // the popup and navigation offsets are reset. This happens only inside a
                    // QTLivePlayFragment.
                    Fragment p = QTRoomPlayContentBaseFrag.this.getParentFragment();
                    if (p instanceof QTLivePlayFragment) {
                        ((QTLivePlayFragment) p).updateLayout();
                        if (QTRoomPlayContentBaseFrag.this.popupController != null) {
                            QTRoomPlayContentBaseFrag.this.popupController.onLastSingerHideChange(false);
                        }
                        if (QTRoomPlayContentBaseFrag.this.navigationController != null) {
                            QTRoomPlayContentBaseFrag.this.navigationController.setLeftTopMargin(false);
                        }
                    }
                }
            });
            this.audienceController.setRecommendListener(new RoomTopController.RecommendClickListener() {
                @Override
                public void onRecommendClick() {
                    QTRoomPlayContentBaseFrag.this.openParentPanel();
                }
            });
        }
        // The voice guide appears only on the first run, as tracked by a preference flag in
        // showVoiceGuide.
        showVoiceGuide(this.voiceTextView);
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        // Tips are forwarded as chat messages to the public chat fragment, and are dropped when
        // there is none.
        this.chatController = new TipController(this.contentView, this);
        this.chatController.setCallback(new TipController.TipCallback() {
            @Override
            public void onTip(JSONObject json) {
                if (QTRoomPlayContentBaseFrag.this.pubChatFragment != null) {
                    QTRoomPlayContentBaseFrag.this.pubChatFragment.addChatMessage(json);
                }
            }

            // Tips are held back while the parent has its menu open or is covered. Outside
            // a QTLivePlayFragment they are always allowed.
            @Override
            public boolean canShowTip() {
                Fragment parent = QTRoomPlayContentBaseFrag.this.getParentFragment();
                if (!(parent instanceof QTLivePlayFragment)) {
                    return true;
                }
                if (((QTLivePlayFragment) parent).isMenuOpen()) {
                    return false;
                }
                if (((QTLivePlayFragment) parent).isCovered()) {
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stay time is reported before the base class tears the view down, so the timestamp from
        // onViewCreated is still current.
        FocusCacheUtils.reportStayTime(this.viewCreatedTime);
        if (this.giftAnimView != null) {
            this.giftAnimView.stopAnimation(true);
        }
        super.onDestroyView();
    }

    @Override
    public SliderDecidableLayout.SliderDecidable getSliderDecidable() {
        // No decider is cached while contentView is null, so a later call after view creation can
        // still build one.
        if (this.contentView == null) {
            return null;
        }
        if (this.sliderListener == null) {
            this.sliderListener = new SliderDecidableLayout.SliderDecidable(this.contentView) {
                @Override
                public boolean canSlide(PointF pointF, SliderDecidableLayout.SlideDirection direction) {
                    // A slide is refused while the message input popup is showing, or while the
                    // chat fragment's decider refuses the gesture. Otherwise the navigation
                    // controller decides, and with no navigation controller the slide is allowed.
                    if (PublicMessageInputPop.isPopupShowing()) {
                        return false;
                    }
                    if (QTRoomPlayContentBaseFrag.this.pubChatFragment != null && QTRoomPlayContentBaseFrag.this.pubChatFragment.getSliderDecidable() != null
                            && !QTRoomPlayContentBaseFrag.this.pubChatFragment.getSliderDecidable().canSlide(pointF, direction)) {
                        return false;
                    }
                    return QTRoomPlayContentBaseFrag.this.navigationController == null
                            || QTRoomPlayContentBaseFrag.this.navigationController.getSliderDecidable().canSlide(pointF, direction);
                }
            };
        }
        return this.sliderListener;
    }

    @Override
    protected void onForcedLogout() {
        super.onForcedLogout();
        // The refresh reruns every visibility check for the game entry against the new login
        // state.
        refreshGameEntry();
    }

    @Override
    protected void onLoginChanged(boolean isLoginSuccess) {
        super.onLoginChanged(isLoginSuccess);
        // A failed login leaves the game entry as it was.
        if (isLoginSuccess) {
            refreshGameEntry();
        }
    }

    /**
     * Returns the view-creation timestamp, which is 0 before onViewCreated has run.
     */
    public long addOwnerToAudience() {
        return this.viewCreatedTime;
    }

    /**
     * When logged in, the game opens only if a config exists and its URL is valid; otherwise
     * nothing happens. When logged out, the login screen opens instead.
     */
    protected void updateGiftPosition() {
        if (RoomManager.getUserInfoMgr().isLogin()) {
            GameConfigInfo gameConfigInfo = RoomManager.getGameMgr().getGameConfig();
            if (gameConfigInfo != null) {
                String url = gameConfigInfo.getUrl();
                if (StringUtils.isValidUrl(url)) {
                    startGame(url, gameConfigInfo.getTitle());
                    return;
                }
                return;
            }
            return;
        }
        JumpUtils.openLogin(false);
    }

    /**
     * Sets gameEntryImage to 0 (VISIBLE) or 4 (INVISIBLE). Being logged out or having no config
     * hides it, and a null login info leaves it unchanged. Status "2" shows it only when
     * singershow is 1. Other users need a richlvl at least the config's: empty richlvl counts as
     * 0, so against a config level of 3 it hides, while "5" shows. When shown, one channel also
     * requires AppConfig.hwPb == 1.
     */
    protected void refreshGameEntry() {
        if (RoomManager.getUserInfoMgr().isLogin()) {
            GameConfigInfo gameConfigInfo = RoomManager.getGameMgr().getGameConfig();
            if (gameConfigInfo != null) {
                LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (loginInfo != null) {
                    if ("2".equals(loginInfo.getStatus())) {
                        if (1 == gameConfigInfo.getSingershow()) {
                            // Huawei builds show the entry only when the config switch is on
                            if ((AppInfo.getChannel().equalsIgnoreCase("huawei") && AppConfig.hwPb == 1) || !AppInfo.getChannel().equalsIgnoreCase("huawei")) {
                                this.gameEntryImage.setVisibility(0);
                            } else {
                                this.gameEntryImage.setVisibility(4);
                            }
                            // The picture is loaded whenever it is non-empty, even if the channel
                            // check just hid the entry.
                            if (!TextUtils.isEmpty(gameConfigInfo.getPic())) {
                                ImageLoader.loadImage(this.gameEntryImage, gameConfigInfo.getPic(), R.drawable.kwqt_room_bottom_game_play);
                            }
                        } else {
                            this.gameEntryImage.setVisibility(4);
                        }
                    } else if ((!TextUtils.isEmpty(loginInfo.getRichlvl()) ? Integer.parseInt(loginInfo.getRichlvl()) : 0)
                            < gameConfigInfo.getRichlvl()) {
                        this.gameEntryImage.setVisibility(4);
                    } else {
                        if ((AppInfo.getChannel().equalsIgnoreCase("huawei") && AppConfig.hwPb == 1) || !AppInfo.getChannel().equalsIgnoreCase("huawei")) {
                            this.gameEntryImage.setVisibility(0);
                        } else {
                            this.gameEntryImage.setVisibility(4);
                        }
                        if (!TextUtils.isEmpty(gameConfigInfo.getPic())) {
                            ImageLoader.loadImage(this.gameEntryImage, gameConfigInfo.getPic(), R.drawable.kwqt_room_bottom_game_play);
                        }
                    }
                }
            } else {
                this.gameEntryImage.setVisibility(4);
            }
        } else {
            this.gameEntryImage.setVisibility(4);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // An open menu popup consumes the key first.
        if (this.menuPopup != null && this.menuPopup.isShowing()) {
            this.menuPopup.dismiss();
            return true;
        }
        FragmentControl.GameOverlay manager = FragmentControl.getInstance().getGameOverlay();
        Fragment game = manager.getGameFragment();
        // With no game fragment, or one that is not visible, the base class handles the key.
        if (game == null || !game.isVisible()) {
            return super.handleKeyEvent(keyCode, event);
        }
        // Hiding the overlay is paired with onGameClosed, mirroring startGame's showGame and
        // onGameOpened.
        manager.hideGame();
        RoomManager.getGameStateMgr().onGameClosed();
        return true;
    }

    private void startGame(String url, String title) {
        FragmentControl.getInstance().getGameOverlay().showGame(url, title);
        RoomManager.getGameStateMgr().onGameOpened();
    }

    protected void showMenuPopup() {
        if (this.menuPopup == null) {
            this.menuPopup = new PlayMenuPopup(getContext(), this);
        }
        // 80 is Gravity.BOTTOM, so the menu is anchored at the bottom of the content view.
        this.menuPopup.showAtLocation(this.contentView, 80, 0, 0);
    }

    protected void showVoiceGuide(View anchor) {
        PrefCache prefCache = new PrefCache(MainActivity.getCurrentActivity());
        // The flag is written right after the first showing, so the guide never appears again for
        // this preference store.
        if (!prefCache.getBoolean("Voice2TextGuidePopShowStatus", false)) {
            Voice2TextGuidePopup voice2TextGuidePopup = new Voice2TextGuidePopup(getContext());
            // The x offset is 20dp minus half the popup's width. The y offset is -40dp minus its
            // height, which places the popup above the anchor.
            voice2TextGuidePopup.showAsDropDown(anchor, DisplayUtils.dip2px(20.0F) - voice2TextGuidePopup.getWidth() / 2, -DisplayUtils.dip2px(40.0F) - voice2TextGuidePopup.getHeight());
            prefCache.putBoolean("Voice2TextGuidePopShowStatus", true);
        }
    }

    public boolean canSlideToClose() {
        // Closing by slide is allowed when there is no navigation controller, or when its dialog
        // area is clear.
        return this.navigationController == null || this.navigationController.isDialogAreaClear();
    }

    protected void leaveRoom() {
        Fragment p = getParentFragment();
        // Outside a QTLivePlayFragment this does nothing. openParentPanel below behaves the same
        // way.
        if (p instanceof QTLivePlayFragment) {
            ((QTLivePlayFragment) p).leaveRoom();
        }
    }

    protected void openParentPanel() {
        Fragment p = getParentFragment();
        if (p instanceof QTLivePlayFragment) {
            ((QTLivePlayFragment) p).openMenu();
        }
    }

    private BooleanCallbackAdapter gameConfigObserver = new BooleanCallbackAdapter() {
        @Override
        public void onGetGameConfig(boolean isSuccess) {
            AppLogger.info(QTRoomPlayContentBaseFrag.logTag, "IQTLiveObserver_onGetGameConfig --> success: " + isSuccess);
            // On failure the entry is hidden only if its view has been bound. On success
            // refreshGameEntry uses the view without a null check.
            if (isSuccess) {
                QTRoomPlayContentBaseFrag.this.refreshGameEntry();
            } else if (QTRoomPlayContentBaseFrag.this.gameEntryImage != null) {
                QTRoomPlayContentBaseFrag.this.gameEntryImage.setVisibility(4);
            }
        }
    };
    private LiveRoomAdapter roomObserver = new LiveRoomAdapter() {
        @Override
        public void onWatchTimeUp() {
            // Playback and chat stop before the dialog appears. The dialog cannot be cancelled and
            // has no close button, so OK is the only exit; it closes every fragment above
            // QTLivePlayFragment.
            RoomManager.getPlayerMgr().getPlayer().stop();
            RoomManager.getChatManager().stopChat();
            CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
            dialog.setTitle(R.string.videoview_error_title);
            dialog.setMessage(R.string.kwqt_teens_watchtime_up);
            dialog.setOkButton(R.string.videoview_error_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentControl.getInstance().closeFragmentsAbove(QTLivePlayFragment.class.getName());
                }
            });
            dialog.setCancelable(false);
            dialog.setCloseButtonVisible(false);
            dialog.show();
        }
    };
}
