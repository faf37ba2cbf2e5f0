/*
 * Runs one live room page: a vertically swipeable layout whose content view holds the video
 * surface, a loading page, a background image and a two-page pager for the room content, with a
 * side drawer for the room menu. Room, player, chat and singer-switch state all live in
 * RoomManager. Listeners attached in onAttach react to room entry, chat system messages, login
 * changes, network changes and floating-player events, and mostly answer by rebuilding the pages,
 * switching singer or stream, or calling playLiveUrl. Playback runs from playLiveUrl to
 * onVideoRenderingStart, which sizes the surface through relayoutSurfaceView and fades the
 * background out. A live method of null or "1" gives a full-screen layout, any other method a 4:3
 * box under a top margin. Teardown in closeScreen and onDestroyView either stops the player or
 * leaves it to the floating player, depending on sKeepPlaying.
 */
package cn.zenrevik.show.ui.fragment.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.SingerFight;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.JsBridge;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback.ChatRoomListener;
import cn.zenrevik.show.callback.MainStartCallback;
import cn.zenrevik.show.callback.ToolbarListener;
import cn.zenrevik.show.callback2.AppObserverAdapter;
import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.callback2.KeyboardListener;
import cn.zenrevik.show.callback2.MainStartAdapter;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.callback2.TriStateAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.liveroom.RoomCallback.RoomExtras;
import cn.zenrevik.show.mod.player.PlayerListener;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.controller.BackgroundFadeController;
import cn.zenrevik.show.ui.controller.BackstageTipsController;
import cn.zenrevik.show.ui.controller.FollowReminder;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.FixableViewPager;
import cn.zenrevik.show.ui.view.slidedecidable.SliderDecidableLayout;
import cn.zenrevik.show.ui.view.slidedecidable.VerticalSwitchLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * roomHolder and menuHolder are only set once the switch adapter builds its views, so several
 * handlers here return early while roomHolder is still null.
 */
public class QTLivePlayFragment extends BaseFragment {
    /**
     * When true, closeScreen() and onDestroyView() leave the player running instead of stopping it.
     */
    public static boolean sKeepPlaying = false;

    private static final String TAG = "QTLivePlayFragment";

    /**
     * Assigned by getContentView each time the switch layout asks for the content view; a reused
     * view hands back the same holder through its tag.
     */
    private RoomViewHolder roomHolder = null;
    /**
     * Assigned in getMenuView and null until the switch layout first builds the menu view, so
     * callers such as refreshPages check it first.
     */
    private MenuViewHolder menuHolder;
    /**
     * Root view made in createContentView; its width and height are also the full-screen size used
     * by relayoutSurfaceView and updateVideoRect.
     */
    private VerticalSwitchLayout switchLayout;
    /**
     * Created in the RoomViewHolder constructor and released and nulled in onDestroyView;
     * notifyContentChanged does nothing while it is null.
     */
    private BackstageTipsController contentController = null;

    /**
     * Created on the first onFragmentShown; each start gives one delayed relayoutSurfaceView,
     * after which the tick stops the timer.
     */
    private CountdownTimer hideTimer;

    /**
     * Created by the first getContentView and pointed at the overlay view; mainObserver and
     * onFragmentShown fade it to a sub-page position.
     */
    private BackgroundFadeController roomController;

    /**
     * One-shot timer started by onLoginKickOut while the end page is shown; its tick re-enters the
     * current owner's room and then stops itself, so each start leads to at most one switch.
     */
    private CountdownTimer refreshTimer = new CountdownTimer(new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer timer) {
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info != null) {
                RoomManager.getSwitcher().switchSinger(info.getOwnerInfo().getId().toString(), null);
            }
            refreshTimer.stop();
        }
    });

    /**
     * One-shot retry of the stream switch, started after a random delay by the "notifyliveplan"
     * message or by a failed onRefreshLiveSig. The tick stops the timer after it has switched.
     */
    private CountdownTimer playTimer = new CountdownTimer(new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer timer) {
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info == null) {
                AppLogger.debug("QTLivePlayFragment", " roomInfo =  null ");
                return;

            }

            // Logged-in users switch with their user id and session id; guests pass nulls and only
            // the room's video quality.
            if(RoomManager.getUserInfoMgr().isLogin()) {
                RoomManager.getSwitcher().switchStream(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), info.getVideoQuality());
            } else {
                RoomManager.getSwitcher().switchStream(null, null, info.getVideoQuality());
            }

            playTimer.stop();

        }
    });
    /**
     * One instance shared by every play; playLiveUrl and onFragmentShown both set it on the player
     * again so callbacks reach this fragment after another page has used the player.
     */
    private PlayerOverlayListener playerListener = new PlayerOverlayListener();
    /**
     * Every keyboard or navigation-bar show and hide re-runs relayoutSurfaceView, which reads the
     * current switchLayout size, so the video is re-fitted to the space left.
     */
    private KeyboardListener navigationObserver = new KeyboardListener() {

        @Override
        public void onNavigationBarShown(int keyboardHeight) {
            AppLogger.info(TAG, "navigationBarShow");
            relayoutSurfaceView();
        }

        @Override
        public void onNavigationBarHidden(int keyboardHeight) {
            AppLogger.info(TAG, "navigationBarHide");
            relayoutSurfaceView();
        }

        @Override
        public void onKeyboardShown(int keyboardHeight) {
            AppLogger.info(TAG, "keyBoardShow");
            relayoutSurfaceView();
        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            AppLogger.info(TAG, "keyBoardHide");
            relayoutSurfaceView();
        }
    };
    /**
     * When the network callback reports isVisible true, chat is stopped and the current owner's
     * room is switched again; joinChat runs again in onEnterRoomSuccess and
     * onAnonymousSessionResult.
     */
    AppObserverAdapter appObserver = new AppObserverAdapter() {
        @Override
        public void onNetworkStateChanged(boolean isVisible, boolean isBoot) {
            if (isVisible) {
                RoomManager.getChatManager().stopChat();
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (info != null) {

                    RoomManager.getSwitcher().switchSinger(info.getOwnerInfo().getId().toString(), null);
                }
            }
        }
    };
    /**
     * Login changes reload the room under the new identity; a kick-out reloads it without one.
     */
    private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onLoginInfoLoaded(boolean isLogin, LoginInfo loginInfo) {
            // Both the callback flag and the user manager must report a login before anything is
            // reloaded.
            if (isLogin && RoomManager.getUserInfoMgr().isLogin()) {
                RoomManager.getChatManager().stopChat();
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (info != null) {
                    // Owner id and user id are compared as strings, so owner 1001 and current user
                    // "1001" closes this page with a toast instead of entering the room.
                    if (info.getOwnerInfo().getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        FragmentControl.getInstance().closeFragment(QTLivePlayFragment.class.getName());
                        ToastUtils.show("无法进入自己的房间");
                        return;
                    }
                    RoomManager.getSwitcher().switchSinger(info.getOwnerInfo().getId().toString(), null);
                }
            }
        }

        // On the end page the switch is delayed through refreshTimer: a pending run is stopped
        // first, so repeated kick-outs restart the 2000 ms delay and still give one switch; on any
        // other page the room is switched at once.
        @Override
        public void onLoginKickOut() {
            RoomManager.getChatManager().stopChat();
            if (getCurrentFragment() instanceof QTLivePlayEndFragment) {
                if (refreshTimer.isRunning()) {
                    refreshTimer.stop();
                }
                refreshTimer.start(2000);
            } else {
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (info != null) {
                    RoomManager.getSwitcher().switchSinger(info.getOwnerInfo().getId().toString(), null);
                }
            }
        }

    };

    /**
     * Dispatches chat system messages on their "cmd" field; a null message, or one with a missing
     * or empty cmd, is ignored.
     */
    private EventObserver chatObserver = new JsonResultAdapter() {
        @Override
        public void onSysMsg(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            String cmd = jsonObject.optString("cmd", "");
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            // The command is lower-cased first, so "NotifyDJ" and "notifydj" take the same branch.
            switch (cmd.toLowerCase()) {
                case "notifyliveplan":
                    // nextInt(40) gives 0 to 39, so the delay is 0 to 1950 ms in steps of 50; a
                    // running timer is not restarted, so a burst of these messages ends in one
                    // switch.
                    if (playTimer != null && !playTimer.isRunning()) {
                        playTimer.start(new Random().nextInt(40) * 50);
                    }
                    break;
                case "notifydj":
                    if (info == null) {
                        AppLogger.debug("QTLivePlayFragment", "IChatMgrObserver_onSysMsg roomInfo =  null " + jsonObject);
                        return;
                    }
                    // Type 2 marks the owner offline: live status "0", the online count from the
                    // message, the player stopped, then page 1 is rebuilt and the loading page
                    // hidden.
                    if (2 == jsonObject.optInt("type")) {
                        info.getOwnerInfo().setLivestatus("0");
                        info.setOnlinecnt(jsonObject.optString("onlinecnt"));
                        RoomManager.getPlayerMgr().stopPlayer();
                        roomHolder.refreshPages();
                        roomHolder.hideLoading();
                    } else {
                        // Any other type is ignored while the content page is already shown;
                        // otherwise the owner is marked live with method "1", the surface is
                        // hidden behind the background, and the owner's room is switched again.
                        if (getCurrentFragment() instanceof QTRoomPlayContentBaseFrag) {
                            return;
                        }
                        info.getOwnerInfo().setLiveMethod("1");
                        info.getOwnerInfo().setLivestatus("1");
                        roomHolder.surfaceView.setVisibility(View.GONE);
                        roomHolder.roomBackground.setVisibility(View.VISIBLE);

                        Long singerId = info.getOwnerInfo().getId();
                        RoomManager.getSwitcher().switchSinger(singerId.toString(), null);
                    }
                    break;
                case "notifysingerfightstep":
                    AppLogger.debug("PK-QT", "收到火拼PK投票开始通知 --> 准备重新拉流 --> roomInfo: " + info);
                    if (info != null) {
                        AppLogger.debug("PK-QT", "收到火拼PK投票开始通知 --> 准备重新拉流 --> 直播状态: " + info.getOwnerInfo().getLivestatus());
                        AppLogger.debug("PK-QT", "收到火拼PK投票开始通知 --> 准备重新拉流 --> PK状态:  " + info.getPkStatus());
                    }
                    // The stream is pulled again only while the owner is live and the PK status is
                    // OVER.
                    if (info != null && "1".equals(info.getOwnerInfo().getLivestatus())) {
                        if (info.getPkStatus() == RoomInfo.PkStatus.OVER) {
                            RoomManager.getSwitcher().switchStream(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), info.getVideoQuality());
                        }
                    }
                    break;
                // This message pulls the stream again whenever the owner is live, whatever the PK
                // status is.
                case "notifyghtretire":
                    if (info != null) {
                        if ("1".equals(info.getOwnerInfo().getLivestatus())) {
                            RoomManager.getSwitcher().switchStream(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), info.getVideoQuality());
                        }
                    }
                    break;
                case "notifyappbackend":
                    // 主播切入后台后，后台变化的通知
                    int backend = -1;
                    if (jsonObject.has("type")) {
                        backend = jsonObject.optInt("type");
                    }
                    if (backend != -1) {
                        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                        if (roomInfo != null) {
                            Singer singer = roomInfo.getOwnerInfo();
                            if (singer != null) {
                                singer.setBackend(backend);
                                // Backend 1 hides the loading page, and showLoading will not show
                                // it again while that value holds; any other value restarts the
                                // owner's live URL if the player is not playing.
                                if (backend == 1) {
                                    roomHolder.hideLoading();
                                } else {
                                    boolean playing = RoomManager.getPlayerMgr().getPlayer().isPlaying();
                                    AppLogger.debug(TAG, "IChatMgrObserver_onSysMsg() called with: playing = [" + playing + "]");
                                    if (!playing) {
                                        String liveUrl = roomInfo.getOwnerInfo().getLiveUrl();
                                        playLiveUrl(liveUrl);
                                    }
                                }
                            }
                        }
                    }
                    // Runs for every "notifyappbackend" message, even one without a type, so the
                    // tips are refreshed each time.
                    notifyContentChanged();

                    break;
                default:
                    break;
            }
        }

    };
    /**
     * While the floating player is shown the surface is made invisible; when it is hidden again
     * the surface comes back only if the player is still playing.
     */
    private ToolbarListener suspensionObserver = new TriStateAdapter() {
        @Override
        public void onShowSuspension() {
            if (roomHolder == null) {
                return;
            }
            roomHolder.surfaceView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onHideSuspension() {
            if (roomHolder == null) {
                return;
            }
            if (RoomManager.getPlayerMgr().getPlayer().isPlaying()) {
                roomHolder.surfaceView.setVisibility(View.VISIBLE);
            }
        }

    };
    /**
     * Views of one room content page. The constructor uses getChildFragmentManager and
     * getLayoutInflater, so it must run while the fragment is attached; it also creates
     * contentController.
     */
    private class RoomViewHolder {

        private final View overlayView;
        private final FixableViewPager contentPager;
        private final SVGAImageView loadingView;
        private final View loadingPage;
        private final SurfaceView surfaceView;
        private final FrameLayout videoContainer;
        private final SimpleDraweeView roomBackground;
        private final View leaveButton;
        private TextView seiInfoView;

        // Index 1 holds the current room content; the pager shows only index 0 while it is null
        private final EmptyViewBaseFragment[] pageFragments = new EmptyViewBaseFragment[2];

        RoomViewHolder(View root) {
            contentPager = root.findViewById(R.id.pager_room_content);
            overlayView = root.findViewById(R.id.view_overlay);
            loadingView = root.findViewById(R.id.svga_iv_loading);
            loadingPage = root.findViewById(R.id.page_live_loading);
            surfaceView = root.findViewById(R.id.play_video_view);
            videoContainer = root.findViewById(R.id.fl_video);
            roomBackground = root.findViewById(R.id.iv_room_bg);
            // Registered here so surfaceCreated can bind the player to this surface whenever the
            // surface is (re)created.
            surfaceView.getHolder().addCallback(surfaceCallback);
            leaveButton = root.findViewById(R.id.ib_leave_room);
            seiInfoView = root.findViewById(R.id.tv_seiinfo);
            // The SEI overlay is shown only when the "isShowRecordInfo" config flag is on;
            // debuggable builds also give it a background tint.
            if (ConfigMgr.getBoolean("appconfig", "isShowRecordInfo", false)) {
                seiInfoView.setVisibility(View.VISIBLE);
                if (AppInfo.isDebuggable()) {
                    seiInfoView.setBackgroundColor(Color.parseColor("#33ff0000"));
                }
            } else {
                seiInfoView.setVisibility(View.GONE);
            }

            // Page 0 is a fixed empty placeholder; swiping from page 1 to it is what the switch
            // decider below gates.
            pageFragments[0] = new EmptyViewBaseFragment();
            contentPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return pageFragments[position];
                }

                @Override
                public int getCount() {
                    // The count is 1 while page 1 is null and 2 once refreshPages has set it.
                    return pageFragments[1] == null ? 1 : pageFragments.length;
                }

                @Override
                public int getItemPosition(@NonNull Object object) {
                    // Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild
                    // the pages, so a new fragment in pageFragments[1] actually replaces the old
                    // one.
                    return POSITION_NONE;
                }
            });
            contentPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // While dragging, the pager is raised above its siblings so it draws over
                    // them; once idle, the leave button is raised back on top.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        contentPager.bringToFront();
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        leaveButton.bringToFront();
                    }
                }
            });
            contentPager.setSwitchDecider(new FixableViewPager.SwitchDecider() {
                @Override
                public boolean canSwitch() {
                    AppLogger.debug(TAG, "canSwitch() called");
                    if (pageFragments[1] instanceof QTRoomPlayContentBaseFrag) {
                        return ((QTRoomPlayContentBaseFrag) pageFragments[1]).canSlideToClose();
                    }
                    return false;
                }
            });
            // refreshPages selects page 1 or 0 again after it changes the count.
            contentPager.setCurrentItem(1, false);
            leaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveRoom();
                }
            });

            contentController = new BackstageTipsController(root, null, getLayoutInflater());


        }
        /**
         * Shows the loading page with its animation unless the owner's backend value is 1, in
         * which case the page is hidden instead; if it is already visible only the animation is
         * restarted.
         */
        void showLoading() {
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (roomInfo != null && roomInfo.getOwnerInfo().getBackend() == 1) {
                hideLoading();
                return;

            }
            if (loadingPage.getVisibility() == View.VISIBLE) {
                loadingView.startAnimation();
                return;
            }
            loadingPage.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
        }

        /**
         * Acts only while the page is visible, so repeated calls leave the view and animation
         * alone.
         */
        void hideLoading() {
            if (loadingPage.getVisibility() == View.VISIBLE) {
                loadingPage.setVisibility(View.GONE);
                loadingView.stopAnimation();
            }
        }
        /**
         * Rebuilds page 1 from the current room: a live status of "0" gives the end fragment with
         * drawer off and leave button hidden; any other status gives a factory-made content
         * fragment, drawer on when config allows, the menu added and the leave button shown; no
         * room leaves page 1 null so only page 0 remains. It returns at once when the fragment is
         * not added, since the child fragment manager cannot be used then.
         */
        private void refreshPages() {
            if (!isAdded()) {
                return;
            }
            if (pageFragments[1] != null) {
                // The old page 1 fragment is removed first so the new one is not added next to it;
                // commitAllowingStateLoss lets this run after state has been saved.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(pageFragments[1]);
                transaction.commitAllowingStateLoss();
            }
            // The drawer closes without animation before the content changes underneath it.
            closeMenu(false);

            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if(info != null) {
                if ("0".equals(info.getLivestatus())) {
                    pageFragments[1] = new QTLivePlayEndFragment();
                    switchLayout.setDrawerEnable(false);
                    leaveButton.setVisibility(View.GONE);
                } else {
                    pageFragments[1] = PlayContentFactory.getInstance().createPlayFragment();
                        if (AppConfig.drawerEnabled) {
                            switchLayout.setDrawerEnable(true);
                        }
                    // menuHolder is null until getMenuView has run, in which case no menu is added
                    // here.
                    if (menuHolder != null) {
                        menuHolder.addMenu();
                    }
                    leaveButton.setVisibility(View.VISIBLE);
                }
            }
            else {
                pageFragments[1] = null;
            }
            PagerAdapter adapter = contentPager.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // With no room the pager falls back to the empty page 0.
            contentPager.setCurrentItem(pageFragments[1] == null ? 0 : 1, false);
            contentPager.setVisibility(View.VISIBLE);

            notifyContentChanged();
        }

        /**
         * Ignored unless the overlay is visible, so the SEI string is only parsed when the overlay
         * is enabled.
         */
        void updateSeiInfo(String seiInfo) {
            if (seiInfoView.getVisibility() != View.VISIBLE) {
                return;
            }
            seiInfoView.setText(formatDeviceInfo(seiInfo));
        }
    }

    /**
     * Maps sub-page tag to its position. Being a TreeMap it is ordered by tag text, so lastEntry
     * is the greatest tag, not the latest one added; any entry makes isCovered return true.
     */
    private TreeMap<String, Integer> positionMap = new TreeMap<>();

    /**
     * On enter, the position is stored under a non-empty tag and the overlay fades to it. On exit,
     * the tag is removed and the overlay fades to the last remaining entry, or to 0 when none is
     * left. Example: enter "a"→2, enter "b"→5, exit "b" fades to 2, exit "a" fades to 0.
     */
    private MainStartCallback mainObserver = new MainStartAdapter() {
        @Override
        public void onSubPageChanged(boolean isEnter, int newPosition, String fromTag) {
            if (roomHolder == null) {
                return;
            }
            if (isEnter) {
                if (!TextUtils.isEmpty(fromTag)) {
                    // 记录当前子页面
                    positionMap.put(fromTag, newPosition);
                }
            } else {
                if (fromTag != null) {
                    positionMap.remove(fromTag);
                }
                Map.Entry<String, Integer> entry = null;
                if (positionMap.size() > 0) {
                    entry = positionMap.lastEntry();
                }
                if (entry != null) {
                    newPosition = entry.getValue();
                } else {
                    newPosition = 0;
                    positionMap.clear();
                }
            }
            if (roomController != null) {
                roomController.fadeTo(newPosition);
            }
        }
    };

    /**
     * Room callbacks: entry, anonymous session, switch list, singer fight info and live signature
     * refresh.
     */
    ChatRoomListener qtLiveObserver = new SingerFightAdapter() {

        @Override
        public void onEnterRoomSuccess(String singerId, RoomExtras extras) {
            AppLogger.debug(TAG, "enterRoomSuccess() called");
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info == null) {
                return;
            }
            RoomManager.getChatManager().stopChat();
            joinChat();
            if ("0".equals(info.getLivestatus())) {
                if (roomHolder != null) {
                    roomHolder.refreshPages();
                    roomHolder.hideLoading();
                }
            }
            else {
                if (extras != null) {
                    // The last singer is only set when the extras carry a non-empty id, which must
                    // parse as a long.
                    String lastSingerId = extras.getExtra(RoomExtras.ExtraKey.LAST_SINGER_ID);
                    if (!TextUtils.isEmpty(lastSingerId)) {
                        Singer lastSinger = new Singer();
                        lastSinger.setName(extras.getExtra(RoomExtras.ExtraKey.LAST_SINGER_NAME));
                        lastSinger.setId(Long.parseLong(lastSingerId));
                        info.setLastSinger(lastSinger);
                    }
                }
                if (roomHolder != null) {
                    roomHolder.refreshPages();
                    roomHolder.surfaceView.setVisibility(View.GONE);
                }
                Singer ownerInfo = info.getOwnerInfo();
                // Ids are compared as strings, so a callback for a singer other than the room
                // owner does not start playback.
                if (ownerInfo != null && ownerInfo.getId().toString().equals(singerId)) {
                    String liveUrl = ownerInfo.getLiveUrl();
                    playLiveUrl(liveUrl);
                }
                updateLayout();
            }
            requestPkStream();
            FragmentControl.getInstance().getGameOverlay().removeGame();
        }

        @Override
        public void onEnterRoomFailed(String message) {
            ToastUtils.show(R.string.kwqt_fail_join_live);
        }

        @Override
        public void onSwitchListUpdated(boolean isSuccess) {
            if (isSuccess) {
                // Vertical swiping is enabled once the switch list has grown; a failed update
                // leaves the current setting.
                switchLayout.setVerticalSwitchEnable(true);
            }
        }

        // Acts only on success with a room present. An ended room gets the end page unless it is
        // already shown; a live room gets the content page if it is missing, then playback if the
        // player is idle. Chat is restarted in both cases.
        @Override
        public void onAnonymousSessionResult(boolean isSuccess, String message) {

            if (isSuccess) {
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (info != null) {
                    if ("0".equals(info.getLivestatus())) {
                        if (!(getCurrentFragment() instanceof QTLivePlayEndFragment)) {
                            roomHolder.refreshPages();
                            roomHolder.hideLoading();
                        }
                    } else {
                        if (!(getCurrentFragment() instanceof QTRoomPlayContentBaseFrag)) {
                            roomHolder.refreshPages();
                            updateLayout();
                            roomHolder.showLoading();
                        }
                        if (!RoomManager.getPlayerMgr().getPlayer().isPlaying()) {
                            Singer ownerInfo = info.getOwnerInfo();

                            if (ownerInfo != null) {
                                String liveUrl = ownerInfo.getLiveUrl();
                                playLiveUrl(liveUrl);
                            }
                        }
                    }
                    RoomManager.getChatManager().stopChat();
                    joinChat();
                }
            }
        }


        // Acts only for live method "2" with a successful, non-null result. Step 3 sets PAUSE and
        // any other step sets BEGIN, after which the content page is told to refresh.
        @Override
        public void onSingerFightUpdated(boolean success, SingerFight singerFight) {
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info != null) {
                if (!"2".equals(info.getOwnerInfo().getLiveMethod())) {
                    return;
                }
                if (!success) {
                    return;
                }
                if (singerFight == null) {
                    return;
                }
                AppLogger.debug("PkLiveController", "GetPkRoomInfo Success");

                AppLogger.debug("PK-QT", "初始化接口PkStep的状态 --> singerFight.step : " + singerFight.step);

                if (singerFight.step == 3) {
                    AppLogger.debug("PK-QT", "初始化接口告知是惩罚阶段 --> 设置为PkStatus.PAUSE");
                    info.setPkStatus(RoomInfo.PkStatus.PAUSE);
                } else {
                    AppLogger.debug("PK-QT", "初始化接口告知是正在PK阶段 --> 设置为PkStatus.BEGIN");
                    info.setPkStatus(RoomInfo.PkStatus.BEGIN);
                }

                if (getCurrentFragment() instanceof QTRoomPlayContentBaseFrag) {
                    ((QTRoomPlayContentBaseFrag) getCurrentFragment()).changeRoomContent();
                }
            }
        }

        // On success, a pending retry is cancelled, the content page built if missing, and the
        // owner's URL played. On failure a retry is scheduled 1000 to 2950 ms out (1000 plus 0 to
        // 39 steps of 50) unless one is already running.
        @Override
        public void onRefreshLiveSig(boolean success, String des) {
            AppLogger.debug(TAG, "IQTLiveObserver_onRefreshLiveSig() called with: success = [" + success + "], des = [" + des + "]");
            if (success) {
                if (playTimer != null && playTimer.isRunning()) {
                    playTimer.stop();
                }
                if (!(getCurrentFragment() instanceof QTRoomPlayContentBaseFrag)) {
                    roomHolder.refreshPages();
                }
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (info != null) {
                    roomHolder.showLoading();
                    String liveUrl = info.getOwnerInfo().getLiveUrl();
                    playLiveUrl(liveUrl);
                }
                updateLayout();
            } else {
                if (playTimer != null && !playTimer.isRunning()) {
                    playTimer.start(new Random().nextInt(40) * 50 + 1000);
                }
            }
        }
    };

    /**
     * Posted 600 ms after the first content view is built for a live room and removed in onDetach;
     * it rebuilds the pages, hands the video rect to the content page and requests PK info.
     */
    private Runnable layoutTask = new Runnable() {
        @Override
        public void run() {
            roomHolder.refreshPages();
            updateVideoRect();
            requestPkStream();
        }

        private void updateVideoRect() {
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info == null) {
                return;
            }
            Rect rect;
            // Live method null or "1" uses a fullscreen rect; any other method uses a 4:3 box
            // below the top margin, 24dp lower when a last singer is shown.
            if (info.getOwnerInfo().getLiveMethod() == null || "1".equals(info.getOwnerInfo().getLiveMethod())) {
                if (getContext() instanceof Activity) {
                    int virtualHeight = switchLayout.getHeight();
                    int virtualWidth = switchLayout.getWidth();
                    rect = new Rect(0, 0, virtualWidth, virtualHeight);
                } else {
                    rect = new Rect(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                }
            } else {
                Context context = getContext();
                int marginTop = 0;
                if (context != null) {
                    marginTop = context.getResources().getDimensionPixelSize(R.dimen.video_margin_top);
                    if (info.getLastSinger() != null) {
                        marginTop += DisplayUtils.dip2px(24.0F);
                    }
                }
                // Example: screen width 1080 gives a box 810 high, from marginTop to marginTop +
                // 810.
                rect = new Rect(0, marginTop, ScreenUtils.getScreenWidth(), marginTop + ScreenUtils.getScreenWidth() * 3 / 4);
            }
            if (getCurrentFragment() instanceof QTRoomPlayContentBaseFrag) {
                ((QTRoomPlayContentBaseFrag) getCurrentFragment()).onKeyboardChanged(rect);
            }
        }
    };
    /**
     * Supplies the preview, menu and content views to VerticalSwitchLayout; lastPos holds the
     * position of the last content view, which tells swipe direction.
     */
    private VerticalSwitchLayout.VerticalSwitchAdapter switchAdapter
            = new VerticalSwitchLayout.VerticalSwitchAdapter() {

        private PreviewViewHolder previewHolder;
        int lastPos = -1;

        @Override
        protected View getPreContentView(View convertView, int pos) {
            AppLogger.debug(TAG, "getPreContentView() called with: convertView = [" + convertView + "], pos = [" + pos + "]");
            if (isRemoving()) {
                return convertView;
            }
            final View view;
            if (convertView == null) {
                view = View.inflate(getContext(), R.layout.kwqt_live_preview, null);
                previewHolder = new PreviewViewHolder(view);
                view.setTag(previewHolder);
            } else {
                view = convertView;
                previewHolder = (PreviewViewHolder) view.getTag();
            }
            Singer next = null;
            if (switchLayout.getCurPos() > pos) {
                next = RoomManager.getSwitcher().getPrevSinger();
                previewHolder.nextAlert.setVisibility(View.GONE);
                previewHolder.lastAlert.setVisibility(View.VISIBLE);
            } else if (switchLayout.getCurPos() < pos) {
                next = RoomManager.getSwitcher().getNextSinger();
                previewHolder.nextAlert.setVisibility(View.VISIBLE);
                previewHolder.lastAlert.setVisibility(View.GONE);
            } else {
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (info != null) {
                    next = info.getOwnerInfo();
                }

            }
            if (next == null) {
                return null;
            }
            String logo = next.getLogo();
            // An empty logo falls back to the placeholder drawable.
            if (!TextUtils.isEmpty(logo)) {
                ImageLoader.loadImage(previewHolder.roomBackground, logo, 5, 20);
                previewHolder.roomBackground.setBackgroundColor(Color.WHITE);
            } else {
                ImageLoader.loadImage(previewHolder.roomBackground, R.drawable.kwqt_live_placeholder, 5, 20);
            }
            return view;
        }

        @Override
        protected View getMenuView(View convertView, int pos) {
            if (isRemoving()) {
                return convertView;
            }
            View view;
            if (convertView == null) {
                view = View.inflate(getContext(), R.layout.kwqt_room_menu_layout, null);
                menuHolder = new MenuViewHolder(view);
                view.setTag(menuHolder);
            } else {
                view = convertView;
                menuHolder = (MenuViewHolder) view.getTag();
            }
            return view;
        }

        @Override
        protected View getContentView(View convertView, int pos) {
            AppLogger.debug(TAG, "getContentView() called with: convertView pos = [" + pos + "]" + isRemoving());
            if (isRemoving()) {
                return convertView;
            }
            final View view;
            boolean reused = true;
            if (convertView == null) {
                view = View.inflate(getContext(), R.layout.kwqt_live_roombase, null);
                roomHolder = new RoomViewHolder(view);
                view.setTag(roomHolder);
                reused = false;
            } else {
                view = convertView;
                roomHolder = (RoomViewHolder) view.getTag();
            }
            if (previewHolder != null){
                previewHolder.lastAlert.setVisibility(View.GONE);
                previewHolder.nextAlert.setVisibility(View.GONE);
            }
            if (roomController == null) {
                roomController = new BackgroundFadeController(view, null);
            }
            roomController.setTarget(roomHolder.overlayView);
            // The surface stays invisible until onVideoRenderingStart or relayoutSurfaceView shows
            // it.
            roomHolder.surfaceView.setVisibility(View.INVISIBLE);

            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();

            // Only a newly inflated view with a room present takes this path; any later call means
            // the user swiped to another room.
            if (!reused && info != null) {

                RoomManager.getSwitcher().refreshSingers();
                joinChat();

                if ("0".equals(info.getLivestatus())) {
                    roomHolder.refreshPages();
                    roomHolder.hideLoading();
                    requestPkStream();
                }
                else {
                    // Live rooms lay out at once and again 600 ms later through layoutTask.
                    switchLayout.postDelayed(layoutTask, 600);
                    ImageLoader.loadImage(roomHolder.roomBackground, info.getOwnerInfo().getLogo(), 5, 20);
                    updateLayout();
                    playLiveUrl(info.getOwnerInfo().getLiveUrl());
                    roomHolder.showLoading();
                }
                lastPos = pos;

                return view;
            }

            if (menuHolder != null) {
                menuHolder.removeMenu();
            }
            RoomManager.getPlayerMgr().stopPlayer();
            RoomManager.getChatManager().stopChat();



            roomHolder.videoContainer.setVisibility(View.INVISIBLE);
            roomHolder.contentPager.setVisibility(View.INVISIBLE);
            RoomManager.getRoomMgr().clearRoom();
            roomHolder.refreshPages();
            // The PRE_SHOW_FRAGMENT flag is used once and reset to "0", so later swipes load
            // singers normally.
            if (preShowInfo != null && "1".equals(preShowInfo.getExtra(RoomExtras.ExtraKey.PRE_SHOW_FRAGMENT))) {
                preShowInfo.putExtra(RoomExtras.ExtraKey.PRE_SHOW_FRAGMENT, "0");
                String preshowPicUrl = preShowInfo.getExtra(RoomExtras.ExtraKey.PRE_SHOW_PIC);
                ImageLoader.loadImage(roomHolder.roomBackground, preshowPicUrl, 5, 20);
                roomHolder.roomBackground.setVisibility(View.VISIBLE);
                roomHolder.showLoading();
                // The singer list is refreshed only when the switcher has neither a next nor a
                // previous singer.
                if (RoomManager.getSwitcher().getNextSinger() == null && RoomManager.getSwitcher().getPrevSinger() == null) {
                    RoomManager.getSwitcher().refreshSingers();
                }

                return view;
            }
            final Singer next;
            // Moving to a higher position loads the next singer, otherwise the previous one; e.g.
            // lastPos 3 and pos 4 takes next, pos 2 takes previous.
            if (lastPos < pos) {
                next = RoomManager.getSwitcher().getNextSinger();
            } else {
                next = RoomManager.getSwitcher().getPrevSinger();
            }
            Singer singerFetched = next;
            // info was read before clearRoom, so it still holds the room being left and its owner
            // is used when the switcher has no singer that way.
            if (next == null) {
                AppLogger.debug(TAG, "getContentView() called with: next == null");
                if (info != null) {
                    singerFetched = info.getOwnerInfo();
                }
            }
            if (singerFetched != null) {
                loadSinger("" + singerFetched.getId());
                ImageLoader.loadImage(roomHolder.roomBackground, singerFetched.getLogo(), 5, 20);
            } else {
                AppLogger.debug(TAG, "getContentView() called with: next = [" + singerFetched);
            }
            Animation oldAnim = roomHolder.roomBackground.getAnimation();
            if (oldAnim != null) {
                oldAnim.cancel();
            }
            roomHolder.roomBackground.setVisibility(View.VISIBLE);
            roomHolder.showLoading();
            // The singer list is refreshed only when moving forward.
            if (pos > lastPos) {
                RoomManager.getSwitcher().refreshSingers();
            }
            lastPos = pos;

            return view;
        }
    };
    /**
     * Only surfaceCreated acts; the other callbacks just log.
     */
    private SurfaceHolder.Callback2 surfaceCallback = new SurfaceHolder.Callback2() {
        @Override
        public void surfaceRedrawNeeded(SurfaceHolder holder) {
            AppLogger.debug("QTLivePlayFragment", "surfaceRedrawNeeded() called with: holder = [" + holder + "]");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AppLogger.debug(TAG, "surfaceCreated() called with: holder = [" + holder + "]");
            // The player is bound to the surface unless the current activity is a Suspendable that
            // reports it is suspended.
            if (!(MainActivity.getCurrentActivity() instanceof Suspendable)
                    || ((Suspendable) MainActivity.getCurrentActivity()).isSuspended() == false) {
                RoomManager.getPlayerMgr().getPlayer().setDisplay(roomHolder.surfaceView);
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            AppLogger.debug("RoomViewBaseHolder", "surfaceChanged() called with: holder = [" + holder + "], format = [" + format + "], width = [" + width + "], height = [" + height + "]");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            AppLogger.debug("RoomViewBaseHolder", "surfaceDestroyed() called with: holder = [" + holder + "]");

        }
    };

    /**
     * Returns quietly when UserInfoUtil.canWatchMore is false. Otherwise it stops the current
     * stream, sets playerListener before start so this start's callbacks reach it, and shows
     * loading; any exception on the way becomes a toast.
     */
    private void playLiveUrl(String liveUrl) {
        AppLogger.debug(TAG, "playerPaly() liveUrl ==" + liveUrl);
        try {
            if (!UserInfoUtil.canWatchMore()) {
                return;
            }
            RoomManager.getPlayerMgr().stopPlayer();
            RoomManager.getPlayerMgr().getPlayer().setListener(playerListener);
            RoomManager.getPlayerMgr().getPlayer().setDataSource(liveUrl);
            RoomManager.getPlayerMgr().getPlayer().start();
            if (roomHolder != null) {
                roomHolder.showLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("播放失败");
        }
    }

    /**
     * PK room info is requested only for live method "2".
     */
    private void requestPkStream() {
        RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (info == null) {
            return;
        }
        if ("2".equals(info.getOwnerInfo().getLiveMethod())) {
            RoomManager.getSwitcher().loadPkRoomInfo();
        }
    }

    private void loadSinger(String singerId) {

        RoomManager.getSwitcher().switchSinger(singerId, null);

    }

    /**
     * Reacts to the player's first rendered frame and to SEI data.
     */
    private class PlayerOverlayListener extends PlayerListener.PlayerListenerAdapter {
        @Override
        public void onVideoRenderingStart() {
            if (roomHolder == null) {
                RoomManager.getDownloader().stop();
                return;
            }
            if (roomHolder.surfaceView.getVisibility() == View.VISIBLE) {
                RoomManager.getPlayerMgr().getPlayer().setDisplay(roomHolder.surfaceView);
            }
            relayoutSurfaceView();
            roomHolder.videoContainer.setVisibility(View.VISIBLE);

            roomHolder.hideLoading();

            // A positive top margin means the bar layout: the background stays visible as the
            // backdrop around the 4:3 box.
            if (((RelativeLayout.LayoutParams) roomHolder.videoContainer.getLayoutParams()).topMargin > 0) {
                Animation oldAnim = roomHolder.roomBackground.getAnimation();
                if (oldAnim != null) {
                    oldAnim.cancel();
                }
                roomHolder.roomBackground.setAnimation(null);
                roomHolder.roomBackground.setVisibility(View.VISIBLE);
                // Re-add the background as the bottom-most child so it stays behind the video
                ViewGroup parent = (ViewGroup) roomHolder.roomBackground.getParent();
                parent.removeView(roomHolder.roomBackground);
                parent.addView(roomHolder.roomBackground, 0);
            } else {
                // In the full-screen layout the background is put at index 1, in front of the
                // first child, then faded out over 200 ms and set to GONE when the fade ends.
                ViewGroup parent = (ViewGroup) roomHolder.roomBackground.getParent();
                parent.removeView(roomHolder.roomBackground);
                parent.addView(roomHolder.roomBackground, 1);

                AlphaAnimation imageAnim = new AlphaAnimation(1, 0);
                imageAnim.setDuration(200);
                imageAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        roomHolder.roomBackground.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                roomHolder.roomBackground.startAnimation(imageAnim);
            }
            // The accompaniment download is stopped once the first frame of any stream arrives;
            // onFragmentShown() starts it again.
            RoomManager.getDownloader().stop();
        }

        /**
         * SEI data is shown only when the holder exists; updateSeiInfo then checks whether the
         * overlay is enabled.
         */
        @Override
        public void onSeiInfo(String data) {
            if (roomHolder != null) {
                roomHolder.updateSeiInfo(data);
            }

        }


    }
    /**
     * Holds the drawer menu container and the menu fragment placed in it.
     */
    private class MenuViewHolder {
        private final View menuView;
        private QTRoomMenuFragment menuFragment;

        private MenuViewHolder(View menuView) {
            this.menuView = menuView;
        }

        /**
         * Removes the menu fragment and turns the drawer off; the field still points at the
         * removed fragment.
         */
        private void removeMenu() {
            if (menuFragment != null) {
                getChildFragmentManager().beginTransaction().remove(menuFragment).commitAllowingStateLoss();
                switchLayout.setDrawerEnable(false);
            }
        }

        /**
         * A new menu fragment replaces whatever is in the container, found by its view id; when
         * the factory gives null the drawer is turned off.
         */
        private void addMenu() {
            menuFragment = RoomMenuFactory.getInstance().createMenuFragment();
            if (menuFragment != null) {
                if (AppConfig.drawerEnabled) {
                    switchLayout.setDrawerEnable(true);
                }
                getChildFragmentManager().beginTransaction().replace(menuView.getId(), menuFragment).commitAllowingStateLoss();
            } else {
                switchLayout.setDrawerEnable(false);
            }
        }

        private void dismissMenu() {
            if (menuFragment != null) {
                menuFragment.closeMenu();
            }
        }
    }

    /**
     * Views of the preview shown while swiping between rooms.
     */
    private class PreviewViewHolder {
        private final SimpleDraweeView roomBackground;
        private final View nextAlert;
        private final View lastAlert;

        PreviewViewHolder(View root) {

            roomBackground = root.findViewById(R.id.iv_room_bg);
            nextAlert = root.findViewById(R.id.alert_next);
            lastAlert = root.findViewById(R.id.alert_last);
        }

    }

    /**
     * The current activity may implement this; while it reports being suspended, the surface is
     * neither bound to the player nor made visible.
     */
    public static interface Suspendable {
        boolean isSuspended();
    }

    /**
     * Opening the drawer closes the room screen; closing it dismisses the menu.
     */
    private VerticalSwitchLayout.VerticalSlideListener slideListener = new VerticalSwitchLayout.VerticalSlideListener() {
        @Override
        protected void onSlideEnd() {

        }

        @Override
        protected void onDrawerOpened() {
            closeScreen();
        }

        @Override
        protected void onDrawerClosed() {
            if (menuHolder != null) {
                menuHolder.dismissMenu();
            }
        }

        @Override
        protected void onSlideOffset(int offset) {
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.show_room_menu_width);
            int color = Color.argb(Math.abs(offset) * 255 * 100 / width / 100 / 2, 0, 0, 0);
        }
    };

    /**
     * Page 1 of the content pager, or null when there is no holder or no room content.
     */
    private EmptyViewBaseFragment getCurrentFragment() {
        if (roomHolder == null) {
            return null;
        }
        return roomHolder.pageFragments[1];
    }

    /**
     * Needs roomHolder to be set. Stops player and chat, clears the room and hides the pager;
     * refreshPages then finds no room and leaves only page 0.
     */
    public void stopPlayback() {
        RoomManager.getPlayerMgr().stopPlayer();
        RoomManager.getChatManager().stopChat();
        RoomManager.getRoomMgr().clearRoom();
        roomHolder.contentPager.setVisibility(View.INVISIBLE);
        roomHolder.refreshPages();
    }

    @Override
    public void onFragmentShown() {

        if (roomController != null) {
            roomController.fadeTo(0);
        }
        Fragment gameFrag = FragmentControl.getInstance().getGameOverlay().getGameFragment();
        if (gameFrag == null || gameFrag.isHidden()) {
            RoomManager.getDownloader().start();
        }
        RoomManager.getPlayerMgr().getPlayer().setListener(playerListener);
        super.onFragmentShown();
        switchLayout.requestFocus();
        if (hideTimer == null) {
            hideTimer = new CountdownTimer(new CountdownTimer.TickListener() {
                @Override
                public void onTick(CountdownTimer timer) {
                    relayoutSurfaceView();
                    hideTimer.stop();
                }
            });
        }
        // Stopped first so showing again restarts the 200 ms delay instead of adding a second
        // tick.
        hideTimer.stop();
        if (RoomManager.getPlayerMgr().getPlayer().isPlaying()) {
            hideTimer.start(200);
        }

        EmptyViewBaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onFragmentShown();
        }
        if (switchLayout.isDrawerOpen()) {
            if (menuHolder.menuFragment != null) {
                menuHolder.menuFragment.onFragmentShown();
            }
        }
    }

    /**
     * Stores the extras for the next reused getContentView; if the content view already exists the
     * pre-show picture and loading page are shown at once.
     */
    public void setPreShowInfo(RoomExtras roomInfo) {
        preShowInfo = roomInfo;
        if (preShowInfo != null && roomHolder != null) {
            roomHolder.surfaceView.setVisibility(View.GONE);
            String preshowPicUrl = roomInfo.getExtra(RoomExtras.ExtraKey.PRE_SHOW_PIC);
            ImageLoader.loadImage(roomHolder.roomBackground, preshowPicUrl, 5, 20);
            roomHolder.roomBackground.setVisibility(View.VISIBLE);
            roomHolder.showLoading();
        }
    }

    private RoomExtras preShowInfo;

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();

        if (switchLayout.isDrawerOpen()) {
            if (menuHolder.menuFragment != null) {
                menuHolder.menuFragment.onFragmentHidden();
            }
        }
        EmptyViewBaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onFragmentHidden();
        }
    }

    public void closeMenu(boolean smooth) {
        if (switchLayout != null) {
            switchLayout.closeDrawer(smooth);
        }
    }

    public void openMenu() {
        if (switchLayout != null) {
            switchLayout.openDrawer();
        }
    }

    public boolean isMenuOpen() {
        if (switchLayout != null) {
            return switchLayout.isDrawerOpen();
        } else {
            return false;
        }
    }

    /**
     * Updates the backstage tips from whatever fragment is now on page 1.
     */
    private void notifyContentChanged() {
        if (roomHolder == null || contentController == null) {
            return;
        }
        contentController.updateTips(getCurrentFragment());
    }

    /**
     * Content fragments implementing this can veto slides through the decider they return.
     */
    public static interface SlideDeciderProvider {
        SliderDecidableLayout.SliderDecidable getSliderDecidable();
    }

    /**
     * Builds the labelled multi-line SEI text, lines split with CRLF. Missing keys print as "null"
     * because opt returns null and String.valueOf turns that into text; the filter level is
     * appended to the filter with a "-". Input that is not a JSON object gives "".
     */
    private String formatDeviceInfo(String seiInfo) {
        try {
            JSONObject seiInfoJson = new JSONObject(seiInfo);
            String dm = String.valueOf(seiInfoJson.opt("dm"));
            String iv = String.valueOf(seiInfoJson.opt("iv"));
            String av = String.valueOf(seiInfoJson.opt("av"));
            String cp = String.valueOf(seiInfoJson.opt("cp"));
            String me = String.valueOf(seiInfoJson.opt("me"));
            String srtm = String.valueOf(seiInfoJson.opt("srtm"));
            String ntm = String.valueOf(seiInfoJson.opt("ntm"));

            String cf = String.valueOf(seiInfoJson.opt("cf"));
            String ef = String.valueOf(seiInfoJson.opt("ef"));
            String sf = String.valueOf(seiInfoJson.opt("sf"));
            String dr = String.valueOf(seiInfoJson.opt("dr"));
            String eb = String.valueOf(seiInfoJson.opt("eb"));
            String sbit = String.valueOf(seiInfoJson.opt("sbit"));
            // 美颜字段
            String mb = String.valueOf(seiInfoJson.opt("mb"));
            String dy = String.valueOf(seiInfoJson.opt("dy"));
            String sl = String.valueOf(seiInfoJson.opt("sl"));
            String mp = String.valueOf(seiInfoJson.opt("mp"));
            String sb = String.valueOf(seiInfoJson.opt("sb"));
            String hr = String.valueOf(seiInfoJson.opt("hr"));
            String ly = String.valueOf(seiInfoJson.opt("ly"));
            String my = String.valueOf(seiInfoJson.opt("my"));
            String xb = String.valueOf(seiInfoJson.opt("xb"));
            String zx = String.valueOf(seiInfoJson.opt("zx"));
            String et = String.valueOf(seiInfoJson.opt("et"));
            String fl = String.valueOf(seiInfoJson.opt("fl"));
            String fl_lev = "-" + String.valueOf(seiInfoJson.opt("fl_lev"));

            String wh = String.valueOf(seiInfoJson.opt("wh"));
            String bmt = String.valueOf(seiInfoJson.opt("bmt"));
            String yuv = String.valueOf(seiInfoJson.opt("yuv"));

            StringBuilder sb2 = new StringBuilder();

            sb2.append("设备型号:" + dm + "\r\n" + "设备系统版本:" + iv + "\r\n" + "app版本:" + av + "\r\n" + "cpu当前占用:" + cp + "\r\n" +
                    "内存当前占用:" +  me + "\r\n" +  "录制时间:" + srtm + "\r\n" + "发送时间:" + ntm + "\r\n");

            sb2.append("采集帧率:" + cf + " 编码帧率:" +  ef + "\r\n"  +
                    "发送帧率:" + sf + " 丢帧率:" +  dr + "\r\n" +  "编码码率:" + eb + " 发送码率:" + sbit+ "\r\n");


            sb2.append("美白:" + mb  + " 大眼:" + dy + "\r\n" + "瘦脸:" + sl +
                    " 磨皮:" + mp + "\r\n" + "瘦鼻:" + sb + " 红润:" + hr + "\r\n" + "亮眼:" + ly + " 美牙:" + my + "\r\n" +
                    "下巴:" + xb + " 嘴形:" + zx + "\r\n" + "额头:" + et + " 滤镜:" + fl + fl_lev + "\r\n");

            sb2.append("预览尺寸:" + wh + "\r\n" + "编码类型:" + bmt + " YUV类型:" + yuv);

            return sb2.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public void closeScreen() {
        // With the mini-player setting on, the room is kept for the floating player and its
        // stream keeps playing after this fragment closes.
        sKeepPlaying = RoomManager.getUserInfoMgr().getVideoPlayInfo().isVideoSuspensionPlay();
        if (sKeepPlaying) {
            RoomManager.getSuspensionMgr().enterRoom();
        }
        if (sKeepPlaying == false) {
            RoomManager.getPlayerMgr().stopPlayer();
        }
        FragmentControl.getInstance().getGameOverlay().hideGame();
        FragmentControl.getInstance().closeFragment(QTLivePlayFragment.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new room page is not kept for the mini-player until it is left.
        sKeepPlaying = false;
        ObserverManager.attach(ObserverType.OBSERVER_QTSUSPENTION, suspensionObserver);
        ObserverManager.attach(ObserverType.OBSERVER_MAIN, mainObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, qtLiveObserver);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_APP, appObserver);
        JsBridge.register(ObserverType.OBSERVER_NAVIGATION, navigationObserver, this);
        JsBridge.register(ObserverType.OBSERVER_CHAT_MGR, chatObserver, this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        switchLayout.removeCallbacks(layoutTask);
        ObserverManager.detach(ObserverType.OBSERVER_QTSUSPENTION, suspensionObserver);
        ObserverManager.detach(ObserverType.OBSERVER_MAIN, mainObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, qtLiveObserver);
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_APP, appObserver);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        getContentContainer().addView(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List backList) {
        switchLayout = (VerticalSwitchLayout) inflater.inflate(R.layout.kwqt_live_play_fragment, null);
        SliderDecidableLayout.SliderDecidable verticalDecidable
                = new SliderDecidableLayout.SliderDecidable(switchLayout) {

            // Width of the left edge zone, in dp, that treats slides differently in canSlide.
            private int edgeDp = 80;

            // Lets the content page decide when it provides a decider; otherwise the slide is
            // allowed.
            private boolean delegateCanSlide(PointF down
                    , SliderDecidableLayout.SlideDirection slideOritation) {
                AppLogger.debug("QTLivePlayFragment", "slideOritation=" + slideOritation);
                if (getCurrentFragment() instanceof SlideDeciderProvider) {
                    SliderDecidableLayout.SliderDecidable decidable = ((SlideDeciderProvider) getCurrentFragment())
                    .getSliderDecidable();
                    if (decidable != null) {
                        return decidable.canSlide(down, slideOritation);
                    }
                }
                return true;
            }

            @Override
            public boolean canSlide(PointF down, SliderDecidableLayout.SlideDirection slideOritation) {
                boolean isSlideHorizontal = slideOritation == SliderDecidableLayout.SlideDirection.SLIDE_LEFT
                        || slideOritation == SliderDecidableLayout.SlideDirection.SLIDE_RIGHT;
                boolean isSlideLeft =
                        slideOritation == SliderDecidableLayout.SlideDirection.SLIDE_LEFT;
                if (switchLayout.isDrawerOpen()) {
                    if (menuHolder.menuFragment != null) {
                        SliderDecidableLayout.SliderDecidable decidable = menuHolder.menuFragment.getSliderDecidable();
                        if (decidable != null) {
                            return decidable.canSlide(down, slideOritation);
                        }
                    }
                    return true;
                }
                if (!delegateCanSlide(down, slideOritation)) {
                    return false;
                }
                if (getCurrentFragment() instanceof QTLivePlayEndFragment) {
                    if (slideOritation == SliderDecidableLayout.SlideDirection.SLIDE_LEFT) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    // The zone is 80 dp converted to pixels, e.g. 240 px at density 3.
                    if (down.x <= DisplayUtils.dip2px(edgeDp)) {
                        if (slideOritation == SliderDecidableLayout.SlideDirection.SLIDE_LEFT
                                && roomHolder.contentPager.getCurrentItem() == 0) {
                            return false;
                        }
                    } else {
                        if (roomHolder.contentPager.getVisibility() == View.VISIBLE
                                && isSlideHorizontal) {
                            if (isSlideLeft) {
                                if (roomHolder.contentPager.getCurrentItem() == 0) {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                }
                return true;
            }
        };
        switchLayout.setSliderDecidable(verticalDecidable);
        switchLayout.setDrawerWidth(getContext().getResources().getDimensionPixelSize(R.dimen.show_room_menu_width));
        switchLayout.setAdapter(switchAdapter);
        switchLayout.setSlideListener(slideListener);
        if (RoomManager.getSwitcher().getPrevSinger() == null && RoomManager.getSwitcher().getNextSinger() == null) {
            switchLayout.setVerticalSwitchEnable(false);
        } else {
            switchLayout.setVerticalSwitchEnable(true);
        }
        switchLayout.setDrawerEnable(false);
        return switchLayout;
    }

    @Override
    public void onDestroyView() {
        switchLayout.setVisibility(View.GONE);

        if (playTimer != null) {
            if (playTimer.isRunning()) {
                playTimer.stop();
                playTimer = null;
            }
        }

        if (refreshTimer.isRunning()) {
            refreshTimer.stop();
        }
        if (roomController != null) {
            roomController.release();
        }
        if (hideTimer != null) {
            hideTimer.stop();
        }
        if (contentController != null) {
            contentController.release();
            contentController = null;
        }

        if (sKeepPlaying) {
            RoomManager.getPlayerMgr().getPlayer().setDisplay(null);
            RoomManager.getDownloader().release();
        } else {
            RoomManager.getPlayerMgr().stopPlayer();
            RoomManager.getChatManager().stopChat();
        }
        super.onDestroyView();
        RoomManager.getRoomMgr().clearRoom();
        RoomManager.getSwitcher().release();
        AppConfig.reset();
        AppConfig.lastRoomId = "";
        if (AppConfig.tempCache != null) {
            AppConfig.tempCache.clear();
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.handleKeyEvent(keyCode, keyEvent);

        if (isMenuOpen()) {
            closeMenu(true);
            return true;
        }
        EmptyViewBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (fragment.handleKeyEvent(keyCode, keyEvent)) {
                return true;
            }
        }
        leaveRoom();
        return true;
    }

    /**
     * Sizes the surface from the video size and returns while either is 0. Portrait 720x1280 in a
     * 1080x2400 layout: height 1080*1280/720 = 1920 < 2400, so width 2400*720/1280 = 1350, side
     * margins -135 each, height 2400. Landscape 1280x720 on a 1080 screen: box 810 high, width
     * 1280*810/720 = 1440 ≥ 1080, so height 810 and left margin -180.
     */
    private void relayoutSurfaceView() {
        if (roomHolder == null) {
            return;
        }
        int height = RoomManager.getPlayerMgr().getPlayer().getVideoHeight();
        int width = RoomManager.getPlayerMgr().getPlayer().getVideoWidth();
        if (height == 0|| width == 0) {
            AppLogger.debug(TAG, "relayoutSurfaceView() called videoWidth==0");
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) roomHolder.surfaceView.getLayoutParams();
        if (height > width) { // portrait video: fill the whole layout

            params.width = switchLayout.getWidth();
            params.height = switchLayout.getWidth() * height / width;
            if (params.height < switchLayout.getHeight()) {
                params.width = switchLayout.getHeight() * width / height;
                params.leftMargin = -(params.width - switchLayout.getWidth()) / 2;
                params.rightMargin = -(params.width - switchLayout.getWidth()) / 2;
                params.height = switchLayout.getHeight();
            }
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) this.roomHolder.videoContainer.getLayoutParams();
            // A portrait video in the bar layout moves the container to full screen.
            if (videoParams.topMargin > 0) {

                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (info != null) {
                    layoutVideoFullscreen(info);
                }
            }
        } else { // landscape video: fit into a 4:3 box
            int virtualWidth = ScreenUtils.getScreenWidth();
            int virtualHeight = virtualWidth * 3 / 4;
            params.width = width * virtualHeight / height;
            if (params.width >= ScreenUtils.getScreenWidth()) {
                params.height = virtualHeight;
                params.leftMargin = (virtualWidth - params.width) / 2;
            } else {
                params.width = ScreenUtils.getScreenWidth();
                params.height = height * params.width / width;
                params.topMargin = (virtualHeight - params.height) / 2;
            }

            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) this.roomHolder.videoContainer.getLayoutParams();
            // A landscape video in the full-screen layout moves the container to the bar layout.
            if(videoParams.topMargin <= 0) {
                AppLogger.debug(TAG, "relayoutSurfaceView() called");
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (info != null) {
                    layoutVideoWithBar(info);
                }

            }
        }
        this.roomHolder.surfaceView.setLayoutParams(params);
        if (!(MainActivity.getCurrentActivity() instanceof Suspendable)
                || ((Suspendable) MainActivity.getCurrentActivity()).isSuspended() == false) {
            roomHolder.surfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the layout from the live method. While playing, the surface is re-fitted and the
     * background stays visible in the bar layout; otherwise the background is shown and the
     * surface hidden.
     */
    public void updateLayout() {
        RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (info == null) {
            return;
        }
        if (info.getOwnerInfo().getLiveMethod() == null || "1".equals(info.getOwnerInfo().getLiveMethod())) {
            layoutVideoFullscreen(info);
        } else {
            layoutVideoWithBar(info);
        }

        if (RoomManager.getPlayerMgr().getPlayer().isPlaying()) {
            relayoutSurfaceView();
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) this.roomHolder.videoContainer.getLayoutParams();

            if (videoParams.topMargin > 0) {
                this.roomHolder.roomBackground.setVisibility(View.VISIBLE);
            }
        } else {
            roomHolder.roomBackground.setVisibility(View.VISIBLE);
            roomHolder.surfaceView.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Places the container in a 4:3 box below the top margin, 24 dp lower when a last singer
     * exists, with a black backdrop and the default room background, then passes the box to the
     * content page. Example: margin 200, width 1080 gives a rect from 200 to 1010.
     */
    private void layoutVideoWithBar(RoomInfo info) {
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) this.roomHolder.videoContainer.getLayoutParams();
        ImageLoader.loadImage(roomHolder.roomBackground, R.drawable.kwqt_room_bg);

        Context context = getContext();
        int marginTop = 0;
        if (context != null) {
            marginTop = context.getResources().getDimensionPixelSize(R.dimen.video_margin_top);
            if (info.getLastSinger() != null) {
                marginTop += DisplayUtils.dip2px(24.0F);
            }
        }
        videoParams.topMargin = marginTop;
        videoParams.width = ScreenUtils.getScreenWidth();
        videoParams.height = videoParams.width * 3 / 4;
        Rect realRect = new Rect(0, videoParams.topMargin, ScreenUtils.getScreenWidth(), videoParams.topMargin
         + videoParams.height);
        this.roomHolder.videoContainer.setBackgroundColor(Color.BLACK);
        this.roomHolder.videoContainer.setLayoutParams(videoParams);
        if (getCurrentFragment() instanceof QTRoomPlayContentBaseFrag) {
            ((QTRoomPlayContentBaseFrag) getCurrentFragment()).onKeyboardChanged(realRect);
        }
    }

    /**
     * Resets the container and surface to full width and MATCH_PARENT height (-1) with no top
     * margin. The rect passed to the content page is the activity content view's size, or the
     * screen size without an activity.
     */
    private void layoutVideoFullscreen(RoomInfo info) {
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) this.roomHolder.videoContainer.getLayoutParams();
        videoParams.topMargin = 0;
        videoParams.width = ScreenUtils.getScreenWidth();
        videoParams.height = -1;

        FrameLayout.LayoutParams videoViewParams = (FrameLayout.LayoutParams) this.roomHolder.surfaceView.getLayoutParams();
        videoViewParams.width = ScreenUtils.getScreenWidth();
        videoViewParams.height = -1;
        this.roomHolder.surfaceView.setLayoutParams(videoViewParams);


        Rect realRect;
        if (getContext() instanceof Activity) {
            final View contentView = ((Activity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
            int height = contentView.getHeight();
            int width = contentView.getWidth();
            realRect = new Rect(0, 0, width, height);

        } else {
            realRect = new Rect(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        }
        this.roomHolder.videoContainer.setBackgroundColor(Color.TRANSPARENT);
        ImageLoader.loadImage(roomHolder.roomBackground, info.getOwnerInfo().getLogo(), 5, 20);
        this.roomHolder.videoContainer.setLayoutParams(videoParams);
        if (getCurrentFragment() instanceof QTRoomPlayContentBaseFrag) {
            ((QTRoomPlayContentBaseFrag) getCurrentFragment()).onKeyboardChanged(realRect);
        }
    }

    /**
     * Reports the drawer's sliding state, not isDrawerOpen, which isMenuOpen uses.
     */
    public boolean isDrawerOpen() {
        if (switchLayout != null) {
            return switchLayout.isDrawerSliding();
        } else {
            return false;
        }
    }

    /**
     * The room counts as covered when another fragment is on top, a game is visible, or any
     * sub-page is recorded in positionMap.
     */
    public boolean isCovered() {
        Fragment gameFragment = FragmentControl.getInstance().getGameOverlay().getGameFragment();

        if (!(FragmentControl.getInstance().getTopFragment() instanceof QTLivePlayFragment)) {
            return true;
        }

        if (gameFragment != null && !gameFragment.isHidden()) {
            return true;
        }
        if (positionMap.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Joins the room chat only when both room and chat info exist, using the cached app id.
     */
    private void joinChat() {
        RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (info == null) {
            return;
        }
        ChatInfo chatInfo = info.getChatInfo();
        if (chatInfo == null) {
            return;
        }
        RoomManager.getChatManager().enterChat(chatInfo, AppInfo.getCachedId());
    }

    /**
     * On the content page the follow reminder gets the chance to prompt; the screen closes right
     * away only when promptFollow returns false. Any other page closes at once.
     */
    public void leaveRoom() {
        FollowReminder reminder = new FollowReminder();
        if (getCurrentFragment() instanceof QTRoomPlayContentBaseFrag) {
            if (!reminder.promptFollow(((QTRoomPlayContentBaseFrag) getCurrentFragment()).addOwnerToAudience())) {
                closeScreen();
            }
        } else {
            closeScreen();
        }
    }
}
