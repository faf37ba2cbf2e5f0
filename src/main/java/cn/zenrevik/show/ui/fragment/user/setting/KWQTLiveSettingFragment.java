/*
 * Live-room settings screen. It opens beauty and gift settings and lets the user replace the room
 * logo through a camera or album pick. A logo tap passes network, login and permission checks,
 * then offers the two sources in a reused CommonDialog. The source listeners start an activity for
 * result from the current MainActivity and set MainActivity's static picture fields. The result
 * comes back through three observers, attached in onCreate and detached in onDestroy.
 * userPicObserver uploads the chosen bitmap, uploadImageObserver saves the uploaded URL as the
 * room logo, and roomSettingObserver updates the logo view and the loading popup.
 */
package cn.zenrevik.show.ui.fragment.user.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.setting.RoomSetInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.UriUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback2.FollowAnchorAdapter;
import cn.zenrevik.show.callback2.ImageAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.popwindow.LoadingPopupWindow;
import cn.zenrevik.show.ui.utils.IntentChecker;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class KWQTLiveSettingFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "KWQTLiveSettingFragment";
	private View rootView =null;
	KwTitleBar titleBar=null;
    private RelativeLayout beautySettingView;
	private SimpleDraweeView logoView;
	private CommonDialog pickerDialog = null;
	private FragmentActivity activity;
	/**
	 * Set once an upload succeeds and the save request is sent. It is cleared in
	 * onRoomSettingFailed after that callback decides whether to show uploadedLogoUrl.
	 */
	private boolean logoUpdatePending;
	private String uploadedLogoUrl = null;
	private ImageView logoEditView;
	private LoadingPopupWindow loadingPopup;
	/**
	 * Remembered from replaceImage so the capture and pick listeners can copy it into
	 * MainActivity.sPicMode when they launch.
	 */
	private String replaceType;
	private boolean visibleToUser;

	public static KWQTLiveSettingFragment getInstance() {
		KWQTLiveSettingFragment instance = new KWQTLiveSettingFragment();
		return instance;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser = isVisibleToUser;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The observer fields are initialized at construction, so they exist here. Their callbacks
		// use loadingPopup, logoEditView and logoView, which are only assigned in
		// createContentView.
		ObserverManager.attach(ObserverType.OBSERVER_USERPIC, userPicObserver);
		ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, uploadImageObserver);
		ObserverManager.attach(ObserverType.OBSERVER_QT_ISETTING, roomSettingObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverManager.detach(ObserverType.OBSERVER_USERPIC, userPicObserver);
		ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, uploadImageObserver);
		ObserverManager.detach(ObserverType.OBSERVER_QT_ISETTING, roomSettingObserver);
	}

	@Override
    protected void initViews(Bundle savedInstanceState) {
		final LayoutInflater inflater = getLayoutInflater();
		final View contentView = createContentView(inflater, null, null);
		showContent(contentView);
	}

    @Override
    protected View createContentView(final LayoutInflater inflater, Object obj, List mList) {
		rootView = inflater.inflate(R.layout.kwqt_live_setting_fragment, null,false);
		logoEditView = (ImageView) rootView.findViewById(R.id.iv_logo_edit);
		titleBar = (KwTitleBar)rootView.findViewById(R.id.livesetting_header);
		beautySettingView = (RelativeLayout) rootView.findViewById(R.id.rl_beauty_setting);
		logoView = (SimpleDraweeView) rootView.findViewById(R.id.iv_logo);
		logoView.setOnClickListener(this);
		beautySettingView.setOnClickListener(this);
		contentView = rootView;
		// The activity is taken from MainActivity rather than from getActivity(). The loading
		// popup, the picker dialog and startActivityForResult all use this instance.
		activity = MainActivity.getCurrentActivity();
		loadingPopup = new LoadingPopupWindow(activity);
		initTitleBar();
		// Asks the room setting manager for the current user's settings with the session id, each
		// time the content view is built.
		loadRoomSetting();

		rootView.findViewById(R.id.rl_gift_setting).setOnClickListener(this);
		return rootView;
	}

	private void loadRoomSetting(){
		String userId = RoomManager.getUserInfoMgr().getCurrentUserId();
		String sid = RoomManager.getUserInfoMgr().getSessionId();
		RoomManager.getRoomSettingMgr().loadRoomSetting(userId, sid);
	}

	private void initTitleBar() {
		titleBar.setTitle("").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackClick() {
				FragmentControl.getInstance().closeTopFragment();
			}
		});

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id== R.id.iv_logo){
			// The logo is the only entry that starts image replacement. The type string is passed
			// through unchanged to MainActivity.sPicMode.
			replaceImage("3");
		}
		else if(id== R.id.rl_beauty_setting){
			JumpUtils.openBeautySetting();
		}
		else if(id== R.id.rl_gift_setting){
			JumpUtils.openGiftSetting();
		}
	}

	private RoomSocialAdapter uploadImageObserver = new RoomSocialAdapter() {
		@Override
		public void onUploadImage(boolean isSuccess, String url, String type, String errorMsg, int fromType) {
			AppLogger.info(TAG,"IQTUserInfoMgrObserver_uploadImage --> isSuccess:" + isSuccess + ""
							+ url + " ,type:" + type + " ,fromType:" + fromType
							+ " ,errorMsg:" + errorMsg);
			// Only uploads tagged 4 are handled, matching the picType 4 that the capture and pick
			// listeners set and the fromtype that userPicObserver requires before uploading.
			// Uploads with other tags reach this observer too and are ignored.
			if (fromType == 4) {
				// A failed upload, or a reported success with no URL, ends the flow here. It
				// closes the loading popup and shows the server message when one is given.
				if (!isSuccess || TextUtils.isEmpty(url)) {
					loadingPopup.dismiss();
					if (TextUtils.isEmpty(errorMsg)) {
						ToastUtils.show("");
					} else {
						ToastUtils.show(errorMsg);
					}
					return ;
				}
				// The URL is stored before saving so onRoomSettingFailed can show it. The save
				// request sends only userid and logo.
				uploadedLogoUrl = url;
				logoUpdatePending = true;
				String userId = RoomManager.getUserInfoMgr().getCurrentUserId();
				String sid = RoomManager.getUserInfoMgr().getSessionId();

				HashMap<String, String> params = new HashMap<>();
				params.put("userid", userId);
				params.put("logo", url);

				RoomManager.getRoomSettingMgr().saveRoomSetting(sid, params);
			}
		}
	};

	FollowAnchorAdapter roomSettingObserver = new FollowAnchorAdapter() {
		@Override
		public void onRoomSettingSaved(boolean success, RoomSetInfo info,String msg) {
			if (success) {
				if(StringUtils.isNotEmpty(info.getLogo())){
					logoEditView.setVisibility(View.GONE);
				}
				ImageLoader.loadImage(logoView,info.getLogo());
			} else {
				ToastUtils.show("");
			}
		}

		@Override
		public void onRoomSettingFailed(boolean success, String msg) {
			loadingPopup.dismiss();
			if (success) {
				if (logoUpdatePending) {
					ImageLoader.loadImage(logoView, uploadedLogoUrl);
				}
				ToastUtils.show("");
			} else {
				ToastUtils.show("");
			}
			logoUpdatePending = false;
		}
	};

	private ImageAdapter userPicObserver = new ImageAdapter() {
		@Override
		public void onImageLoaded(boolean success, Bitmap bm, String imagId, int fromtype) {
			AppLogger.info(TAG,"IUserPicMgrObserver_ChangedXC --> success:" + success
							+ " ,bitmap:" + bm + " ,type:" + imagId + " ,fromType:"	+ fromtype);
			// Needs a successful result, a bitmap and a non-empty image id. Otherwise nothing
			// happens and no loading popup appears.
			if (success && bm != null && !TextUtils.isEmpty(imagId)){
				logoEditView.setVisibility(View.GONE);
				// The popup is shown before the login and fromtype checks. If either check fails,
				// no upload starts and no callback here dismisses it.
				loadingPopup.showAtCenter(rootView);
				if (RoomManager.getUserInfoMgr().isLogin()){
					LoginInfo login = RoomManager.getUserInfoMgr().getLoginInfo();
					if (login != null && fromtype == 4) {
						RoomManager.getQTUserInfoMgr().uploadImage(
								login.getSid(), login.getId(),imagId, bm, fromtype);
					}
				}
			}
		}
	} ;

	View.OnClickListener captureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name is the current millisecond count plus .jpg, so each capture gets a new
			// file in directory 9. The name is stored under pic_temp_mine_menu, and the camera
			// writes to the content Uri built for that same file.
			String fileName = System.currentTimeMillis() + ".jpg";
			File out = new File(FileUtils.getDirPath(9), fileName);
			Uri uri = UriUtils.getUriForFile(LiveSdk.getAppContext(), out);

			ConfigMgr.setString("", "pic_temp_mine_menu",
					fileName, false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// When no camera app can handle the intent, the method returns early and the picker
			// dialog stays open.
			if (!IntentChecker.isCameraAvailable(intent)) {
				return;
			}
			// Sets the static MainActivity fields before the launch so they are in place when the
			// result returns. The dialog is dismissed even when activity is null and nothing is
			// launched.
			if (activity != null) {
				MainActivity.sPicMode = replaceType;
				MainActivity.picType = 4;
				activity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
			}
			if (null != pickerDialog && pickerDialog.isShowing()) {
				pickerDialog.dismiss();
			}
		}
	};

	View.OnClickListener pickClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Same early return as the capture path when no album app can handle the intent.
			if (!IntentChecker.isAlbumAvailable(intent)) {
				return;
			}
			if (activity != null) {
				MainActivity.sPicMode = replaceType;
				MainActivity.picType = 4;
				activity.startActivityForResult(intent, 100);
			}
			if (null != pickerDialog && pickerDialog.isShowing()) {
				pickerDialog.dismiss();
			}
		}
	};
	private void replaceImage(String type){
		AppLogger.info("KWQTLiveSettingFragment","replaceImagetype:"+type);
		// Checks run in order: network, login flag, then a login record with both sid and id
		// present. Each failure shows a toast and stops before any permission prompt.
		if (!NetworkStateUtil.isAvailable()){
			ToastUtils.show("没有联网，暂时不能更换图片哦!");
			return;
		}
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			ToastUtils.show("用户未登录,不能更换图片");
			return;
		} else {

			LoginInfo login = RoomManager.getUserInfoMgr().getLoginInfo();
			if (login == null || TextUtils.isEmpty(login.getSid()) || TextUtils.isEmpty(login.getId())) {
				ToastUtils.show("用户未登录,不能更换图片");
				return;
			}
		}
		// Without storage and camera permission, a request is made only if none is already in
		// progress. The method returns either way, so the user must tap the logo again after
		// granting.
		if (!PermissionUtils.checkPermissions(getActivity(), PermissionGroups.storageAndCamera(), 5)) {
			if (!PermissionUtils.isRequesting()) {
				PermissionUtils.requestPermissions(this, PermissionGroups.storageAndCamera(), 5, "请在权限设置中，开启存储、相机权限后，重新点击头像修改功能");
			}
			return;
		}
		// replaceType is set only after every check passes, so a rejected tap leaves the previous
		// type in place.
		replaceType = type;
		showPicUpdateEntrance();
	}
	private void showPicUpdateEntrance() {
		AppLogger.info(TAG,"showPicUpdateEntrance!");
		// The dialog is created once and reused. Its items and listeners are re-applied on every
		// show.
		if (pickerDialog == null) {
			pickerDialog = new CommonDialog(activity);
		}
		pickerDialog.setTitleBarVisibility(View.GONE);
		String[] items = new String[] {
				activity.getString(R.string.alert_take_photo),
				activity.getString(R.string.alert_photo_album), };
		// Order matches the items array: index 0 is take photo with capture, index 1 is album with
		// pick.
		View.OnClickListener[] onClickListeners = new View.OnClickListener[] { captureClickListener, pickClickListener };
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.setItemsWithListeners(items, onClickListeners);
		pickerDialog.show();
	}

	public static final int REQUEST_CAPTURE_IMAGE = 100;
	public static final int REQUEST_PICK_IMAGE = 102;
}
