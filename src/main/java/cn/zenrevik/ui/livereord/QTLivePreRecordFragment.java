/*
 * Drives the screen shown before a live broadcast starts: the user picks a cover image, at most
 * one share target and whether to show their city, then starts the broadcast. Observers attached
 * in onAttach feed location, login, image-pick, upload and setting results back into the views.
 * Pressing start checks network, login, cover logo and preview readiness. With a share target
 * chosen it shares first and each share callback ends in onShareDone; otherwise it goes straight
 * to saveLocation, which calls the live record manager's startLive with coordinates or nulls. The
 * location label's text doubles as its state.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.mod.share.ShareDispatcher;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.ListPageListener;
import cn.zenrevik.show.callback.ShareInfoCallback;
import cn.zenrevik.show.callback2.FollowAnchorAdapter;
import cn.zenrevik.show.callback2.ImageAdapter;
import cn.zenrevik.show.callback2.IntEventAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.JsBridge;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.share.ShareContentBuilder;
import cn.zenrevik.show.mod.banner.BannerInfo;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.IntentChecker;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.view.ConfirmDialog;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

/**
 * 直播前录播主界面
 */
public class QTLivePreRecordFragment extends EmptyViewBaseFragment implements View.OnClickListener {
    private static final String logTag = QTLivePreRecordFragment.class.getName();

    /**
     * -1 means no share target is selected. onClick sets it to the selected button's code, or back
     * to -1 when that button is deselected, and the start button shares only when it is not -1.
     */
    private int shareType = -1;                 //分享类型

    private LinearLayout shareButtons;          //分享按钮容器
    private TextView locationText;              //位置信息

    private SimpleDraweeView coverImage;        //封面图片
    private View coverNote;                     //封面提示
    private BeautyStickerPopup beautyPopup;     //美颜配置弹窗
    /**
     * Built once in onCreateView from the login nickname, getCoverUrl and the user id. startLive
     * reads its title, URL, description and picture, and when it is null the start button skips
     * sharing.
     */
    private BannerInfo streamParams;            //分享内容

    /**
     * Registered through JsBridge in onAttach. All three outcomes end in onShareDone, so the
     * broadcast starts whether the share succeeds, fails or is cancelled.
     */
    private ListPageListener shareObserver = new IntEventAdapter() {
        @Override
        public void onShareSuccess(int platform) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            AppLogger.info(logTag, "分享成功");
            ToastUtils.show(R.string.share_success);
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            // The chat announcement needs a login and a current room, because it uses the room
            // owner's name from that room.
            if (RoomManager.getUserInfoMgr().isLogin() && roomInfo != null) {
                RoomManager.getChatManager().sendMessage("", loginInfo.getNickName()
                        + "分享了" + roomInfo.getOwnerInfo().getName() + "的直播间");

            }
            onShareDone();
        }

        @Override
        public void onShareFailed(int platform) {
            AppLogger.info(logTag, "分享失败");
            ToastUtils.show(R.string.share_failed);
            onShareDone();
        }

        @Override
        public void onShareCancel() {
            AppLogger.info(logTag, "取消分享");
            ToastUtils.show(R.string.share_cancel);
            onShareDone();
        }
    };

    /**
     * Ignores the callback's own arguments and reloads the cover from the current login info's
     * logo, falling back to the bundled placeholder drawable when the logo is empty. This is the
     * same choice onCreateView makes.
     */
    UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onLoginInfoResult(boolean success, LoginInfo info, String errorMsg) {
            //获取登录信息后将封面图设置为用户头像
            if (TextUtils.isEmpty(RoomManager.getUserInfoMgr().getLoginInfo().getLogo())) {
                ImageLoader.loadImage(coverImage, R.drawable.kwqt_record_set_face_pic);
            } else {
                ImageLoader.loadImage(coverImage, RoomManager.getUserInfoMgr().getLoginInfo().getLogo());
            }
        }
    };

    FollowAnchorAdapter settingObserver = new FollowAnchorAdapter() {
        @Override
        public void onRoomSettingFailed(boolean success, String errorMsg) {
            // Branches on the success flag, despite the callback's name. On success the cover is
            // reloaded from the login info's logo.
            if (success) {
                ToastUtils.show("设置成功");
                ImageLoader.loadImage(coverImage, RoomManager.getUserInfoMgr().getLoginInfo().getLogo());
            } else {
                ToastUtils.show("修改设置失败");
            }
        }
    };

    private RoomSocialAdapter qtUserInfoObserver = new RoomSocialAdapter() {
        @Override
        public void onUploadImage(boolean isSuccess, String picUrl, String type, String errorMessage, int id) {
            AppLogger.debug(logTag, "IQTUserInfoMgrObserver_uploadImage() called with: isSuccess = [" + isSuccess
                    + "], picUrl = [" + picUrl + "], type = [" + type + "], errorMsg = [" + errorMessage + "]");
            // Only uploads of type "3" are handled, which is the value chooseCoverImage stores in
            // MainActivity.sPicMode. Other types are ignored here.
            if ("3".equals(type)) {
                if (isSuccess && !TextUtils.isEmpty(picUrl)) {
                    //封面上传成功，更新服务器封面信息
                    String userId = RoomManager.getUserInfoMgr().getCurrentUserId();
                    String sessionId = RoomManager.getUserInfoMgr().getSessionId();
                    // The uploaded picture URL is sent as the user's logo, which the start button
                    // later requires to be non-empty.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userid", userId);
                    params.put("logo", picUrl);
                    RoomManager.getQTUserInfoMgr().modifyUserInfo(sessionId, params);
                } else {
                    // A failure, or a success with an empty URL, shows the server message if there
                    // is one and otherwise a generic network error.
                    if (TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.show("网络异常，请稍后重试!");
                    } else {
                        ToastUtils.show(errorMessage);
                    }
                }
            }

        }
    };

    /**
     * 图库选择图片接口
     */
    ImageAdapter userPicObserver = new ImageAdapter() {
        @Override
        public void onImageLoaded(boolean success, Bitmap bitmap, String type, int id) {
            AppLogger.info(logTag, "IUserPicMgrObserver_ChangedXC --> success:"
                    + success + " ,bitmap:" + bitmap + " ,type:" + type + " ,fromType:" + id);
            // Needs a successful load with a bitmap and a type, then a logged-in user with both an
            // id and a session id, since uploadImage takes both.
            if (success && bitmap != null && !TextUtils.isEmpty(type)) {
                if (!RoomManager.getUserInfoMgr().isLogin()) {
                    return;
                }
                LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
                if (info == null || TextUtils.isEmpty(info.getId()) || TextUtils.isEmpty(info.getSid())) {
                    return;
                }
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                // Only id 3 is uploaded, matching MainActivity.picType set in chooseCoverImage.
                // The type is passed on unchanged so onUploadImage can filter on it.
                if (id == 3) {
                    RoomManager.getQTUserInfoMgr().uploadImage(info.getSid(), info.getId(), type, bitmap, id);
                }
            }
        }
    };

    /**
     * Fed by the startLocation calls in onCreateView, in the location click handler and after a
     * permission grant. Only the city is shown; the coordinates used at start come from AppInfo in
     * saveLocation.
     */
    private EventObserver locationObserver = new ShareInfoCallback() {

        @Override
        public void onLocationSuccess(String country, String province, String city, String district, String longitude, String latitude) {
            if (!TextUtils.isEmpty(city)) {
                locationText.setText(city);
                // The tag keeps the city so that switching back from the hidden state can
                // restore it. It is only set on success.
                locationText.setTag(city);
            } else {
                // An empty city shows the failed text, so a later tap on the label takes the
                // permission or relocate path.
                locationText.setText(R.string.record_location_failed);
            }
        }

        @Override
        public void onLocationFail(String s) {
            locationText.setText(R.string.record_location_failed);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout_ attributes are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.kwqt_room_prerecord_fragment, null);

        locationText = (TextView) rootView.findViewById(R.id.tv_location);
        locationText.setOnClickListener(this);

        //更换封面
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_set_cover_pic);
        coverNote = rootView.findViewById(R.id.tv_set_cover_pic_note);
        // An empty logo shows the placeholder drawable; the start button refuses to start until a
        // logo exists.
        if (TextUtils.isEmpty(RoomManager.getUserInfoMgr().getLoginInfo().getLogo())) {
            ImageLoader.loadImage(coverImage, R.drawable.kwqt_record_set_face_pic);
        } else {
            ImageLoader.loadImage(coverImage, RoomManager.getUserInfoMgr().getLoginInfo().getLogo());
        }
        coverImage.setOnClickListener(this);

        shareButtons = (LinearLayout) rootView.findViewById(R.id.lyt_share_btn);
        // Only ImageButton children get the listener, and the mutual-exclusion loop in onClick
        // uses the same filter.
        for (int i = 0; i < shareButtons.getChildCount(); i++) {
            View view = shareButtons.getChildAt(i);
            if (view instanceof ImageButton) {
                view.setOnClickListener(this);
            }
        }
        rootView.findViewById(R.id.btn_start).setOnClickListener(this);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);

        rootView.findViewById(R.id.btn_beauty).setOnClickListener(this);
        rootView.findViewById(R.id.iv_switch_camera).setOnClickListener(this);

        //启动定位，获取地理位置
        RoomManager.getLocationManager().startLocation(getContext());

        //构建可分享的直播内容
        streamParams = new ShareContentBuilder().buildShareContent(RoomManager.getUserInfoMgr().getLoginInfo().getNickName()
                , getCoverUrl(), RoomManager.getUserInfoMgr().getLoginInfo().getId(), getContext());

        return rootView;
    }

    /**
     * 获取封面图URL
     *
     * @return 封面URL
     */
    private String getCoverUrl() {
        // Prefers the head picture with every ".jpg" replaced by "xxl.jpg", so "p/a.jpg" becomes
        // "p/axxl.jpg". Otherwise it takes the logo, then the pic field, with no rewrite; if all
        // three are empty, the last value is returned as is.
        LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
        String imgUrl = info.getHeadPic();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = info.getLogo();
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = info.getPic();
            }
        } else {
            imgUrl = imgUrl.replace(".jpg", "xxl.jpg");
        }
        return imgUrl;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setUserVisible(true);

        //分享观察者
        JsBridge.register(ObserverType.OBSERVER_SHARE, shareObserver, this);
        // Each observer attached here is detached in onDetach. The share observer is registered
        // through JsBridge with this fragment instead.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_USERPIC, userPicObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, qtUserInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_ISETTING, settingObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_LOCATION, locationObserver);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Returning true consumes back while the preview is not ready, so the screen cannot be
        // left mid-setup. Once the preview is ready, the root is hidden and false reports the key
        // as not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //检查预览是否就绪
            if (!RoomManager.getLiveRecordManager().isPreviewReady()) {
                return true;
            } else {
                rootView.setVisibility(View.GONE);

            }
        }

        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_USERPIC, userPicObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, qtUserInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_ISETTING, settingObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_LOCATION, locationObserver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        // The share buttons form a single-choice group that may also be empty: the others are
        // cleared, then the tapped one toggles. Tapping the selected button again leaves none
        // selected and shareType at -1.
        if (v.getId() == R.id.btn_qq
                || v.getId() == R.id.btn_qzone
                || v.getId() == R.id.btn_weibo
                || v.getId() == R.id.btn_wechat
                || v.getId() == R.id.btn_timeline) {
            //互斥操作
            for (int i = 0; i < shareButtons.getChildCount(); i++) {
                View view = shareButtons.getChildAt(i);
                if (view instanceof ImageButton) {
                    if (!v.equals(view)) {
                        view.setSelected(false);
                    }
                }
            }
            v.setSelected(!v.isSelected());

            boolean isSelected = v.isSelected();
            // Each button maps to its own code when selected, and the code is passed unchanged to
            // ShareDispatcher.shareAd through startLive.
            if (v.getId() == R.id.btn_qq) {
                shareType = isSelected ? 3 : -1;
            } else if (v.getId() == R.id.btn_qzone) {
                shareType = isSelected ? 4 : -1;
            } else if (v.getId() == R.id.btn_weibo) {
                shareType = isSelected ? 5 : -1;
            } else if (v.getId() == R.id.btn_wechat) {
                shareType = isSelected ? 0 : -1;
            } else if (v.getId() == R.id.btn_timeline) {
                shareType = isSelected ? 1 : -1;
            }

        } else if (v.getId() == R.id.btn_beauty) {
            //美颜
            if (beautyPopup == null) {
                beautyPopup = new BeautyStickerPopup(getContext());
                beautyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        coverImage.setVisibility(View.VISIBLE);
                        coverNote.setVisibility(View.VISIBLE);
                    }
                });
            }
            coverImage.setVisibility(View.GONE);
            coverNote.setVisibility(View.GONE);
            beautyPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.btn_close) {
            //检查是否已经就绪
            if (!RoomManager.getLiveRecordManager().isPreviewReady()) {
                return;
            }
            rootView.setVisibility(View.GONE);
            FragmentControl.getInstance().closeTopFragment();
        } else if (v.getId() == R.id.iv_switch_camera) {
            //切换摄像头
            if (RoomManager.getLiveRecordManager().getCameraCount() > 1) {
                RoomManager.getLiveRecordManager().switchCamera();
            }
        } else if (v.getId() == R.id.iv_set_cover_pic) {
            chooseCoverImage();
        } else if (v.getId() == R.id.btn_start) {

            // The checks run in order and the first failure stops the start: network, login, a
            // non-empty logo as cover, then preview readiness.
            if (!NetworkStateUtil.isAvailable()) {
                //没有网络，暂时不能直播
                ToastUtils.show(R.string.network_no_available);
                return;
            }

            if (!RoomManager.getUserInfoMgr().isLogin()) {
                //显示弹窗 用户长时间没有登录
                LiveDialogs.logout();
                return;
            }

            if (!StringUtils.isNotEmpty(RoomManager.getUserInfoMgr().getLoginInfo().getLogo())) {
                //用户必须上传封面照
                ToastUtils.show("请设置直播封面照");
                return;
            }
            if (!RoomManager.getLiveRecordManager().isPreviewReady()) {
                //非录像预览
                ToastUtils.show("请等待画面显示后，再点击开始");
                return;
            }

            // With a share target, the broadcast starts only once the share callbacks reach
            // onShareDone. If no share content was built, a share failure is shown and the
            // broadcast starts directly.
            if (shareType != -1) {
                //分享
                if (streamParams != null) {
                    startLive(shareType, "livebegin");
                } else {
                    ToastUtils.show(R.string.share_failed);
                    saveLocation();
                }
            } else {
                saveLocation();
            }
        } else if (v.getId() == R.id.tv_location) {
            // The label text is the state. The failed text leads to permission or relocation, the
            // hidden text restores the city kept in the tag, any city switches to hidden, and the
            // default locating text ignores taps.
            if (locationText.getText().equals(getContext().getString(R.string.record_location_failed))) {
                // Without location permission, an explanation dialog comes first. OK requests
                // permission with code 8, which onRequestPermissionsResult handles, and cancel
                // shows the settings dialog.
                if (!PermissionUtils.checkPermissions(this, PermissionGroups.LOCATION, 2)) {
                    //未获取定位权限，先提示用户，再申请权限
                    final ConfirmDialog dialog = new ConfirmDialog(MainActivity.getCurrentActivity());
                    dialog.setMessage(MainActivity.getCurrentActivity().getResources().getString(R.string.app_name_cn) + "需要获取「位置」权限，以保证正常使用开播功能");
                    dialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            requestLocationPermission();

                        }
                    });
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // 显示提示框，引导用户至设置页打开权限
                            showPermissionDeniedDialog();
                        }
                    });
                    dialog.show();
                } else {
                    //重新定位
                    RoomManager.getLocationManager().startLocation(getContext());
                    // The default text is shown while locating, so taps are ignored until
                    // locationObserver replaces it.
                    locationText.setText(R.string.record_location_default);
                }
            } else if (locationText.getText().equals(getContext().getString(R.string.record_location_hide))) {
                // The tag holds the last city that locationObserver reported successfully.
                String location = (String) locationText.getTag();
                locationText.setText(location);
            } else if (!locationText.getText().equals(getContext().getString(R.string.record_location_default))) {
                locationText.setText(R.string.record_location_hide);
            }
        }
    }

    /**
     * 显示权限被拒绝后的提示对话框，引导用户前往设置
     */
    private void showPermissionDeniedDialog() {
        // Both buttons close the top fragment, leaving this screen, and "去设置" also opens the app's
        // system settings page. Reached from the explanation dialog's cancel and from a denied
        // code-8 request.
        final CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.kwjx_permission_alert_title);
        dialog.setMessage(R.string.kwqt_per_fail_prerecord);
        dialog.setCancelButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
        dialog.setOkButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentControl.getInstance().closeTopFragment();
                AppSettingsUtil.openAppSettings(getContext(),getContext().getPackageName());
                dialog.cancel();
            }
        });
        dialog.setCancelable(true);
        dialog.setCloseButtonVisible(false);
        dialog.show();
    }

    private void requestLocationPermission() {
        // Code 8 is the one onRequestPermissionsResult checks. The message string is handed to
        // PermissionUtils.
        PermissionUtils.requestPermissions(this, PermissionGroups.LOCATION, 8
               ,"请在权限设置中，请开启定位权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Counts as granted only if no entry is denied; an empty results array leaves granted
        // true. Other request codes are ignored here.
        if (8 == requestCode) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                //已授权，重新定位
                locationText.setText(R.string.record_location_default);
                RoomManager.getLocationManager().startLocation(getContext());
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * 保存位置信息
     */
    private void saveLocation() {
        // Any placeholder text (hidden, locating or failed) starts the broadcast without
        // coordinates. A shown city starts it with AppInfo's latitude and then longitude.
        String locationStr = locationText.getText().toString();
        if (locationStr.equals(getContext().getString(R.string.record_location_hide))
                || locationStr.equals(getContext().getString(R.string.record_location_default))
                || locationStr.equals(getContext().getString(R.string.record_location_failed))) {
            //隐藏地址
            RoomManager.getLiveRecordManager().startLive(null, null);
        } else {
            //保存当前位置
            RoomManager.getLiveRecordManager().startLive(AppInfo.getLatitude(), AppInfo.getLongitude());
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Reapplied each time the fragment is shown, so the status bar fits this root view again
        // after other screens change it.
        DisplayUtils.setupActivity(MainActivity.getCurrentActivity());
        DisplayUtils.fitStatusBar(getContext(), rootView, 0);
        DisplayUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 1);
    }

    /**
     * 选图接口
     */
    private void chooseCoverImage() {
        // Each failed gate shows a toast and stops: network, login, then login info with both
        // session id and id, since the upload later needs both.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("没有联网，暂时不能更换图片哦!");
            return;
        }

        if (!RoomManager.getUserInfoMgr().isLogin()) {
            ToastUtils.show("用户未登录,不能更换图片");
            return;
        }
        LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
        if (info == null || TextUtils.isEmpty(info.getSid()) || TextUtils.isEmpty(info.getId())) {
            ToastUtils.show("用户未登录,不能更换图片");
            return;
        }

        // Storage permission is requested with code 9 and the method returns, so the user must tap
        // the cover again after granting, as the prompt says.
        if (!PermissionUtils.checkPermissions(getActivity(), PermissionGroups.getStoragePermissions(), 9)) {
            PermissionUtils.requestPermissions(this, PermissionGroups.getStoragePermissions(), 9
                    , "请在权限设置中，开启存储读写权限后，重新点击修改");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Returns silently when no picker can handle the intent.
        if (!IntentChecker.isAlbumAvailable(intent)) {
            return;
        }

        // These static fields are set before the picker is launched with request code 100. The
        // type "3" and id 3 checks in the image and upload observers match them.
        MainActivity.sPicMode = "3";
        MainActivity.picType = 3;
        MainActivity.getCurrentActivity().startActivityForResult(intent, 100);

    }

    private void startLive(int shareType, String tag) {
        // Only dispatches the share; the broadcast starts later, when shareObserver's callbacks
        // call onShareDone. The caller must ensure streamParams is non-null.
        String title = streamParams.getTitle();
        String shareUrl = streamParams.getLiveUrl();
        String desc = streamParams.getDepict();

        ShareDispatcher.shareAd(shareType, title, shareUrl, desc, streamParams.getBannerPic(), tag);
    }

    /**
     * 开始前的分享结束
     */
    protected void onShareDone() {
        // Called from all three share callbacks. It starts the broadcast through saveLocation, so
        // the location label is read only after sharing ends.
        saveLocation();
    }

}
