/*
 * Builds and runs the user settings screen: on creation it deletes files older than six days from
 * one cache directory and subscribes to user-info events, which it unsubscribes from in onDestroy.
 * createContentView inflates the layout, caches its views, wires click and toggle listeners, then
 * fills them from the login info, the video-play preferences and the stored config. Taps either
 * open other pages through the jump helpers or change a preference and write it straight back.
 * Asynchronous results such as login loading, logout and the message-block toggle arrive through
 * userInfoObserver and update the cached views.
 */
package cn.zenrevik.ui.user.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.zenrevik.base.upgrade.BaseNotifyHandler;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.user.VideoPlayInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.view.common.KwTipView;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import com.sensetime.utils.KwjxUpLogHelper;

import java.io.File;
import java.util.List;

public class SettingFragment extends BaseFragment implements View.OnClickListener,
		KwTipView.OnButtonClickListener {
	/**
	 * View states used by setViewState; the values 0, 1, 2 and 4 are matched only by that switch.
	 */
	private static final int STATE_EMPTY = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_CONTENT_TIP = 2;
	private static final int STATE_ERROR_TIP = 4;

	/**
	 * Captured once in getInstance; when it is null, initValues leaves every row at its layout
	 * defaults.
	 */
	private LoginInfo loginInfo;

	private boolean loaded;
	private View rootView;
	private ScrollView scrollView;
	private ProgressBar loadingBar;
	private KwTipView tipView;
	private TextView tipText;
	private View blacklistRow;
	private View loginRow;
	private TextView appText;
	private MainActivity mainActivity;

	private ToggleButton suspensionToggle;
	private ToggleButton backstageToggle;
	private ToggleButton randomPlayToggle;
	private ToggleButton recordEncodeToggle;
	private VideoPlayInfo videoPlayInfo;

	private ImageView denyMsgImage;
	private View shareLogRow;
	
	/**
	 * Use this factory rather than the constructor, because only this path sets loginInfo, which
	 * initValues checks before filling the rows.
	 */
	public static SettingFragment getInstance() {
		SettingFragment f = new SettingFragment();
		f.loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Attached here and detached in onDestroy, so events reach this fragment for its whole
		// life, even while its views are hidden.
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		super.lazyLoad = true;
		clearExpiredFiles();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs when the views are built and again after each successful login-info load, so the logout
	 * button follows the current login state.
	 */
	public void updateLogoutButton() {
		boolean isLogin = RoomManager.getUserInfoMgr().isLogin();
		rootView.findViewById(R.id.bt_outlogin).setVisibility(
				isLogin ? View.VISIBLE : View.GONE);
	}

	/**
	 * Needs the views cached in createContentView, so it must run after those lookups and before
	 * initValues.
	 */
	private void initListeners() {

		tipView.setOnButtonClickListener(this);
		loginRow.setOnClickListener(this);

		blacklistRow = rootView.findViewById(R.id.rl_string_blacklist);

		rootView.findViewById(R.id.rl_string_app).setOnClickListener(this);
		blacklistRow.setOnClickListener(this);

		appText.setOnClickListener(this);

		rootView.findViewById(R.id.bt_outlogin).setOnClickListener(this);
		rootView.findViewById(R.id.rl_string_about).setOnClickListener(this);
		rootView.findViewById(R.id.rl_string_Culture)
				.setOnClickListener(this);

		shareLogRow = rootView.findViewById(R.id.rl_string_share_log);
		shareLogRow.setOnClickListener(this);

		// The culture row is hidden only when the channel equals the compared literal and
		// cultureFlag is not 1; any other channel always shows it.
		if ((AppInfo.getChannel().equalsIgnoreCase("") && AppConfig.cultureFlag == 1)
				|| !(AppInfo.getChannel().equalsIgnoreCase(""))) {
			rootView.findViewById(R.id.rl_string_Culture).setVisibility(
					View.VISIBLE);
		} else {
			rootView.findViewById(R.id.rl_string_Culture).setVisibility(
					View.GONE);
		}

		rootView.findViewById(R.id.rl_live_remind)
				.setOnClickListener(this);

		backstageToggle
				.setOnCheckedChangeListener(backstageCheckListener);
		suspensionToggle
				.setOnCheckedChangeListener(suspensionCheckListener);
		randomPlayToggle.setOnCheckedChangeListener(randomPlayCheckListener);
		
		denyMsgImage.setOnClickListener(denyMsgClickListener);
		
		recordEncodeToggle
				.setOnCheckedChangeListener(encodeCheckListener);

		// Decided once, while the views are built; a later login or logout does not change the row
		// until the views are created again.
		shareLogRow.setVisibility(isSpecialUser() ? View.VISIBLE : View.GONE);

	}

	KwTitleBar titleBar = null;

	private void initTitleBar() {
		titleBar = (KwTitleBar) rootView.findViewById(R.id.setting_header);
		titleBar.setTitle("").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {

			@Override
			public void onBackClick() {
				FragmentControl.getInstance().closeTopFragment();
			}
		});
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setAboveView(createContentView(getLayoutInflater(), null, null));
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object user_data, List args) {
		mainActivity = MainActivity.getInstance();
		rootView = inflater.inflate(R.layout.setting_fagment, null, false);
		contentView = rootView;
		rootView.setClickable(true);
		tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
		tipText = (TextView) rootView.findViewById(R.id.tv_content_tip);
		loadingContent = rootView.findViewById(R.id.myinfo_loading_content);
		appText = (TextView) rootView.findViewById(R.id.tv_string_app);
		
		// The spinner is set up only when the layout has a loading container, so loadingBar stays
		// null otherwise.
		if (loadingContent != null) {
			loadingBar = (ProgressBar) (rootView.findViewById(R.id.player_loading));
			loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
			loadingBar.setIndeterminate(true);
		}
		scrollView = (ScrollView) rootView.findViewById(R.id.myinfo_scroll);
		loginRow = rootView.findViewById(R.id.rl_string_login);
		backstageToggle = (ToggleButton) rootView.findViewById(R.id.it_on_backstage);
		suspensionToggle = (ToggleButton) rootView.findViewById(R.id.it_on_suspension);
		randomPlayToggle = (ToggleButton) rootView.findViewById(R.id.it_on_random_paly);
		recordEncodeToggle = (ToggleButton) rootView.findViewById(R.id.it_record_encode_type);
		videoPlayInfo = RoomManager.getUserInfoMgr().getVideoPlayInfo();
		
		
		denyMsgImage = (ImageView) rootView.findViewById(R.id.it_on_deny_msg);
		
		initListeners();
		initTitleBar();
		initValues();
		updateLogoutButton();
		return rootView;
	}

	/**
	 * Because initListeners has already attached the toggle listeners, a stored value that differs
	 * from a toggle's layout state fires that toggle's listener, which writes the same value back
	 * to storage.
	 */
	private void initValues() {

		if (loginInfo == null)
			return;
		appText.setText(AppInfo.getVersionName() + "");
		backstageToggle.setChecked(videoPlayInfo.isVideoBackstagePlay());
		suspensionToggle.setChecked(videoPlayInfo.isVideoSuspensionPlay());
		randomPlayToggle.setChecked(videoPlayInfo.isVideoHoomRandomPaly());
		// 消息屏蔽开关
		denyMsgImage.setImageResource(RoomManager.getUserInfoMgr().isDenyMessageOn() ? R.drawable.kwqt_button_on : R.drawable.kwqt_button_close);
		// Only type 1 accounts keep the password row; onClick checks the same number again before
		// it opens the password page.
		int typeNum = RoomManager.getUserInfoMgr().getLoginInfo().getTypeNum();
		if (typeNum != 1) {
			loginRow.setVisibility(View.GONE);
		}

		String status = RoomManager.getUserInfoMgr().getLoginInfo().getStatus();
		// The encode row is shown only for status "2"; the toggle is checked when the stored
		// config value is non-zero, and a missing key counts as 0, so the toggle stays unchecked.
		if ("2".equals(status)) {
			rootView.findViewById(R.id.rl_record_encode_type).setVisibility(View.VISIBLE);
			int encodeType = ConfigMgr.getInt("appconfig", "record_encode_type", 0);
			recordEncodeToggle.setChecked(encodeType == 0 ? false : true);
		}

	}
	
	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
	}

	@Override
	public void onFragmentHidden() {
		super.onFragmentHidden();
	}

	
	@Override
	public void onDestroy() {
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_header:
			FragmentControl.getInstance().closeTopFragment();
			break;

		case R.id.rl_string_app:
			BaseNotifyHandler.openAppPage();
			break;

		case R.id.rl_string_about:
			cn.zenrevik.ui.helper.JumpUtils.jumpToAbout();
			break;

		case R.id.rl_string_Culture:
			JumpUtils.openWebFragment("", "全国文化市场举报平台", true, false);
			break;

		// Confirming dismisses the dialog and starts logout; the screen closes later, in
		// userInfoObserver.onLogoutFinished, not here.
		case R.id.bt_outlogin:
			final CommonDialog dialog = new CommonDialog(
					cn.zenrevik.show.live.activities.MainActivity.getCurrentActivity(), -1);
			dialog.setTitle(R.string.kwjx_alert_title);
			dialog.setMessage(MainActivity.getInstance().getString(
					R.string.confirm_exit));
			dialog.setCancelButton("", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setOkButton("", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					RoomManager.getUserInfoMgr().onLogout();
				}
			});
			dialog.show();
			break;

		// Blacklist, password, live reminder and log sharing all require a login; when there is
		// none, checkLoggedIn shows the logout dialog and the tap does nothing more.
		case R.id.rl_string_blacklist:
			if (!checkLoggedIn()) {
				return;
			}
			JumpUtils.showBlacklist();
			break;
		case R.id.rl_string_login:
			if (!checkLoggedIn()) {
				return;
			}
			// The type number is turned into a string and parsed back to an int, which gives the
			// same number; only type 1 may open the password page, other types get a toast.
			int typeNum = Integer.parseInt(RoomManager.getUserInfoMgr().getLoginInfo().getTypeNum()
					+ "");
			if (typeNum == 1) {
				cn.zenrevik.ui.helper.JumpUtils.jumpToUserPwd();
			} else {
				ToastUtils.show(R.string.user_pwd_3dpart);
			}
			break;
		case R.id.rl_live_remind:
			if (!checkLoggedIn()) {
				return;
			}			
			cn.zenrevik.ui.helper.JumpUtils.jumpToLiveRemind();
			break;
		case R.id.rl_string_share_log:
			if (!checkLoggedIn()) {
				return;
			}
			sendLog();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when logged in; otherwise it shows LiveDialogs.logout as a side effect and
	 * returns false.
	 */
	private boolean checkLoggedIn() {
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			LiveDialogs.logout();
			return false;
		}
		return true;
	}

	

	/**
	 * Called from onCreate before the views exist; it does nothing when the directory listing
	 * returns null.
	 */
	private void clearExpiredFiles() {
		String dir = FileUtils.getDirPath(31);
		File[] files = FileUtils2.listFiles(dir);
		if (files == null) {
			return;
		}

		// 删除修改时间超过 6 天的文件
		for (File file : files) {
			// 518400000 ms is 6 × 24 × 3600 × 1000, and files exactly that old are deleted as
			// well.
			if (System.currentTimeMillis() - (file.lastModified()) >= 518400000L) {
				FileUtils2.delete(file.getAbsolutePath());
			}
		}

	}

	private ProgressDialog progressDialog = null;

	@Override
	public void onSecondaryClick(View v) {
	}

	/**
	 * Creates one dialog lazily and reuses it on later calls; if creating it throws, the field
	 * stays null and the call only prints the stack trace.
	 */
	protected final void showProgressDialog(String msg) {
		if (progressDialog == null) {
			try {
				progressDialog = new ProgressDialog(getActivity());
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	protected final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * Every view is first reset to visible with the network-error tip, and then each state hides
	 * what it does not need; an unknown state leaves them all visible.
	 */
	void setViewState(int viewState) {
		tipView.clearTip();
		tipView.setTipImage(R.drawable.kwqt_default_image);
		tipView.setTopTextTip(R.string.net_unavailable);
		tipView.setTopButtonText(R.string.set_net_connection);

		// loadingContent is used without a null check here, although createContentView allows it
		// to be null.
		loadingContent.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);

		switch (viewState) {
		case STATE_EMPTY:
			tipView.hideTip();
			scrollView.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			break;
		case STATE_LOADING:
			loadingContent.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			break;
		case STATE_CONTENT_TIP:
			tipView.hideTip();
			loadingContent.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.GONE);

			break;
		case STATE_ERROR_TIP:
			tipView.hideTip();
			loadingContent.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	

	/**
	 * Shared by every user-info event; each handler touches views that exist only after
	 * createContentView has run.
	 */
	UserAssetAdapter userInfoObserver = new UserAssetAdapter() {

		@Override
		public void onLoginInfoLoaded(boolean isSuccess, LoginInfo object) {
			if (isSuccess) {
				updateLogoutButton();
			}
		}

		@Override
		public void onLogoutFinished(boolean success, LoginInfo info) {
			super.onLogoutFinished(success, info);
			// Removes every fragment stacked above this screen once logout finishes, whether or
			// not it succeeded.
			FragmentControl.getInstance().closeFragmentsAbove(
					SettingFragment.class.getSimpleName());
		}

		@Override
		public void onDenyMessageToggled(boolean success, boolean bMsgTip) {
			super.onDenyMessageToggled(success, bMsgTip);
			// The icon follows the reported state even on failure, and the view is made clickable
			// again because denyMsgClickListener disabled it while the toggle was pending.
			denyMsgImage.setImageResource(bMsgTip ? R.drawable.kwqt_button_on : R.drawable.kwqt_button_close);
			denyMsgImage.setClickable(true);
		}
		
	};



	/**
	 * Confirming goes to the login page; cancel has no listener.
	 */
	private void showLogoutDialog() {
		CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
		dialog.setTitleOnly(R.string.alert_force_loginout_two);
		dialog.setOkButton(R.string.alert_confirm, loginClickListener);
		dialog.setCancelButton(R.string.alert_cancel, null);
		dialog.show();
	}


	View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cn.zenrevik.ui.helper.JumpUtils.jumpToLogin(true);
		}
	};

	View loadingContent = null;

	/**
	 * Only reports a missing network; when a network is available the tap has no effect.
	 */
	@Override
	public void onPrimaryClick(View v) {
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils.show(MainActivity.getInstance().getResources()
					.getString(R.string.network_no_available));
			return;
		}
	}

	@Override
	public void closeScreen() {
		if (FragmentControl.getInstance().getTopFragment() == this) {
			FragmentControl.getInstance().closeTopFragment();
		}
	}


	/**
	 * The three playback toggles pass their own code (2, 1, 3) to one setter and then re-read the
	 * stored flag, so each toggle shows whatever VideoPlayInfo kept; setChecked fires the listener
	 * again only when the state actually changes.
	 */
	CompoundButton.OnCheckedChangeListener backstageCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			videoPlayInfo.setIsVideoPlaySuspensionPay(isChecked, 2);
			backstageToggle.setChecked(videoPlayInfo.isVideoBackstagePlay());
		}
	};

	CompoundButton.OnCheckedChangeListener suspensionCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			videoPlayInfo.setIsVideoPlaySuspensionPay(isChecked, 1);
			suspensionToggle.setChecked(videoPlayInfo.isVideoSuspensionPlay());
		}
	};

	CompoundButton.OnCheckedChangeListener randomPlayCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			videoPlayInfo.setIsVideoPlaySuspensionPay(isChecked, 3);
			randomPlayToggle.setChecked(videoPlayInfo.isVideoHoomRandomPaly());
		}
	};
	
	View.OnClickListener denyMsgClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clicks are blocked until onDenyMessageToggled re-enables the view, so repeated taps
			// cannot send overlapping toggle requests.
			denyMsgImage.setClickable(false);
			RoomManager.getUserInfoMgr().toggleDenyMessage();
		}
	};

	CompoundButton.OnCheckedChangeListener encodeCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Stores 1 or 0 under the key that initValues reads, so the choice is shown again the
			// next time the views are built.
			ConfigMgr.setInt("appconfig", "record_encode_type", isChecked ? 1 : 0, false);
			if (isChecked) {
				String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
				// A null uid is replaced so the report never reads "null"; with no user id and
				// time 1000 the text becomes "switching soft coding:1000,uid = " followed by a
				// newline.
				if (uid == null) {
					uid = "";
				}
				String info = "switching soft coding:" + System.currentTimeMillis() + ",uid = "
						+ uid + "\n";
				StatReporter.startPage(MainActivity.getInstance(), info);
			}
		}

	};

	private void sendLog() {
		// Uses a new helper for each tap; no state is kept between shares.
		KwjxUpLogHelper upLog = new KwjxUpLogHelper();
		upLog.sendAndOpenLog();
	}

	/**
	 * Returns false when logged out, when there is no login info, when adminIds is empty or when
	 * the user id is empty; otherwise it looks for the id in the comma-separated adminIds.
	 */
	private boolean isSpecialUser() {
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			return false;
		}

		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
		if (info == null || TextUtils.isEmpty(AppConfig.adminIds)) {
			return false;
		}

		String[] admins = AppConfig.adminIds.split(",");
		String uid = info.getId();
		if (TextUtils.isEmpty(uid)) {
			return false;
		}

		// Empty entries are skipped and ids must match exactly: with adminIds "100,,205", uid
		// "205" returns true and uid "20" returns false.
		for (String admin : admins) {
			if (TextUtils.isEmpty(admin)) {
				continue;
			}
			if (admin.equals(uid)) {
				return true;
			}
		}
		return false;
	}

}
