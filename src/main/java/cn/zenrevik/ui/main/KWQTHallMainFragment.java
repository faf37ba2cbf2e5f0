/*
 * Hosts the four-tab hall screen: a ViewPager holds home, follow, chat and my-info child
 * fragments, and a bottom bar of four tab views is kept in step with it from both taps and swipes.
 * Four observers are registered in onAttach and removed in onDetach, covering private chat, user
 * info, JavaScript and singer-application events. The record button runs a gate chain of throttle,
 * login, teenager mode, login status and storage/camera permission. That chain ends either at the
 * live-record screen or at an apply-info query whose answer arrives in applyCallback. Request code
 * 11 links the runtime permission request to its result handler.
 */
package cn.zenrevik.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.applysinger.QTApplyInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.ApplySingerCallback;
import cn.zenrevik.show.callback.ProductCallback;
import cn.zenrevik.show.callback2.ApplySingerAdapter;
import cn.zenrevik.show.callback2.LiveRoomAdapter2;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.user.UserInfoNotifier;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.fragment.user.myinfo.TeenagerTipController;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.ConfirmDialog;
import cn.zenrevik.ui.adapter.QTHallViewPagerAdapter;
import cn.zenrevik.ui.helper.JumpUtils;
import cn.zenrevik.jx.base.log.AppLogger;

public class KWQTHallMainFragment extends EmptyViewBaseFragment implements OnClickListener {

	private static final String TAG = "KWQTHallMainFragment";

	/**
	 * Static page index that onCreateView selects each time the view is built, shared by every
	 * instance of this class.
	 */
	public static int pos = 0;

	private View hallLayout,phoneLiveLayout,shortLiveLayout,userCenterLayout,recordSelectView;
	private ImageView hallImg,phoneLiveImg,shortLiveImg,userCenterImg,firstPayImg;
	private TextView hallTxt,phoneLiveTxt,shortLiveTxt,userCenterTxt;
	private ViewPager contentPager;
	private QTHallViewPagerAdapter adapter;
	private KWQTHallHomeFragment homeFragment;
	private KWQTHallFollowFragment followFragment;
	private KWQTHallChatFragment chatFragment;
	private KWQTHallMyInfoFragment myInfoFragment;
	/**
	 * Set on the first onFragmentShown so the not-logged-in logout prompt is scheduled only once
	 * per instance.
	 */
	private boolean hasResumed;

	/**
	 * Receives the result of the queryApplyInfo call made from the record button. applyStatus 2,
	 * -1 or -999 may apply, 0 or -2 is under review, and 1 goes straight to the live-record
	 * screen.
	 */
	private ApplySingerCallback applyCallback = new ApplySingerAdapter() {
		@Override
		public void onApplyInfo(boolean success, QTApplyInfo applyInfo) {
			if (success) {
				// Any applyStatus not listed here, for example 3, matches no case and the callback
				// does nothing.
				switch (applyInfo.applyStatus) {
					case 2:
					case -1:
					case -999:
						// A pending family-creation request (0) or an existing family-head role
						// (1) blocks the application with a toast; any other value opens the apply
						// dialog.
						if (applyInfo.createFamilyApplyStatus == 0) {
							ToastUtils.show("您的创建家族申请正在审核，不能申请主播");
						} else if (applyInfo.createFamilyApplyStatus == 1) {
							ToastUtils.show("您已成为家族长，暂时不能申请主播");
						} else {
							LiveDialogs.showApplyDialog(applyInfo);
						}
						break;
					case 0:
					case -2:
						ToastUtils.show("您的主播申请正在审核");
						break;
					case 1:
						JumpUtils.jumpToLiveRecord();
						break;
				}
			} else {
				ToastUtils.show("获取认证信息失败！");
			}
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Every attach here has a matching detach in onDetach, so events stop reaching this
		// fragment once it leaves its activity.
		ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, priChatCallback);
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoCallback);
		ObserverManager.attach(ObserverType.OBSERVER_JAVASCRIPT, javascriptCallback);
		ObserverManager.attach(ObserverType.OBSERVER_APPLY_SINGER, applyCallback);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ObserverManager.detach(ObserverType.OBSERVER_PRI_CHAT, priChatCallback);
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoCallback);
		ObserverManager.detach(ObserverType.OBSERVER_JAVASCRIPT, javascriptCallback);
		ObserverManager.detach(ObserverType.OBSERVER_APPLY_SINGER, applyCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mRoot = inflater.inflate(R.layout.show_main_alone, null);
		contentPager = mRoot.findViewById(R.id.content_pager);
		// A limit of 3 keeps the current page plus up to three neighbours alive, so all four tabs
		// survive switching without being rebuilt.
		contentPager.setOffscreenPageLimit(3);
		adapter = new QTHallViewPagerAdapter(getChildFragmentManager());

		hallLayout = mRoot.findViewById(R.id.hall_ll);
		phoneLiveLayout = mRoot.findViewById(R.id.phone_live_ll);
		shortLiveLayout = mRoot.findViewById(R.id.short_live_ll);
		unreadNumText = mRoot.findViewById(R.id.tv_unread_num);
		userCenterLayout = mRoot.findViewById(R.id.user_center_ll);

		hallImg = mRoot.findViewById(R.id.hall_img);
		phoneLiveImg = mRoot.findViewById(R.id.phone_live_img);
		shortLiveImg = mRoot.findViewById(R.id.short_live_img);
		userCenterImg = mRoot.findViewById(R.id.user_center_img);


		hallTxt = mRoot.findViewById(R.id.hall_txt);
		phoneLiveTxt = mRoot.findViewById(R.id.phone_live_txt);
		shortLiveTxt = mRoot.findViewById(R.id.short_live_txt);
		userCenterTxt = mRoot.findViewById(R.id.user_center_txt);

		recordSelectView = mRoot.findViewById(R.id.record_select_img);
		firstPayImg = mRoot.findViewById(R.id.first_pay_img);


		// Order matters: listeners need the views found above, the adapter must hold its four
		// fragments before setAdapter, and selectPage only works once the pager has pages.
		bindListeners();
		initFragments();
		initMyInfo(mRoot);
		updateFirstPayVisibility();

		contentPager.setAdapter(adapter);
		selectPage(pos);
		return mRoot;
	}

	/**
	 * The first-pay image shows only when the feature flag is on and the user is either logged out
	 * or has an upay value other than 1. For example, a logged-in user with upay 1 hides it, and
	 * the same user after logout sees it.
	 */
	private void updateFirstPayVisibility() {
		if (AppConfig.showFirstPay) {
			if (RoomManager.getUserInfoMgr().isLogin() && RoomManager.getUserInfoMgr().getLoginInfo().getUpay() == 1) {
				firstPayImg.setVisibility(View.GONE);
			} else {
				firstPayImg.setVisibility(View.VISIBLE);
			}
		} else {
			firstPayImg.setVisibility(View.GONE);
		}
	}

	private void initMyInfo(View view) {
		// Constructed for its effect on the inflated view; no reference is kept.
		new TeenagerTipController(view);
	}

	/**
	 * Opens the policy screen only while the user has not yet agreed to it.
	 */
	private void showPolicyIfNotAgreed() {
		if (!RoomManager.getUserInfoMgr().isPolicyAgreed()) {
			ShowPolicyFragment f = new ShowPolicyFragment();
			FragmentControl.getInstance().showMainFragment(f, ShowPolicyFragment.class.getName());
		}
	}
	private void bindListeners() {
		hallLayout.setOnClickListener(this);
		phoneLiveLayout.setOnClickListener(this);
		shortLiveLayout.setOnClickListener(this);
		userCenterLayout.setOnClickListener(this);
		recordSelectView.setOnClickListener(this);
		firstPayImg.setOnClickListener(this);
		contentPager.addOnPageChangeListener(pageChangeListener);
	}
	/**
	 * The order of addFragment fixes the page indices 0 to 3 that onClick and updateTabSelection
	 * rely on.
	 */
	private void initFragments() {
		homeFragment = new KWQTHallHomeFragment();
		followFragment = new KWQTHallFollowFragment();
		chatFragment = new KWQTHallChatFragment();
		myInfoFragment = new KWQTHallMyInfoFragment();
		adapter.addFragment(homeFragment);
		adapter.addFragment(followFragment);
		adapter.addFragment(chatFragment);
		adapter.addFragment(myInfoFragment);
	}
	@Override
	public void onFragmentShown() {
		AppLogger.info("KWQTHallMainFragment", "Resume --> ");
		super.onFragmentShown();
		// For a logged-out user the logout prompt is posted with a 200 ms delay on the first show
		// only. The display setup and resuming the children below run on every show.
		if (!hasResumed) {
			hasResumed = true;
			if (!RoomManager.getUserInfoMgr().isLogin()) {
				ObserverManager.postDelayed(200, new ObserverManager.TaskCallback() {
					@Override
					public void call() {
						LiveDialogs.logout();
					}
				});
			}
		}
		DisplayUtils.setupActivity(MainActivity.getCurrentActivity());
		DisplayUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 1);
		// setNavigationBarColor exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cn.zenrevik.live.activities.MainActivity.getInstance().getWindow().setNavigationBarColor(Color.WHITE);
		}
		if (adapter != null) {
			adapter.resumeFragments();
		}
	}

	@Override
	public void onFragmentHidden() {
		super.onFragmentHidden();
		// The adapter is null until onCreateView has run, so both lifecycle hooks check it first.
		if (adapter != null) {
			adapter.pauseFragments();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Moves the pager and the tab highlight together. It returns false when called before
	 * onCreateView has created the pager.
	 */
	public boolean selectPage(int index) {
		if (contentPager != null) {
			contentPager.setCurrentItem(index);
			updateTabSelection(index);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			// Each tab id maps to the page index that initFragments gave its fragment.
			case R.id.hall_ll:
				selectPage(0);
				break;
			case R.id.phone_live_ll:
				selectPage(1);
				break;
			case R.id.short_live_ll:
				selectPage(2);
				break;
			case R.id.user_center_ll:
				selectPage(3);
				break;
			// Opens the first-pay web page built by LiveUrls.
			case R.id.first_pay_img:
				cn.zenrevik.show.ui.utils.JumpUtils.openWebFragment(LiveUrls.buildFirstPayUrl(),"",false, true);
				break;
			case R.id.record_select_img:
				// Each guard returns early. Taps within 2000 ms are ignored, a logged-out user
				// gets the logout prompt, and teenager mode shows the parental-control notice.
				if (UiUtils.isThrottled(2000)) return;
				if (!checkLoggedIn()) return;
				if (LiveDialogs.showParentalControlIfTeenagerMode()) return;
				// A login status of "2" goes straight to the live-record screen with no permission
				// check or apply query.
				if ("2".equals(RoomManager.getUserInfoMgr().getLoginInfo().getStatus())) {
					JumpUtils.jumpToLiveRecord();
				} else {
					// With storage and camera already granted, the apply info is queried and the
					// answer comes back through applyCallback. Otherwise an explanation dialog
					// lets the user request the permissions (OK) or go to the settings guidance
					// (cancel).
					if (PermissionUtils.checkPermissions(getActivity(), PermissionGroups.storageAndCamera(), 11)) {
						RoomManager.getApplySingerMgr().queryApplyInfo(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId());
					} else {
						final ConfirmDialog dialog = new ConfirmDialog(MainActivity.getCurrentActivity());
						dialog.setMessage(cn.zenrevik.live.activities.MainActivity.getInstance().getResources().getString(R.string.app_name_cn) + "需要获取「存储」、「相机」权限，以保证正常使用主播申请功能");
						dialog.setOkListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								handlePermissionConfirm();
							}
						});
						dialog.setCancelListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								showPermissionSettingsDialog();
							}
						});
						dialog.show();
					}
				}
				break;
		}
	}

	/**
	 * Clears all eight tab views, then selects the pair for index. An index outside 0 to 3 leaves
	 * no tab highlighted.
	 */
	private void updateTabSelection(int index) {
		hallImg.setSelected(false);
		phoneLiveImg.setSelected(false);
		shortLiveImg.setSelected(false);
		userCenterImg.setSelected(false);
		hallTxt.setSelected(false);
		phoneLiveTxt.setSelected(false);
		shortLiveTxt.setSelected(false);
		userCenterTxt.setSelected(false);
		if (index == 0){
			hallImg.setSelected(true);
			hallTxt.setSelected(true);
		}else if (index == 1){
			phoneLiveImg.setSelected(true);
			phoneLiveTxt.setSelected(true);
		}else if (index == 2){
			shortLiveImg.setSelected(true);
			shortLiveTxt.setSelected(true);
		}else if (index == 3){
			userCenterImg.setSelected(true);
			userCenterTxt.setSelected(true);
		}
	}

	/**
	 * Keeps the tab bar in step when the user swipes pages rather than tapping a tab.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			AppLogger.info(TAG, "当前viewpager的位置position：" + index);
			if (contentPager != null) {
				contentPager.setCurrentItem(index);
				updateTabSelection(index);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	};
	TextView unreadNumText;
	/**
	 * unreadNumText is set in onCreateView; the private-chat callback is constructed with this
	 * fragment.
	 */
	private ProductCallback priChatCallback = new HallPrivateChatCallback(this);

	UserAssetAdapter userInfoCallback = new UserAssetAdapter() {
		@Override
		public void onUserInfoShowRefresh() {
			// Any policy fragment already open is closed first, so only the fresh instance remains
			// on screen.
			FragmentControl.getInstance().closeFragment(ShowPolicyFragment.class.getName());
			ShowPolicyFragment f = new ShowPolicyFragment();
			FragmentControl.getInstance().showMainFragment(f, ShowPolicyFragment.class.getName());
		}

		@Override
		public void onLoginKickOut() {
			// After a kick-out, an open live room is brought to the front. Otherwise the hall is
			// brought forward unless a sub live room is open.
			if (FragmentControl.getInstance().isLiveRoomOpen()) {
				FragmentControl.getInstance().showFragmentAbove(QTLivePlayFragment.class.getName());
			} else if (!FragmentControl.getInstance().isSubLiveRoomOpen()) {
				FragmentControl.getInstance().showFragmentAbove(KWQTHallMainFragment.class.getSimpleName());
			}
		}

		@Override
		public void onLoginInfoResult(boolean success, LoginInfo result, String msg) {
			if (success) {
				// Only a successful login result re-evaluates the first-pay image, since upay
				// comes from the new login info.
				updateFirstPayVisibility();
			}
		}

		@Override
		public void onAccountCancelled(boolean success, String msg) {
			// On success the login cache is cleared and the stack is popped back to the hall. The
			// logout-finished notification is then posted 200 ms later. Failure only shows the
			// message.
			if (success) {
				ToastUtils.show(msg);
				UserInfoUtil.clearLoginCache();
				JumpUtils.popToHallMain();
				ObserverManager.postDelayed(200, new ObserverManager.TaskCallback() {
					@Override
					public void call() {
						UserInfoNotifier.notifyLogoutFinished(true, null);
					}
				});
			} else {
				ToastUtils.show(msg);
			}
		}

		@Override
		public void onLogoutFinished(boolean success, LoginInfo info) {
			// Runs whether or not the logout succeeded.
			updateFirstPayVisibility();
		}
	};

	LiveRoomAdapter2 javascriptCallback = new LiveRoomAdapter2() {
		@Override
		public void onCancellationInfo() {
			// Starts account cancellation on request from the JavaScript observer.
			RoomManager.getUserInfoMgr().cancelAccount();
		}
	};

	/**
	 * Shows the logout prompt and returns false when no user is logged in.
	 */
	private boolean checkLoggedIn() {
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			LiveDialogs.logout();
			return false;
		}
		return true;
	}

	private void handlePermissionConfirm() {
		// Skipped while another permission request is in flight, so only one request with code 11
		// runs at a time.
		if (!PermissionUtils.isRequesting()) {
			PermissionUtils.requestPermissions(this, PermissionGroups.storageAndCamera(), 11,
					"请在权限设置中，开启（存储、相机）权限后，重新点击申请功能");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A grant value other than 0 (PERMISSION_GRANTED) for any permission opens the settings
		// dialog and stops. When every entry is granted, including an empty array, only a toast
		// asks the user to tap again; the apply query is not run automatically.
		if (11 == requestCode) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != 0) {
					showPermissionSettingsDialog();
					return;
				}
			}
			ToastUtils.show("权限申请成功，请重新点击申请主播功能");
		}
	}

	private void showPermissionSettingsDialog() {
		// The OK button opens this app's system settings page and then cancels the dialog. The
		// close button is hidden, but the dialog can still be dismissed because it is cancelable.
		final CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);

		dialog.setTitle(R.string.kwjx_permission_alert_title);
		dialog.setMessage(R.string.kwjx_apply_singer);

		dialog.setCancelButton("我知道了", null);
		dialog.setOkButton("去设置", new OnClickListener() {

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

}
