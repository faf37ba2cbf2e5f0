/*
 * Runs a floating, draggable mini video window that shows the stream of the player shared through
 * RoomManager. The constructor finds the child views, registers one click listener and a surface
 * callback, and attaches five observers through ObserverManager; release() detaches the same five.
 * Suspension show, hide and resume events size the window and bind or unbind the player surface.
 * Chat system messages, live URL refreshes, network changes, app backgrounding and phone calls
 * then adjust playback. Most handlers act only while the window is visible and RoomManager reports
 * no current room, and the muted and firstShow flags carry state between calls.
 */
package cn.zenrevik.ui.main;

import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.user.VideoPlayInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.ChatRoomListener;
import cn.zenrevik.show.callback.StartStopListener;
import cn.zenrevik.show.callback.ToolbarListener;
import cn.zenrevik.show.callback2.AppObserverAdapter;
import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.callback2.TriStateAdapter;
import cn.zenrevik.show.mod.phonestate.PhoneStateMonitor;
import cn.zenrevik.show.mod.player.Player;
import cn.zenrevik.show.mod.player.PlayerListener.PlayerListenerAdapter;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.ChildFreeMoveLayout;

import org.json.JSONObject;

/**
 * One OnClickListener serves the mute icon, the window body and the close icon, and onClick tells
 * them apart by view id.
 */
public class VideoSuspension implements View.OnClickListener {
    private static final String TAG = "a";
    /**
     * Base width of the window in dp. A portrait frame keeps this width, and a landscape frame
     * doubles it. With the default 16:9 box, a width that converts to 180 px gives a height of
     * 180*16/9 = 320 px.
     */
    private static final int SUSPENSION_WIDTH_DP = 86;
    private RelativeLayout moveLayout;
    private SurfaceView suspensionSv;
    private View closeView;
    private ImageView silenceView;
    /**
     * Starts true and is cleared by the first resizeView, which centres the window vertically
     * against the right edge. Later resizes keep the position the user dragged to and only pull it
     * back on screen.
     */
    boolean firstShow = true;
    /**
     * Survives resume, prepare and new live URLs, which all reapply it to the player. Only
     * onShowSuspension resets it to false.
     */
    private boolean muted = false;
    private SurfaceCallback surfaceCallback;

    /**
     * A null layout returns at once, leaving every view null and attaching no observers. isShowing
     * then returns false, and onShowSuspension logs and returns.
     */
    public VideoSuspension(ChildFreeMoveLayout freeMoveLayout) {
        if (freeMoveLayout == null) {
            return;
        }
        suspensionSv = (SurfaceView) freeMoveLayout.findViewById(R.id.suspension_sv);
        moveLayout = (RelativeLayout) freeMoveLayout.findViewById(R.id.video_suspension_move_rl);
        silenceView = (ImageView) freeMoveLayout.findViewById(R.id.suspension_silence);
        silenceView.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
        closeView = freeMoveLayout.findViewById(R.id.suspension_close_img);
        closeView.setOnClickListener(this);
        if (null == surfaceCallback) {
            surfaceCallback = new SurfaceCallback();
        }
        suspensionSv.getHolder().addCallback(surfaceCallback);
        ObserverManager.attach(ObserverType.OBSERVER_QTSUSPENTION, mainObserver);
        ObserverManager.attach(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, liveObserver);
        ObserverManager.attach(ObserverType.OBSERVER_CHAT_MGR, chatObserver);
        PhoneStateMonitor.getInstance();
        ObserverManager.attach(ObserverType.OBSERVER_PHONESTATE, this.phoneStateObserver);
    }


    /**
     * Sizes the surface view, wraps moveLayout 4 dp larger around it, positions it, then makes it
     * visible. The size stays at the default portrait box unless the shared player is playing and
     * reports a video width.
     */
    private void resizeView() {
        ViewGroup.LayoutParams params = suspensionSv.getLayoutParams();
        params.width = DisplayUtils.dip2px(SUSPENSION_WIDTH_DP);
        // 缺省16/9的比例
        params.height = (int) (params.width * 16f / 9f);
        if (RoomManager.getPlayerMgr().getPlayer().isPlaying()) {
            int videoWidth = RoomManager.getPlayerMgr().getPlayer().getVideoWidth();
            int videoHeight = RoomManager.getPlayerMgr().getPlayer().getVideoHeight();

            // The width check avoids dividing by zero before the player knows the frame size. For
            // a 1280x720 frame with a 180 px base, the width doubles to 360 and the height becomes
            // 360*720/1280 = 202, truncated by integer division. For a 720x1280 frame the width
            // stays 180 and the height becomes 320.
            if (videoWidth > 0) {
                if (videoWidth > videoHeight) {
                    params.width *= 2;
                    params.height = params.width * videoHeight / videoWidth;
                } else {
                    params.height = params.width * videoHeight / videoWidth;
                }
            }
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) moveLayout.getLayoutParams();
        layoutParams.width = params.width + DisplayUtils.dip2px(4);
        layoutParams.height = params.height + DisplayUtils.dip2px(4);

        // First placement only. With a screen 1920 px high and a layout 324 px high, topMargin is
        // (1920-324)/2 = 798, and leftMargin puts the right edge flush with the screen.
        if (firstShow) {
            firstShow = false;
            layoutParams.topMargin = (ScreenUtils.screenHeight - layoutParams.height) / 2;
            layoutParams.leftMargin = ScreenUtils.screenWidth - layoutParams.width;
        }


        ViewGroup parent = (ViewGroup) moveLayout.getParent();
        // Keeps the right edge on screen when the window grows, for example from portrait to a
        // doubled landscape width.
        if (layoutParams.width + layoutParams.leftMargin > ScreenUtils.screenWidth) {
            layoutParams.leftMargin = ScreenUtils.screenWidth - layoutParams.width;
        }
        // The parent's height is 0 until it has been laid out, so the screen height is the
        // fallback.
        int parentHeight = ScreenUtils.screenHeight;
        if (parent.getHeight() > 0) {
            parentHeight = parent.getHeight();
        }
        // The overflow test leaves room for the status bar, but the correction aligns the bottom
        // with the parent's bottom. With a parent 1800 px high, a 60 px status bar, a 324 px
        // window and topMargin 1500: 1824 > 1740, so topMargin becomes 1476.
        if (layoutParams.height + layoutParams.topMargin > parentHeight - ScreenUtils.statusBarHeight) {
            layoutParams.topMargin = parentHeight - layoutParams.height;
        }

        // After this, the surface view is VISIBLE, and that is the state isShowing checks. Callers
        // rely on it to know the window is up.
        this.moveLayout.setVisibility(View.INVISIBLE);
        moveLayout.requestLayout();
        this.suspensionSv.setVisibility(View.VISIBLE);
        this.moveLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the shared player before reusing it, then sets playerListener so its onPrepared
     * binds this surface once the asynchronous prepare finishes. Any exception only logs and shows
     * a toast, and the window stays open.
     */
    private void playLive(String liveUrl) {
        AppLogger.debug(TAG, "playerPaly() liveUrl ==" + liveUrl);
        try {
            RoomManager.getPlayerMgr().release();
            RoomManager.getPlayerMgr().getPlayer().setListener(playerListener);
            RoomManager.getPlayerMgr().getPlayer().setDataSource(liveUrl);
            RoomManager.getPlayerMgr().getPlayer().prepareAsync(false);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("播放失败");
        }
    }

    /**
     * 描述：释放观察者
     */
    public void release() {
        // Detaches exactly the five observers attached in the constructor. The surface callback
        // stays registered and the player is left as it is.
        ObserverManager.detach(ObserverType.OBSERVER_QTSUSPENTION, mainObserver);
        ObserverManager.detach(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, liveObserver);
        ObserverManager.detach(ObserverType.OBSERVER_CHAT_MGR, chatObserver);
        ObserverManager.detach(ObserverType.OBSERVER_PHONESTATE, this.phoneStateObserver);
    }

    @Override
    public void onClick(View v) {
        // Toggles the mute flag and sets both channels of the shared player to 0 or 1, and the
        // icon follows the new state.
        if (v.getId() == R.id.suspension_silence) {
            muted = !muted;
            Player player = RoomManager.getPlayerMgr().getPlayer();
            if (muted) {
                silenceView.setImageResource(R.drawable.kwqt_suspension_muted);
                player.setVolume(0f, 0f);
            } else {
                silenceView.setImageResource(R.drawable.kwqt_suspension_unmuted);
                player.setVolume(1f, 1f);
            }
        } else if (v.getId() == R.id.video_suspension_move_rl) {
            // The room info is read before clear() runs. If it is null, the state is still cleared
            // and the game overlay hidden, but no room jump happens.
            RoomInfo roomInfo = RoomManager.getSuspensionMgr().getRoomInfo();
            RoomManager.getSuspensionMgr().clear();
            FragmentControl.getInstance().getGameOverlay().hideGame();
            if (null != roomInfo) {
                JumpUtils.jumpToRoom(roomInfo.getOwnerInfo().getId().toString(), false);
            }
        } else {
            // Of the three views registered in the constructor, only the close icon reaches this
            // branch.
            hide();
        }
    }

    /**
     * Sets the volume back to full and detaches the surface before hiding both views, which makes
     * isShowing false. It resets the suspension manager and releases the player only when no
     * current room exists. Otherwise the room keeps the player running.
     */
    private void hide() {
        RoomManager.getPlayerMgr().getPlayer().setVolume(1f, 1f);
        RoomManager.getPlayerMgr().getPlayer().setDisplay(null);
        this.moveLayout.setVisibility(View.GONE);
        suspensionSv.setVisibility(View.GONE);
        RoomManager.getSuspensionMgr().clear();
        if (null == RoomManager.getRoomMgr().getCurrentRoomInfo()) {
            RoomManager.getSuspensionMgr().reset();
            RoomManager.getPlayerMgr().release();
        }
    }

    /**
     * False when the constructor got no layout, and also after hide(), which sets the surface view
     * to GONE.
     */
    public boolean isShowing() {
        if (suspensionSv != null && suspensionSv.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    /**
     * Handles show, hide and resume requests for the window. Hide and resume do nothing unless the
     * window is already visible.
     */
    private ToolbarListener mainObserver = new TriStateAdapter() {
        @Override
        public void onShowSuspension() {

            if (suspensionSv == null) {
                AppLogger.info(TAG, "IMainObserver_showSuspension suspensionSV==null");
                return;
            }
            // Without a suspension room, the window is not shown.
            RoomInfo roomInfo = RoomManager.getSuspensionMgr().getRoomInfo();
            if (roomInfo == null) {
                AppLogger.info(TAG, "IMainObserver_showSuspension roomInfo==null");
                return;
            }

            // The surface is unbound here and bound again by surfaceCreated, onPrepared or
            // onResumeSuspension. The mute reset below changes only the flag and icon, and the
            // volume itself is applied at resume or prepare.
            RoomManager.getPlayerMgr().getPlayer().setDisplay(null);
            resizeView();
            muted = false;
            silenceView.setImageResource(R.drawable.kwqt_suspension_unmuted);
        }

        @Override
        public void onHideSuspension() {
            if (isShowing()) {
                hide();
            }
        }

        @Override
        public void onResumeSuspension() {
            // Reapplies the remembered mute state, resizes for the current frame, then binds the
            // surface. Binding comes last so the player draws into the resized view.
            if (isShowing()) {
                if (muted) {
                    RoomManager.getPlayerMgr().getPlayer().setVolume(0f, 0f);
                } else {
                    RoomManager.getPlayerMgr().getPlayer().setVolume(1f, 1f);
                }
                resizeView();
                RoomManager.getPlayerMgr().getPlayer().setDisplay(suspensionSv);
            }
        }

    };

    private EventObserver chatObserver = new JsonResultAdapter() {
        @Override
        public void onSysMsg(JSONObject result) {
            // A missing cmd defaults to the empty string and returns early. A missing type reads
            // as 0, so only an explicit type 2 hides the window.
            String cmdName = result.optString("cmd", "");
            if (TextUtils.isEmpty(cmdName)) {
                return;
            }
            // The match ignores case because the command is lower-cased first, so "NotifyDJ" also
            // matches.
            if ("notifydj".equals(cmdName.toLowerCase())) {
                if (2 == result.optInt("type")) {
                    hide();
                }
            }
        }
    };

    /**
     * Reacts to a refreshed live URL only while the window is visible outside any room. On success
     * it binds the surface and restarts playback with the new URL. On failure it shows the decoded
     * description, if there is one, and closes the window.
     */
    ChatRoomListener liveObserver = new SingerFightAdapter() {
        @Override
        public void onRefreshLiveUrl(boolean success, String des, String playlive_url) {
            AppLogger.error(TAG, "IQTLiveObserver_onRefreshLiveSig:" + "success=" + success + " des = "
                    + des);

            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (isShowing() && roomInfo == null) {
                if (success) {
                    if (suspensionSv.getVisibility() == View.VISIBLE) {
                        RoomManager.getPlayerMgr().getPlayer().setDisplay(suspensionSv);
                    }

                    playLive(playlive_url);
                } else {
                    if (!TextUtils.isEmpty(des)) {
                        ToastUtils.show(StringUtils.decode(des));
                    }
                    hide();
                }
            }
        }
    };

    /**
     * Installed on the shared player by playLive, so these callbacks follow each URL started from
     * the window.
     */
    PlayerListenerAdapter playerListener = new PlayerListenerAdapter() {

        @Override
        public void onPrepared() {
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            // Applies mute and binds the surface only if the window is still visible outside a
            // room when preparation completes.
            if (isShowing() && roomInfo == null) {
                if (muted) {
                    RoomManager.getPlayerMgr().getPlayer().setVolume(0f, 0f);
                } else {
                    RoomManager.getPlayerMgr().getPlayer().setVolume(1f, 1f);
                }
                RoomManager.getPlayerMgr().getPlayer().setDisplay(suspensionSv);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int arg2, int arg3) {
            // Rejects a zero width, which would otherwise divide by zero in the height calculation
            // below.
            if (width <= 0) {
                return;
            }
            // Unlike resizeView, this changes neither position on first show nor visibility. It
            // only resizes and pulls the window back on screen. The portrait branch bounds the
            // bottom by screen height minus status bar height.
            if (width < height) {
                // 竖屏，这里是否需要按照16 ： 9 的比例显示。
                ViewGroup.LayoutParams layoutParams = suspensionSv.getLayoutParams();
                layoutParams.width = DisplayUtils.dip2px(SUSPENSION_WIDTH_DP);
                layoutParams.height = layoutParams.width * height / width;
                suspensionSv.requestLayout();
                suspensionSv.invalidate();

                FrameLayout.LayoutParams moveLayoutParms = (FrameLayout.LayoutParams) moveLayout.getLayoutParams();
                moveLayoutParms.width = layoutParams.width + DisplayUtils.dip2px(4);
                moveLayoutParms.height = layoutParams.height + DisplayUtils.dip2px(4);

                if (moveLayoutParms.width + moveLayoutParms.leftMargin > ScreenUtils.screenWidth) {
                    moveLayoutParms.leftMargin = ScreenUtils.screenWidth - moveLayoutParms.width;
                }
                if (moveLayoutParms.height + moveLayoutParms.topMargin > ScreenUtils.screenHeight - ScreenUtils.statusBarHeight) {
                    moveLayoutParms.topMargin = ScreenUtils.screenHeight - ScreenUtils.statusBarHeight - moveLayoutParms.height;
                }
                moveLayout.requestLayout();
                moveLayout.invalidate();
            } else {
                ViewGroup.LayoutParams layoutParams = suspensionSv.getLayoutParams();
                // Landscape uses twice the base width, and the height follows the frame. With a
                // 360 px width and a 1280x720 frame, the height is 202. The bottom is bounded by
                // the full screen height.
                layoutParams.width = DisplayUtils.dip2px(SUSPENSION_WIDTH_DP * 2);
                layoutParams.height = layoutParams.width * height / width;
                suspensionSv.requestLayout();
                suspensionSv.invalidate();

                FrameLayout.LayoutParams moveLayoutParms = (FrameLayout.LayoutParams) moveLayout.getLayoutParams();
                moveLayoutParms.width = layoutParams.width + DisplayUtils.dip2px(4);
                moveLayoutParms.height = layoutParams.height + DisplayUtils.dip2px(4);
                if (moveLayoutParms.width + moveLayoutParms.leftMargin > ScreenUtils.screenWidth) {
                    moveLayoutParms.leftMargin = ScreenUtils.screenWidth - moveLayoutParms.width;
                }
                if (moveLayoutParms.height + moveLayoutParms.topMargin > ScreenUtils.screenHeight) {

                    moveLayoutParms.topMargin = ScreenUtils.screenHeight - moveLayoutParms.height;
                }
                moveLayout.requestLayout();
                moveLayout.invalidate();
            }
        }
    };

    AppObserverAdapter appObserver = new AppObserverAdapter() {

        @Override
        public void onAppBackground() {
            // Playback stops on backgrounding only when the user's setting disallows background
            // play. A null setting leaves the player running.
            VideoPlayInfo info = RoomManager.getUserInfoMgr().getVideoPlayInfo();
            if (info != null) {
                // 如果打开了退出APP不关闭直播不退出直播间的且悬浮窗显示的状态下，点击退到后台应该继续播放，
                // 状态下点击退到后台不继续播放
                if (false == info.isVideoBackstagePlay()) {
                    RoomManager.getPlayerMgr().getPlayer().stop();
                }
            }
        }

        @Override
        public void onNetworkStateChanged(boolean enabled, boolean forceToCheck) {
            // Runs when the network comes back, and only if a suspension room exists and the
            // window is visible outside a room. A logged-in user's id and session are passed, and
            // a guest sends nulls. The room's video quality and owner id are sent in both cases.
            if (enabled) {
                RoomInfo roomInfo = RoomManager.getSuspensionMgr().getRoomInfo();
                if (roomInfo == null) {
                    return;
                }
                RoomInfo mLastRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (isShowing() && mLastRoomInfo == null) {
                    if (RoomManager.getUserInfoMgr().isLogin()) {
                        RoomManager.getLiveRecordManager().refreshLiveSig(RoomManager.getUserInfoMgr().getCurrentUserId(),
                                RoomManager.getUserInfoMgr().getSessionId(),
                                roomInfo.getVideoQuality(),
                                roomInfo.getOwnerInfo().getId().toString());
                    } else {
                        RoomManager.getLiveRecordManager().refreshLiveSig(null, null, roomInfo.getVideoQuality(),
                                roomInfo.getOwnerInfo().getId().toString());
                    }
                }
            }
        }
    };

    //////////////////////////////////////////////////////////////////
    private PhoneStateObserver phoneStateObserver = new PhoneStateObserver();

    /**
     * Pauses the shared player when a call starts and resumes it when the line goes idle. It
     * resumes only if it did the pausing, so a stream that was already stopped is not restarted.
     */
    private class PhoneStateObserver implements StartStopListener {
        /**
         * Set only by onPhoneCall when the player was playing, and cleared on idle.
         */
        private boolean paused = false;// 是否已经被暂借真正的停止播放的。

        /**
         * 没有电话
         */
        @Override
        public void onIdle() {
            // // 因为电挂断了才能执行此步。但是我们只有处于暂停状态，才自动恢复
            if (this.paused) {
                // Cleared before start(), so repeated idle events do not call start() again.
                this.paused = false;
                RoomManager.getPlayerMgr().getPlayer().start();
                AppLogger.debug(TAG, "电话挂断，继续播放");// 需要恢复播放
            }
        }

        /**
         * 电话有信号，准备打电话了
         */
        @Override
        public void onPhoneCall() {
            if (RoomManager.getPlayerMgr().getPlayer().isPlaying()) {
                // 如果准备执行暂停，必须确认是处于播放的时候。
                this.paused = true;
                RoomManager.getPlayerMgr().getPlayer().pause();
                AppLogger.debug(TAG, "电话行为, 暂停播放");// 需要暂停播放
            }
        }

    }


    /**
     * Registered on the surface view's holder in the constructor. surfaceDestroyed does nothing,
     * so unbinding the display is left to hide() and onShowSuspension.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AppLogger.debug(TAG, "surfaceCreated() called with: holder = [" + holder + "]");
            // Each new surface is attached to the shared player at once, even if it is also set in
            // onPrepared or onResumeSuspension.
            RoomManager.getPlayerMgr().getPlayer().setDisplay(suspensionSv);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }
}
