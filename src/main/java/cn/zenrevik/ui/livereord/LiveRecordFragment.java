/*
 * Runs the broadcaster's live-recording screen: it checks media and location permissions, sizes a
 * GL surface for the camera preview, configures the shared record manager, and shows one child
 * fragment at a time in the content frame. onAttach registers the fragment and several anonymous
 * observers with JsBridge. Those observers and the PlayerCallback methods update the shared fields
 * recordState, liveState, hasStopped, retryCount and lastRefreshTime. Chat system messages
 * schedule delayed PK-start and sticker-timeout tasks on ObserverManager, and closeVideoView,
 * doRealStop and onDestroyView cancel them or tear the recording down. A full stop through
 * doRealStop happens only when isLiveUrlReady holds; otherwise the recording is only closed.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.sticker.pklive.PkLiveEvents;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.sticker.StickerBean;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.ChatRoomListener;
import cn.zenrevik.show.callback.EventTarget;
import cn.zenrevik.show.callback.MainStartCallback;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.callback.StickerListener;
import cn.zenrevik.show.callback2.AppObserverAdapter;
import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.callback2.LiveRecordAdapter;
import cn.zenrevik.show.callback2.LiveRoomAdapter;
import cn.zenrevik.show.callback2.MainStartAdapter;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.JsBridge;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.mod.live.LiveStatus;
import cn.zenrevik.show.ui.controller.BackgroundFadeController;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.ConfirmDialog;
import cn.zenrevik.ui.helper.JumpUtils;
import cn.zenrevik.ui.main.KWQTHallMainFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the engine callbacks directly and is registered under OBSERVER_LIVERECORD in
 * onAttach, next to recordListener, which also answers onPreRecordDone.
 */
public class LiveRecordFragment extends BaseFragment<Object> implements PlayerCallback{
    public static final String TAG = "LiveRecordFragment";
    /**
     * Root frame built by inflateContentView and added to the base container in initViews;
     * onResetPreview re-inserts videoSurface into it.
     */
    protected ViewGroup rootLayout = null;
    /**
     * Local camera preview. It is cast from a GLSurfaceView, sized in inflateContentView, and
     * handed to the record manager in setupRecorder.
     */
    protected SurfaceView videoSurface = null;
    /**
     * Container for the remote PK video: onJoinAddRemoteView adds views to it,
     * onJoinRemoveRemoteView empties it, and relayoutSurfaceView shows or hides it.
     */
    protected RelativeLayout pkVideoParent = null;


    /**
     * Takes no arguments. Beauty mode is set afterwards through setBeautyMode, which must run
     * before onCreate and onViewCreated because both read beautyMode.
     */
    public static LiveRecordFragment newInstance(){
        LiveRecordFragment frg = new LiveRecordFragment();
        return frg;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Two registrations use OBSERVER_LIVERECORD: the fragment itself here and recordListener
        // below, so both receive record events such as onPreRecordDone. Each registration passes
        // this fragment as its owner.
        JsBridge.register(ObserverType.OBSERVER_MAIN, this.mainObserver, this);
        JsBridge.register(ObserverType.OBSERVER_LIVERECORD, this, this);
        JsBridge.register(ObserverType.OBSERVER_APP, this.appObserver, this);
        JsBridge.register(ObserverType.OBSERVER_ROOM, this.roomObserver, this);
        JsBridge.register(ObserverType.OBSERVER_USERINFO, this.userInfoObserver, this);
        JsBridge.register(ObserverType.OBSERVER_QTLIVE, this.qtLiveObserver, this);
        JsBridge.register(ObserverType.OBSERVER_CHAT_MGR, this.chatMgrObserver, this);
        JsBridge.register(ObserverType.OBSERVER_STICKERDOWN, this.stickerObserver, this);
        JsBridge.register(ObserverType.OBSERVER_LIVERECORD, this.recordListener, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the UiUtils text-line cache when the fragment leaves its activity.
        UiUtils.clearTextLineCache();
    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // Resets the session helper before any permission check, so each creation of this screen
        // starts from a fresh session.
        RoomManager.getSessionHelper().reset();
        // Permission checks come in two tiers: the media group first, and location only when media
        // is already granted. The dialogs do not block, so the rest of onCreate (orientation and
        // record preparation) runs whatever the user picks. OK requests the permissions; cancel
        // shows the go-to-settings dialog.
        if (!PermissionUtils.checkPermissions(this, PermissionGroups.mediaGroup, 2)) {
            final ConfirmDialog dialogTip = new ConfirmDialog(MainActivity.getInstance());
            dialogTip.setMessage(MainActivity.getInstance().getResources().getString(R.string.app_name_cn) + "需要获取「相机」、「麦克风」「存储」和「位置」权限，以保证正常使用开播功能");
            dialogTip.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTip.dismiss();
                    // Uses request code 2, which onRequestPermissionsResult handles: every grant
                    // closes the screen so the user can start again, and any denial shows
                    // showCameraPermissionDialog.
                    requestCameraPermissions();
                }
            });

            dialogTip.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTip.dismiss();
                    showCameraPermissionDialog();
                }
            });

            dialogTip.show();
        }else{
            // Reached only when the media group is already granted, so the user is asked about
            // location alone.
            if (!PermissionUtils.checkPermissions(this, PermissionGroups.LOCATION, 2)) {
                final ConfirmDialog dialogTip = new ConfirmDialog(MainActivity.getInstance());
                dialogTip.setMessage(MainActivity.getInstance().getResources().getString(R.string.app_name_cn) + "需要获取「位置」权限，以保证正常使用开播功能");
                dialogTip.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTip.dismiss();
                        requestLocationPermission();
                    }
                });
                dialogTip.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTip.dismiss();
                        showLocationPermissionDialog();
                    }
                });
                dialogTip.show();
            }
        }
        lazyLoad = false;
        // Sets screenOrientation before initViews runs setupRecorder, which picks the video size
        // from it.
        updateScreenOrientation();
        // In beauty mode the recording is not prepared; only the normal broadcast flow calls
        // prepareRecord.
        if (!this.beautyMode) {
            RoomManager.getLiveRecordManager().prepareRecord();
        }
    }

    private void showLocationPermissionDialog() {
        // Explains a missing location permission. "Go to settings" opens the app's system settings
        // and cancels the dialog; the cancel button has no listener and only closes it.
        final CommonDialog dialog = new CommonDialog(cn.zenrevik.show.live.activities.MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.kwjx_permission_alert_title);
        dialog.setMessage("「位置」权限申请未开启，会影响正常使用直播功能");
        dialog.setCancelButton("我知道了", null);
        dialog.setOkButton("去设置",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettingsUtil.openAppSettings(getContext(), getContext().getPackageName());
                dialog.cancel();
            }
        });
        dialog.setCancelable(true);
        dialog.setCloseButtonVisible(false);
        dialog.show();
    }

    private void requestLocationPermission() {
        // Uses request code 13. onRequestPermissionsResult below branches only on codes 2 and 8,
        // so this result reaches only the super call.
        PermissionUtils.requestPermissions(this, PermissionGroups.LOCATION, 13, "请在权限设置中，开启位置权限");
    }

    private void requestCameraPermissions() {
        // Code 2 is the branch in onRequestPermissionsResult that checks every grant result.
        PermissionUtils.requestPermissions(this, PermissionGroups.mediaGroup, 2,
                "请在权限设置中，开启（相机、麦克风、存储）权限后，重新开播");
    }

    private void showCameraPermissionDialog() {
        // Closes the top fragment first, so the dialog appears over the page that remains. The
        // settings button opens the app settings through MainActivity and leaves the dialog open.
        FragmentControl.getInstance().closeTopFragment();
        final CommonDialog dialog = new CommonDialog(cn.zenrevik.show.live.activities.MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.kwjx_permission_alert_title);
        dialog.setMessage(R.string.kwqt_per_fail_liverecord);
        dialog.setCancelButton("我知道了", null);
        dialog.setOkButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettingsUtil.openAppSettings(MainActivity.getInstance(), MainActivity.getInstance().getPackageName());
            }
        });
        dialog.setCancelable(true);
        dialog.setCloseButtonVisible(false);
        dialog.show();
    }

    /**
     * Landscape gives code 1; every other orientation, undefined included, gives code 2.
     * setupRecorder and the record manager's configure call use this code.
     */
    private void updateScreenOrientation() {
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            screenOrientation = 1;
        }else{
            screenOrientation = 2;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object param, List<Object> ignored) {
        // Returns null because the real view is built in initViews through inflateContentView.
        return null;
    }

    @Override
    protected void initViews(Bundle bundle) {
        // Inflates first so videoSurface exists before setupRecorder attaches it to the record
        // manager.
        rootLayout = (ViewGroup) this.inflateContentView(bundle);
        this.getContentContainer().addView(rootLayout);
        setupRecorder();
    }

    @Override
    public void onFragmentShown(){
        // When shown, the overlay is faded fully back to 0 and, on API 21 and later, the
        // navigation bar is painted black. The show event is then passed on to the current child
        // fragment.
        if (this.overlayController != null) {
            this.overlayController.fadeTo(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cn.zenrevik.show.live.activities.MainActivity.getCurrentActivity().getWindow().setNavigationBarColor(Color.BLACK);
        }
        super.onFragmentShown();
        AppLogger.error(LiveRecordFragment.TAG, "Resume");
        if (currentFragment != null) {
            currentFragment.onFragmentShown();
        }
    }

    @Override
    public void onFragmentHidden() {
        // Passes the hide event on to the current child so it can pause its own work.
        super.onFragmentHidden();
        if (currentFragment != null) {
            currentFragment.onFragmentHidden();
        }
    }

    private View inflateContentView(Bundle bundle) {
        // Inflated without a parent. The FrameLayout params that are cast further down come from
        // the layout XML itself.
        FrameLayout frameLayout = (FrameLayout) this.getLayoutInflater().inflate(R.layout.page_live_record_fragment, null, false);
        // The fade controller drives the view_overlay child; mainObserver and onFragmentShown set
        // its level through fadeTo.
        this.overlayController = new BackgroundFadeController(frameLayout,null);
        this.overlayController.setTarget(frameLayout.findViewById(R.id.view_overlay));
        this.contentView4 = frameLayout.findViewById(R.id.fl_room_content);
        this.roomBgView = (SimpleDraweeView) frameLayout.findViewById(R.id.iv_room_bg);
        this.pkVideoParent = (RelativeLayout) frameLayout.findViewById(R.id.rl_pk_video_parent_view);
        this.videoSurface = (GLSurfaceView) frameLayout.findViewById(R.id.record_video_glsurfaceview);
        // frameRateText is bound and shown only in a debuggable build with beauty support.
        // enableFrameRate runs in any build with beauty support.
        if (AppInfo.isBeautySupported()) {
            if (AppInfo.isDebuggable()) {
                this.frameRateText = (TextView) frameLayout.findViewById(R.id.frame_rate_txt);
                this.frameRateText.setVisibility(View.VISIBLE);
            }
            RoomManager.getLiveRecordManager().enableFrameRate();
        }
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) this.videoSurface.getLayoutParams();
        // Below API 19 the status bar height is taken off. With a 1920 px screen and a 50 px
        // status bar that gives 1870 px; from API 19 the surface gets the full 1920 px. The width
        // is always the full screen width.
        if (Build.VERSION.SDK_INT < 19) {
            param.height = ScreenUtils.screenHeight - ScreenUtils.getStatusBarHeight();
        } else {
            param.height = ScreenUtils.screenHeight;
        }
        param.width = ScreenUtils.screenWidth;
        this.videoSurface.setLayoutParams(param);
        this.videoSurface.setVisibility(View.VISIBLE);
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Beauty mode shows only the settings child. Otherwise the pre-record child is shown and
        // stopListener is built here; recordListener later hands it to the content fragment.
        if (beautyMode) {
            BeautySettingFragment fragment = new BeautySettingFragment();
            switchFragment(fragment);
        } else {
            final QTLivePreRecordFragment fragment = new QTLivePreRecordFragment();
            stopListener = new QTLiveRecordContentFragment.RecordEndCallback() {
                @Override
                public void onEnd() {
                    AppLogger.debug(TAG, "onStopClick:");
                    // Full stop, including stopLive, only when the content fragment is current and
                    // the owner's live URL is valid. Otherwise the recording is closed, marked
                    // stopped, and the top fragment is closed.
                    if (LiveRecordFragment.this.isLiveUrlReady()) {
                        doRealStop(true);
                    } else {
                        closeVideoView();
                        hasStopped = true;
                        FragmentControl.getInstance().closeTopFragment();
                    }
                }
            };
            switchFragment(fragment);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentState = recordState;
    }

    @Override
    public void onDestroyView() {
        AppLogger.debug(TAG, "onDestroyView");
        // Teardown order: release the overlay, cancel both pending tasks so they cannot fire
        // against a dead view, stop the recording, unhook the surface callback, then clear the
        // shared room, PK and config state.
        if (overlayController != null) {
            overlayController.release();
        }
        if (startPkRunnable != null) {
            ObserverManager.cancelTask(startPkRunnable);
        }
        if (stopStickerRunnable != null) {
            ObserverManager.cancelTask(stopStickerRunnable);
        }
        // doRealStop runs only when the live URL is ready and the manager reports recording
        // enabled; any other case only closes the video.
        if (!isLiveUrlReady() || !RoomManager.getLiveRecordManager().isRecordingEnabled()) {
            closeVideoView();
        } else {
            doRealStop(true);
        }
        if (this.videoSurface != null) {
            SurfaceHolder holder = this.videoSurface.getHolder();
            // surfaceCallback is set to null once it has been removed, so a later pass through
            // here skips the removal.
            if (holder != null && surfaceCallback != null) {
                holder.removeCallback(surfaceCallback);
                surfaceCallback = null;
            }
        }
        // Resets process-wide state shared with other screens: the current room, the PK record and
        // AppConfig, with its session key and cache emptied.
        RoomManager.getRoomMgr().clearRoom();
        RoomManager.getPkSession().clearRecord();
        AppConfig.reset();
        AppConfig.sessionKey = "";
        if (AppConfig.cache != null) {
            AppConfig.cache.clear();
        }
        super.onDestroyView();
    }


    private void startLiveStream() {
        // Does nothing without room info or a usable network. Otherwise it pushes to the owner's
        // live URL and then enters the room's chat under the cached id.
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null && NetworkStateUtil.isAvailable()) {
            String liveUrl = roomInfo.getOwnerInfo().getLiveUrl();
            AppLogger.warn("rtmp url", liveUrl);
            RoomManager.getLiveRecordManager().pushStream(liveUrl);
            RoomManager.getChatManager().enterChat(roomInfo.getChatInfo(), AppInfo.getCachedId());
        }
    }


    public void setBeautyMode(boolean isBeauty) {
        // Read in onCreate (whether to prepare the recording) and in onViewCreated (which child to
        // show), so it has to be set before those run.
        this.beautyMode = isBeauty;
    }

    /**
     * Order matters: the accompaniment stops, closeVideoView cancels the PK task and stops the
     * join and the record, hasStopped is set, and only then is stopLive called. hasStopped then
     * blocks onShowStop, handlePause, handleResume and the pause timer from stopping again.
     */
    private void doRealStop(boolean isSMB) {
        AppLogger.debug(TAG, "doRealStop:begin");
        RoomManager.getAccompanyMgr().stop();
        closeVideoView();
        AppLogger.debug(TAG, "doRealStop: videoViewClose");
        this.hasStopped = true;
        RoomManager.getLiveRecordManager().stopLive();
        AppLogger.debug(TAG, "doRealStop:end");
        System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the record manager and, if the device is landscape, requests portrait back from
        // MainActivity.
        RoomManager.getLiveRecordManager().release();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Cancels and drops the PK task. The sticker is released if a timeout is pending, but that
     * task is not cancelled here. The PK join and then the live record are stopped.
     */
    private void closeVideoView() {
        // Called from doRealStop, the end callback, onDestroyView and the kick-out observer, so it
        // can run more than once per session.
        AppLogger.debug(TAG, "videoViewClose:begin:mStopStickerRunnable=" + this.stopStickerRunnable);
        if (this.startPkRunnable != null) {
            ObserverManager.cancelTask(this.startPkRunnable);
            this.startPkRunnable = null;
        }
        if (this.stopStickerRunnable != null) {
            RoomManager.getLiveRecordManager().releaseSticker();
        }
        RoomManager.getLiveRecordManager().stopJoin(false);
        AppLogger.debug(TAG, "videoViewClose:stopJoin");
        RoomManager.getLiveRecordManager().stopLiveRecord();
        AppLogger.debug(TAG, "videoViewClose:end");
    }

    @Override
    public void onPreRecordDone() {
        // Runs alongside recordListener's onPreRecordDone, which swaps in the content fragment.
        // This callback marks the manager ready and then starts the push through startLiveStream.
        AppLogger.warn(TAG, "call ILiveRecord_onCreateSuccess");
        RoomManager.getLiveRecordManager().notifyReady();
        startLiveStream();
    }

    @Override
    public void onLiveRecordFailed(int errCode, String msg) {
        AppLogger.error(TAG, "call ILiveRecord_onCreateFailed, err:" + msg);
        // Error code 4015 shows the server message in a dialog that closes every fragment above
        // this one when dismissed. Any other code shows the decoded message as a toast, closes the
        // top fragment, and jumps to the record-error page.
        if (errCode == 4015) {
            CommonDialog privilegeDialog = new CommonDialog(getContext(), -1);
            privilegeDialog.setOkButton("我知道了", (View.OnClickListener) null);
            privilegeDialog.setDismissCallback(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FragmentControl.getInstance()
                            .closeFragmentsAbove(LiveRecordFragment.class.getSimpleName());
                }
            });
            privilegeDialog.setMessage(msg);
            privilegeDialog.setTitle("提示");
            privilegeDialog.show();
        } else {
            ToastUtils.show(StringUtils.decode(msg));
            FragmentControl.getInstance().closeTopFragment();
            JumpUtils.jumpToLiveRecordErr();
        }

    }

    @Override
    public void onStartSuccess() {
        AppLogger.warn(TAG, "call ILiveRecord_onStartSuccess");
        // recordState starts WAITING, becomes RECORDING here, and becomes FAILED on a start or
        // stop failure. handlePause and handleResume do their full pause and resume only while it
        // is RECORDING.
        recordState = REC_STATE_RECORDING;
        System.currentTimeMillis();
    }

    @Override
    public void onPreviewFailed() {
        ToastUtils.show("预览失败");
    }

    @Override
    public void onStartFailed() {
        AppLogger.error(TAG, "call ILiveRecord_onStartFailed");
        recordState = REC_STATE_FAILED;
        ToastUtils.show("开播失败请重试");
        // After a failed start the stream is torn down fully, so the user has to begin again.
        doRealStop(true);
    }

    @Override
    public void onEnd(boolean isNormal, LiveStats stats) {
        AppLogger.info(TAG, "ILiveRecord_onEnd:succ = " + isNormal);
        // A normal end sets manager status 4 and restores portrait. Every end stops chat and
        // closes the fragments above this one, but only a normal end opens the end page with the
        // stats.
        if (isNormal) {
            AppLogger.info(TAG, "showStateView(liveEnd.getView())");
            RoomManager.getLiveRecordManager().setStatus(4);
            if (this.getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_LANDSCAPE) {
                MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        RoomManager.getChatManager().stopChat();
        FragmentControl.getInstance().closeFragmentsAbove(LiveRecordFragment.class.getSimpleName());
        if (isNormal) {
            JumpUtils.jumpToLiveRecordEnd(stats);
        }
    }

    @Override
    public void onEndFailed(String errorStr) {
        AppLogger.warn(TAG, "call ILiveRecord_onEndFailed");
        // Brings the fragment above this tag to the front, sets status 4, restores portrait, stops
        // chat, and closes the top fragment.
        FragmentControl.getInstance().showFragmentAbove(getTag());
        RoomManager.getLiveRecordManager().setStatus(4);
        if (this.getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        RoomManager.getChatManager().stopChat();
        FragmentControl.getInstance().closeTopFragment();
    }

    @Override
    public void onStopSuccess() {
        AppLogger.warn(TAG, "call ILiveRecord_onStopSuccess");
    }

    @Override
    public void onNetRecovery() {
        AppLogger.warn(TAG, "call ILiveRecord_onNetRecovery");
    }

    @Override
    public void onStopFailed() {
        AppLogger.error(TAG, "call ILiveRecord_onStopFailed");
        recordState = REC_STATE_FAILED;
    }

    @Override
    public void onRecordingError() {
        // Stops the record before the dialog appears. The dialog cannot be cancelled and has no
        // close button, so its single button, which calls closeScreen, is the only way out.
        RoomManager.getLiveRecordManager().stopLiveRecord();
        AppLogger.error(TAG, "call ILiveRecord_onRecordingError");
        ToastUtils.show("直播出错了，返回重新试试吧");
        CommonDialog dialog =
                new CommonDialog(cn.zenrevik.show.live.activities.MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.videoview_error_title);
        dialog.setMessage("直播出错了，返回重新试试吧");
        dialog.setOkButton(R.string.videoview_error_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });
        dialog.setCancelable(false);
        dialog.setCloseButtonVisible(false);
        dialog.show();
    }

    @Override
    public void onNetDisconnect() {
        // liveState 1 makes a later successful refresh call startStream instead of restartStream.
        // The refresh may be skipped if another one ran within the last 10 seconds.
        liveState = 1;
        refreshLiveSig2();
        AppLogger.warn(TAG, "call ILiveRecord_onNetDisconnect");
    }

    @Override
    public void onResetPreview() {
        // Rebuilds the preview: recompute the orientation, stop the record, re-insert the surface
        // at index 0 so it sits behind the other children, then reconfigure through setupRecorder.
        updateScreenOrientation();
        RoomManager.getLiveRecordManager().stopLiveRecord();
        videoSurface.destroyDrawingCache();
        rootLayout.removeView(videoSurface);
        rootLayout.addView(videoSurface, 0);
        setupRecorder();
    }

    private void setupRecorder() {
        // Size follows the orientation code: 1 (landscape) gives 640x368 and 2 (portrait) gives
        // 368x640. The two fixed rates 1024000 and 64000 go to configure with the orientation
        // code.
        int videoWidth = 640;
        int videoHeight = 368;
        if (screenOrientation == 2) {
            videoWidth = 368;
            videoHeight = 640;
        }
        RoomManager.getLiveRecordManager().configure(videoWidth, videoHeight, 1024000, 64000, screenOrientation);
        RoomManager.getLiveRecordManager().attachView(this.getContext(), this.videoSurface);
        // Routes the surface's create and destroy events to the record manager through
        // surfaceCallback.
        videoSurface.getHolder().addCallback(this.surfaceCallback);
    }


    /**
     * Forwards surface creation and destruction to the record manager; size changes are ignored.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AppLogger.debug(TAG, "surfaceCreated:");
            RoomManager.getLiveRecordManager().onSurfaceCreated();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            AppLogger.debug(TAG, "surfaceDestroyed:");
            RoomManager.getLiveRecordManager().onSurfaceDestroyed();
        }
    };


    @Override
    public void onFrameRate(float frameRate) {
        // Writes the reported rate as plain float text, for example "24.5", into the debug label.
        frameRateText.setText(String.valueOf(frameRate));
    }

    @Override
    public void onPublishResult(HttpResultData data) {
        // A null result or any code other than 1 counts as failure and shows the server message
        // when there is one, otherwise a generic failure toast. Code 1 shows the success toast.
        if (data == null) {
            ToastUtils.show("发布失败");
        } else {
            if (1 != data.code) {
                if (TextUtils.isEmpty(data.msg)) {
                    ToastUtils.show("发布失败");
                } else {
                    ToastUtils.show(data.msg);
                }
            } else {
                ToastUtils.show("发布成功");
            }
        }
    }

    /**
     * Retry budget for onRefreshLiveSig. One failing refresh plus three retries means at most four
     * attempts; after the fourth failure the count returns to 0.
     */
    public static final int MAX_RETRY_COUNT = 3;
    private BackgroundFadeController overlayController;
    private View contentView4;
    /**
     * Created on the first pause while recording and reused after that; handleResume stops it.
     */
    private CountdownTimer pauseTimer;
    /**
     * Time of the last refreshLiveSig2 update. A value of 0 lets the next call through at once,
     * since the elapsed time then exceeds 10 s.
     */
    private long lastRefreshTime;
    /**
     * Orientation code given to the record manager: 1 for landscape, 2 for portrait. Set by
     * updateScreenOrientation.
     */
    private int screenOrientation = 2;
    private static final int REC_STATE_WAITING = 0;
    private static final int REC_STATE_RECORDING = 1;
    private static final int REC_STATE_FAILED = 2;
    private int recordState = REC_STATE_WAITING;
    /**
     * Set once the broadcast has been stopped or abandoned. Pause, resume, the pause timer and
     * onShowStop all check it.
     */
    private boolean hasStopped = false;
    private boolean beautyMode = false;
    private TextView frameRateText = null;
    /**
     * Chooses the stream call after a successful refresh: 1 calls startStream, any other value
     * calls restartStream. It is set to 1 on network loss, PK start and engine stop, and to 0 on
     * notifyliveplan.
     */
    private int liveState = 0;
    private int retryCount = 0;
    /**
     * Pending five-minute sticker timeout; null when none is scheduled.
     */
    private LiveRecordFragment.StopStickerRunnable stopStickerRunnable;
    /**
     * Delayed PK-start task; its message is replaced by each fight-start notice.
     */
    private LiveRecordFragment.StartPkRunnable startPkRunnable;

    private PlayerCallback recordListener = new LiveRecordAdapter() {
        @Override
        public void onPreRecordDone() {
            // Acts only while the pre-record child is current, so once the content fragment has
            // been swapped in, later calls do nothing. The end callback is attached before the new
            // child is shown.
            if (currentFragment instanceof QTLivePreRecordFragment) {
                QTLiveRecordContentFragment frg = new QTLiveRecordContentFragment();
                frg.setRecordEndCallback(stopListener);
                removeFragment(currentFragment);
                switchFragment(frg);
            }
        }
    };

    private QTLiveRecordContentFragment.RecordEndCallback stopListener;
    private EventObserver chatMgrObserver = new JsonResultAdapter() {
        @Override
        public void onSysMsg(JSONObject jobject) {
            if (jobject == null) {
                return;
            }
            // A missing cmd becomes the default and is ignored. Commands are matched
            // case-insensitively through toLowerCase.
            String cmd = jobject.optString("cmd", "");
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            String lowerCMD = cmd.toLowerCase();
            if (lowerCMD.equals("notifyliveplan")) {
                // liveState 0 makes the next successful refresh call restartStream.
                liveState = 0;
                refreshLiveSig2();
            } else if (lowerCMD.equals("notifysingerfightstart")) {
                AppLogger.debug(TAG, "IChatMgrObserver_onSysMsg:notifysingerfightstart");
                // One runnable instance is reused, and each new start notice overwrites its
                // message before it is posted again with a 3000 ms delay.
                if (startPkRunnable == null) {
                    startPkRunnable = new LiveRecordFragment.StartPkRunnable();
                }
                startPkRunnable.pkMessage = jobject;
                ObserverManager.postDelayed(3000, startPkRunnable);
                // a fight start also runs the fight-step handling
                AppLogger.debug(TAG, "IChatMgrObserver_onSysMsg:notifysingerfightstep");
                RoomManager.getPkSession().setPkState(3);
                PkLiveEvents.postRefresh();
            } else if (lowerCMD.equals("notifysingerfightstep")) {
                AppLogger.debug(TAG, "IChatMgrObserver_onSysMsg:notifysingerfightstep");
                RoomManager.getPkSession().setPkState(3);
                PkLiveEvents.postRefresh();
            } else if (lowerCMD.equals("notifysingerfightko")) {
                AppLogger.debug(TAG, "IChatMgrObserver_onSysMsg:notifysingerfightko");
                // A KO sets PK state -1 and posts the stop event, where the start and step notices
                // set 3 and post a refresh.
                RoomManager.getPkSession().setPkState(-1);
                PkLiveEvents.postStop();
            } else if (lowerCMD.equals("notifyghtretire")) {
                // Retire ends the PK join, resets fight state and cancels a pending PK start.
                AppLogger.debug(TAG, "IChatMgrObserver_onSysMsg:notifyghtretire");
                RoomManager.getLiveRecordManager().stopJoin(true);
                RoomManager.getPkSession().clearRecord();
                PkLiveEvents.postRefresh();
                if (startPkRunnable != null) {
                    ObserverManager.cancelTask(startPkRunnable);
                }
            } else if (lowerCMD.equals("notifypkaddsticker")) {
                // Applies the named sticker, building one when the manager does not know it.
                handleAddSticker(jobject);
            } else if (lowerCMD.equals("notifygift")) {
                // Gift id 88 cancels the sticker timeout and releases the sticker at once; other
                // gift ids are ignored here.
                int gid = jobject.optInt("gid");
                if (gid == 88) {
                    AppLogger.debug(TAG, "notifygift:88 mStopStickerRunnable=" + stopStickerRunnable);
                    if (stopStickerRunnable != null) {
                        ObserverManager.cancelTask(stopStickerRunnable);
                        stopStickerRunnable = null;
                    }
                    RoomManager.getLiveRecordManager().releaseSticker();
                }
            }
        }
    };


    /**
     * On success the retry budget resets, and liveState picks the call: 1 uses startStream,
     * anything else uses restartStream. On failure the refresh is tried again at once, past the
     * 10 s window of refreshLiveSig2, up to MAX_RETRY_COUNT times.
     */
    ChatRoomListener qtLiveObserver = new SingerFightAdapter() {
        @Override
        public void onRefreshLiveSig(boolean isSuccess, String errorMsg) {
            AppLogger.error(TAG,
                    "IQTLiveObserver_onRefreshLiveSig:success=" + isSuccess + " des = " + errorMsg);
            if (isSuccess) {
                retryCount = 0; //重置重试次数！
                RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                // On success the owner's live URL is read again, so the restarted push goes to the
                // current address.
                String liveUrl = roomInfo.getOwnerInfo().getLiveUrl();
                if (liveState == 1) {
                    RoomManager.getLiveRecordManager().startStream(liveUrl, null);
                } else {
                    RoomManager.getLiveRecordManager().restartStream(liveUrl, null);
                }
            } else {
                ToastUtils.show(StringUtils.decode(errorMsg));
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    lastRefreshTime = 0;
                    refreshLiveSig2();
                } else {
                    // Once the budget is spent the count is reset, so a later disconnect gets a
                    // fresh set of three retries.
                    retryCount = 0;
                }
            }
        }
    };

    UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onLoginKickOut() {
            // On kick-out the recording is closed without calling stopLive, the screen is marked
            // stopped, and the hall fragment is brought to the front.
            closeVideoView();
            hasStopped = true;
            FragmentControl.getInstance().showFragmentAbove(KWQTHallMainFragment.class.getSimpleName());
        }
    };

    /**
     * statusMap keeps one position per tag, sorted by tag. An enter call stores the position under a
     * non-empty tag and fades to it. A leave call drops the tag and falls back to the value
     * of the greatest remaining tag, or 0 when none are left. Example: put a=50, b=80, then remove
     * b, fades to 50; then remove a, fades to 0.
     */
    private MainStartCallback mainObserver = new MainStartAdapter() {
        TreeMap<String, Integer> statusMap = new TreeMap<>();
        @Override
        public void onSubPageChanged(boolean isEnter, int position, String tag) {
            // The sub-page position doubles as the overlay fade level passed to fadeTo.
            int alpha = position;
            if (!isEnter) {
                // 清除状态
                if (tag != null)
                    statusMap.remove(tag);
                Map.Entry<String, Integer> state = null;
                if (statusMap.size() > 0) {
                    state = statusMap.lastEntry();
                }
                if (state != null) {
                    alpha = state.getValue();
                } else {
                    statusMap.clear();
                    alpha = 0;    // 没有状态的记录，通知更新
                }
            } else {
                // An enter with a null or empty tag is not stored but still fades to its position.
                if (!TextUtils.isEmpty(tag)) statusMap.put(tag, position);
            }
            if (overlayController != null) {
                overlayController.fadeTo(alpha);
            }
        }
    };

    private EventTarget appObserver = new AppObserverAdapter() {
        @Override
        public void onAppBackground() {
            AppLogger.debug(LiveRecordFragment.TAG, "主界面到后台");
            // Going to the background pauses the broadcast through handlePause; coming to the
            // foreground runs handleResume.
            handlePause();
        }

        @Override
        public void onAppForeground() {
            AppLogger.debug(LiveRecordFragment.TAG, "主界面到前台 ");
            handleResume();
        }

        @Override
        public void onNetworkStateChanged(boolean available, boolean isWifi) {
            // Rejoins chat and refreshes the engine's network only while a room is current; losing
            // the network is ignored here.
            if (available) {    // 切换网络后,触发callBack,并且有网的时候 去重连
                if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
                    RoomManager.getChatManager().joinChat();
                    RoomManager.getLiveRecordManager().refreshNetwork();
                }
            }

            // Shows the not-on-wifi tip on every change to a mobile network.
            if (available && !isWifi) {
                ToastUtils.show(getContext().getString(R.string.live_network_not_wifi_tip));
            }
        }
    };


    LiveRoomAdapter roomObserver = new LiveRoomAdapter() {
        @Override
        public void onShowStop() {
            // hasStopped keeps a server stop notice from running a second full stop.
            if (!hasStopped) {
                AppLogger.error(TAG, "onRecvShowStop:doRealStop");
                doRealStop(true);
            }
        }
    };

    StickerListener stickerObserver = new StickerListener() {
        @Override
        public void onStickerDownloadFail(int code, String mess) {
            AppLogger.debug(TAG, "IStickerDownLoadObserver_DownLoadFail:");
        }

        @Override
        public void onStickerChosen(StickerBean bean) {
            AppLogger.debug(TAG, "IStickerDownLoadObserver_Exist:");
            showSticker(bean);
        }

        @Override
        public void onStickerDownloaded(StickerBean bean) {
            AppLogger.debug(TAG, "IStickerDownLoadObserver_DownLoadSuccess:");
            showSticker(bean);
        }
        @Override
        public void onStickerDownloadProgress(StickerBean bean, int faceDetected) {

        }
    };
    /**
     * Runs 3 s after a fight-start notice with that notice as its pkMessage, and attaches the
     * remote PK view.
     */
    private class StartPkRunnable extends ObserverManager.TaskCallback {
        public JSONObject pkMessage;

        @Override
        public void call() {
            if (pkMessage == null) return;
            AppLogger.debug(TAG, "StartPkRunnable:run result = " + pkMessage);
            // Skips the attach when the fragment is no longer active at run time.
            if (!isActive()) {
                return;
            }
            String onStreamId = pkMessage.optString("streamid");
            String myStreamId;
            // Picks the two ids. If our own stream id matches the notice's "streamid", myStreamId
            // is the "id" of the first "enemy" entry. Example: own "A", streamid "A", enemy
            // [{id:"B"}] gives myStreamId "B" and onStreamId "A". Any other streamid, such as "C",
            // is used for both.
            if (RoomManager.getLiveRecordManager().getStreamId().equalsIgnoreCase(onStreamId)) {
                JSONArray array = pkMessage.optJSONArray("enemy");
                if (array != null && array.length() > 0) {
                    JSONObject obj = array.optJSONObject(0);
                    myStreamId = obj.optString("id");
                } else {
                    myStreamId = "";
                }
            } else {
                myStreamId = onStreamId;
            }
            RoomManager.getLiveRecordManager().attachView(getContext(), pkVideoParent, myStreamId, onStreamId);
            // Unlike refreshLiveSig2, this update passes true and is not throttled.
            liveState = 1;
            RoomManager.getLiveRecordManager().updateStreamInfo(RoomManager.getLiveRecordManager().getStreamId(), RoomManager.getLiveRecordManager().getPushUrl(), true);
        }
    }
    private class StopStickerRunnable extends ObserverManager.TaskCallback {
        @Override
        public void call() {
            AppLogger.debug(TAG, "StopStickerRunnable:call");
            // Clears the field before releasing, so the next showSticker builds a new task instead
            // of cancelling this finished one.
            stopStickerRunnable = null;
            RoomManager.getLiveRecordManager().releaseSticker();
        }
    }

    @Override
    public void onLiveStatus(LiveStatus liveStatus) {

    }
    @Override
    public void onStateChanged(int state) {

    }
    @Override
    public void onPreviewStarted() {

    }
    @Override
    public void onAVEngineStop() {
        AppLogger.debug(TAG, "ILiveRecord_onAVEngineStop:");
        // Same handling as a PK start: liveState 1 and an immediate stream-info update with the
        // true flag.
        liveState = 1;
        RoomManager.getLiveRecordManager().updateStreamInfo(RoomManager.getLiveRecordManager().getStreamId(), RoomManager.getLiveRecordManager().getPushUrl(), true);
    }

    @Override
    public void onJoinAddRemoteView(SurfaceView view, int uid, int width, int height) {
        // Remote views with zero or negative size are ignored. The target box is half the screen
        // width wide and three quarters of it tall, which matches the PK box set in
        // relayoutSurfaceView.
        if (width > 0 && height > 0) {
            int surfaceViewHeight, surfaceViewWidth, marginLeft = 0, marginTop;
            int surfaceHeight = ScreenUtils.screenWidth * 3 / 4;
            int surfaceWidth = ScreenUtils.screenWidth / 2;
            float widthRatio = (float) width / surfaceWidth;
            float heightRatio = (float) height / surfaceHeight;

            // Scales the view to cover the box and centres the overflow. Example, screen width
            // 1080: box 540x810, remote 720x1280, ratios 1.333 and 1.580. Height becomes
            // 1280/1.333 = 960, marginTop = -(960-810)/2 = -75, width stays 540, so 75 px are
            // cropped at the top and bottom.
            if (widthRatio > heightRatio) {
                surfaceViewWidth = (int) (width / heightRatio);
                marginLeft = -(surfaceViewWidth - surfaceWidth) / 2;
                marginTop = 0;
                surfaceViewHeight = surfaceHeight;
            } else if (widthRatio < heightRatio) {
                surfaceViewHeight = (int) (height / widthRatio);
                marginTop = -(surfaceViewHeight - surfaceHeight) / 2;
                surfaceViewWidth = surfaceWidth;
            } else {
                surfaceViewHeight = surfaceHeight;
                surfaceViewWidth = surfaceWidth;
                marginTop = 0;
            }
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(surfaceViewWidth, surfaceViewHeight);
            // Equal negative margins on opposite sides keep the oversized view centred in the
            // parent.
            params.leftMargin = marginLeft;
            params.topMargin = marginTop;
            params.rightMargin = marginLeft;
            params.bottomMargin = marginTop;
            pkVideoParent.addView(view, params);
            AppLogger.debug(TAG,
                    "joinAddRemoteView: width =" + width +
                            " height =" + height +
                            " parentWidth =" + surfaceWidth +
                            " parentHeight =" + surfaceHeight +
                            " marginLeft =" + marginLeft +
                            " marginTop =" + marginTop +
                            " surfaceViewWidth=" + surfaceViewWidth + " surfaceViewHeight" + surfaceViewHeight);
        }
    }

    @Override
    public void onJoinRemoveRemoteView(boolean success, int uid) {
        AppLogger.debug(TAG, "joinRemoveRemoteView:");
        // Removes every remote view, whatever the success flag or uid.
        pkVideoParent.removeAllViews();
    }

    private void handlePause() {
        AppLogger.debug(TAG, "onLivePause: recordState = " + recordState + " bHasStopped = " + hasStopped);
        // A stopped broadcast ignores pauses. Video is paused whenever not stopped; the timer, the
        // accompaniment pause and the capture pause happen only while RECORDING.
        if (hasStopped) {
            return;
        }
        RoomManager.getLiveRecordManager().pauseVideo();
        if (recordState != REC_STATE_RECORDING) {
            return;
        }
        AppLogger.debug(TAG, "暂停录制");
        if (pauseTimer == null) {
            // When the timer fires it performs a full stop, but only if nothing has stopped the
            // broadcast yet and the live URL is still ready.
            pauseTimer = new CountdownTimer(new CountdownTimer.TickListener() {
                @Override
                public void onTick(CountdownTimer timer) {
                    if (!hasStopped) {
                        AppLogger.debug(TAG, "离开界面太久 停止直播！");
                        if (isLiveUrlReady()) {
                            doRealStop(true);
                        }
                    }
                }
            });
        }
        // Pause limit in seconds from the "appconfig" settings, 180 by default, so the timer runs
        // for 180000 ms unless the server sets another value.
        int livepausetime = ConfigMgr.getInt("appconfig", "livepausetime", 180);
        pauseTimer.start(livepausetime * 1000, 1);
        if (RoomManager.getAccompanyMgr().isPlaying()) {
            RoomManager.getAccompanyMgr().pause();
        }
        RoomManager.getLiveRecordManager().pauseCapture();
        // Tells the content fragment about the pause with page 1; handleResume sends 0.
        notifyContentFragment(1);
        AppLogger.debug(TAG, "离开界面 直播暂停");
    }

    private void handleResume() {
        AppLogger.debug(TAG, "onLiveResume: recordState = " + recordState + " bHasStopped = " + hasStopped);
        // The timer is stopped before the hasStopped check, so no stale tick survives a return to
        // the foreground.
        if (pauseTimer != null) {
            pauseTimer.stop();
        }
        if (hasStopped) {
            return;
        }
        // While WAITING only the capture resumes. FAILED returns with nothing more, and RECORDING
        // also resumes the accompaniment and notifies the content fragment.
        if (recordState == REC_STATE_WAITING) {
            RoomManager.getLiveRecordManager().resumeCapture();
        }
        if (recordState != REC_STATE_RECORDING) {
            return;
        }
        if (!hasStopped) {
            if (RoomManager.getAccompanyMgr().isPlaying()) {
                RoomManager.getAccompanyMgr().resume();
            }
        }
        if (!hasStopped) {
            RoomManager.getLiveRecordManager().resumeCapture();
        }
        notifyContentFragment(0);
        AppLogger.debug(TAG, "直播恢复");
    }

    /**
     * Throttle: at most one stream-info update per 10 seconds. Calls at t=0 s and t=4 s run only
     * the first; a call at t=11 s runs again. The timestamp is taken after the update call, so a
     * slow update pushes the window back. A retry after a failed refresh clears the window first.
     */
    private void refreshLiveSig2() {
        AppLogger.error(TAG, "refreshLiveSig()");
        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastRefreshTime < 10 * 1000L) {
            return;
        }
        updateScreenOrientation();
        RoomManager.getLiveRecordManager().updateStreamInfo(RoomManager.getLiveRecordManager().getStreamId(), RoomManager.getLiveRecordManager().getPushUrl(), false);
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The current child gets the key first; only an unhandled key reaches the base class.
        if (currentFragment != null && currentFragment.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (2 == requestCode) {
            // Any denied entry shows the settings dialog. If every entry is granted, or the array
            // is empty, a toast asks the user to start again and the screen closes.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showCameraPermissionDialog();
                    return;
                }
            }
            ToastUtils.show("权限申请成功，请重新开播");
            FragmentControl.getInstance().closeTopFragment();
        } else if (8 == requestCode) {
            // Code 8 is passed only to the pre-record child, the one that requests it.
            if (currentFragment != null && currentFragment instanceof QTLivePreRecordFragment)
                currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The single child shown in contentView4. switchFragment sets it, and removeFragment clears it
     * when it matches the removed child.
     */
    private EmptyViewBaseFragment currentFragment;

    //切换Fragment
    private void switchFragment(EmptyViewBaseFragment fragment) {
        // Fades the new child in with no exit animation. commitAllowingStateLoss keeps calls made
        // from observer callbacks after state has been saved from throwing.
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, 0);
        if (fragment != null) transaction.replace(contentView4.getId(), fragment);
        transaction.commitAllowingStateLoss();
        // A null argument commits an empty transaction and also sets currentFragment to null.
        currentFragment = fragment;
    }

    //移除Fragment
    private void removeFragment(EmptyViewBaseFragment fragment) {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        if (fragment != null) {
            if (currentFragment.equals(fragment)) {
                currentFragment = null;
            }
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private boolean isLiveUrlReady() {
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        // True only with the content fragment current, room and owner info present, and an owner
        // live URL that passes isValidUrl. Stop paths use it to decide between doRealStop and
        // closeVideoView.
        return ((currentFragment instanceof QTLiveRecordContentFragment) &&
                roomInfo != null &&
                roomInfo.getOwnerInfo() != null &&
                StringUtils.isValidUrl(roomInfo.getOwnerInfo().getLiveUrl()));
    }

    public void relayoutSurfaceView() {
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo == null) {
            return;
        }
        AppLogger.debug(TAG, "relayoutSurfaceViewByRoomType:" + roomInfo.getOwnerInfo().getLiveMethod());
        Rect videoRect;
        // Live method "1" shows the local preview at full view size and hides the PK box and
        // background. Any other method puts both boxes side by side. The visibility checks make a
        // repeated call in the same mode return early.
        if ("1".equals(roomInfo.getOwnerInfo().getLiveMethod())) {
            if (pkVideoParent.getVisibility() != View.VISIBLE) {
                return;
            }
            videoSurface.setY(0f);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) videoSurface.getLayoutParams();
            param.width = ScreenUtils.screenWidth;
            param.height = getView().getHeight();
            videoSurface.setLayoutParams(param);
            videoRect = new Rect(0, 0, getView().getWidth(), getView().getHeight());
            pkVideoParent.setVisibility(View.GONE);
            roomBgView.setVisibility(View.GONE);
        } else {
            if (pkVideoParent.getVisibility() == View.VISIBLE) {
                return;
            }
            // Example with screen width 1080 and top margin 100: the PK box is 540x810 at x=540,
            // y=100, the local preview is 540x810 at y=100, and the reported rect is
            // (0,100,1080,910).
            ImageLoader.loadImage(roomBgView, R.drawable.kwqt_room_bg);
            roomBgView.setVisibility(View.VISIBLE);
            int topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.video_margin_top);
            pkVideoParent.setY((float) topMargin);
            pkVideoParent.setX((float) (ScreenUtils.screenWidth / 2));
            FrameLayout.LayoutParams pkParam = (FrameLayout.LayoutParams) pkVideoParent.getLayoutParams();
            pkParam.height = 3 * ScreenUtils.screenWidth / 4;
            pkParam.width = ScreenUtils.screenWidth / 2;
            pkVideoParent.setBackgroundColor(Color.BLACK);
            pkVideoParent.setLayoutParams(pkParam);
            pkVideoParent.setVisibility(View.VISIBLE);
            videoSurface.setY((float) topMargin);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) videoSurface.getLayoutParams();
            param.height = 3 * ScreenUtils.screenWidth / 4;
            param.width = ScreenUtils.screenWidth / 2;
            videoSurface.setLayoutParams(param);
            // Layers the local preview surface above the other media surfaces in the window, so it
            // stays visible next to the remote video.
            videoSurface.setZOrderMediaOverlay(true);
            videoRect = new Rect(0, topMargin, ScreenUtils.screenWidth, param.height + topMargin);
        }
        ((QTLiveRecordContentFragment) currentFragment).onKeyboardChanged(videoRect);
    }

    /**
     * Uses the manager's known sticker when it finds one. Otherwise it builds a bean from the
     * notice's stickerId and type, with a bundle URL from LiveUrls.
     */
    private void handleAddSticker(final JSONObject jobject) {
        String stickerId = jobject.optString("stickerId");
        StickerBean sticker = RoomManager.getLiveRecordManager().findSticker(stickerId);
        if (sticker == null) {
            int stickerType = jobject.optInt("type");
            sticker = new StickerBean();
            sticker.stickerCode = stickerId;
            sticker.stickerType = stickerType;
            sticker.stickerUrl = LiveUrls.buildStickerBundleUrl(sticker.stickerCode);
        }
        RoomManager.getLiveRecordManager().applySticker(sticker);
    }

    private void showSticker(StickerBean sticker) {
        // Each shown sticker re-arms a timeout of 5*60*1000 = 300000 ms. A second sticker within
        // that window cancels the pending task and restarts the full five minutes.
        RoomManager.getLiveRecordManager().addSticker(sticker);
        if (stopStickerRunnable == null) {
            stopStickerRunnable = new StopStickerRunnable();
        } else {
            ObserverManager.cancelTask(stopStickerRunnable);
        }
        ObserverManager.postDelayed(5 * 60 * 1000, stopStickerRunnable);
    }

    /**
     * Room background. relayoutSurfaceView loads it and shows it only in the side-by-side layout.
     */
    private SimpleDraweeView roomBgView;
    private void notifyContentFragment(int page){
        // Only the content fragment is told: page 1 on pause and 0 on resume, after its gift
        // position is updated.
        if (currentFragment != null && currentFragment instanceof QTLiveRecordContentFragment) {
            ((QTLiveRecordContentFragment) currentFragment).updateGiftPosition().updateBackendState(page);
        }
    }
}
