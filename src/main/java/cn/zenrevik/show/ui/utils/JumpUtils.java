/*
 * Handles the app's navigation requests through static methods that build and configure fragments
 * and pass them to the FragmentControl singleton. Most methods first return early when the same
 * fragment type is already on top, when no user is logged in, or when
 * LiveDialogs.showParentalControlIfTeenagerMode returns true. Room entry goes from jumpToRoom to
 * jumpToRoomWithParams to enterRoom, carrying a RoomExtras bag of string flags. Those flags decide
 * whether a mobile-data warning dialog comes first and whether the play fragment is shown before
 * the singer switch. Actions this class cannot carry out itself go to a static CoffeeSongsView
 * listener; until setListener installs one, those calls do nothing.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.applysinger.QTApplyInfo;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.show.base.bean.user.MyPhotoBean;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.liveroom.RoomCallback;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.blacklist.BackListFragment;
import cn.zenrevik.show.ui.fragment.certification.QTBindPhoneFragment;
import cn.zenrevik.show.ui.fragment.certification.QTCertificationFragment;
import cn.zenrevik.show.ui.fragment.certification.QTCertificationNoteFragment;
import cn.zenrevik.show.ui.fragment.feedback.FeedbackFragment;
import cn.zenrevik.show.ui.fragment.inlive.KWQTContributionFragment;
import cn.zenrevik.show.ui.fragment.inlive.KWQTGraffitiGiftFragment;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomAudienceFragment;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomContributionFragment;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomHourFragment;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomPacketFragment;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomPayFragment;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomPayTypeFragment;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomPersonCardFragment;
import cn.zenrevik.show.ui.fragment.inlive.KwqyFollowPersonalFragment;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.fragment.pklive.KWQTPKContributionFragment;
import cn.zenrevik.show.ui.fragment.pklive.KWQTPKTaskRulesFragment;
import cn.zenrevik.show.ui.fragment.prichat.QTChatFragment;
import cn.zenrevik.show.ui.fragment.prichat.QTShareToFriendFragment;
import cn.zenrevik.show.ui.fragment.prichat.QTSmallConversationFragment;
import cn.zenrevik.show.ui.fragment.prichat.QTSmallPriChatFragment;
import cn.zenrevik.show.ui.fragment.prichat.QTTypedContectFragment;
import cn.zenrevik.show.ui.fragment.prichat.ShowOverallFragment;
import cn.zenrevik.show.ui.fragment.prichat.ShowPhotoSelectFragment;
import cn.zenrevik.show.ui.fragment.user.exchange.KWQTExchangeListFragment;
import cn.zenrevik.show.ui.fragment.user.exchange.KWQTExchangeNumberFragment;
import cn.zenrevik.show.ui.fragment.user.exchange.KWQTExchangeReceiveFragment;
import cn.zenrevik.show.ui.fragment.user.exchange.KWQTExchangeSuccessFragment;
import cn.zenrevik.show.ui.fragment.user.myinfo.KWQTAnchorEditProfileFragment;
import cn.zenrevik.show.ui.fragment.user.myinfo.KWQTAnchorInfoFragment;
import cn.zenrevik.show.ui.fragment.user.myinfo.KWQTEditDescriptionFragment;
import cn.zenrevik.show.ui.fragment.user.myinfo.KWQTMyBillFragment;
import cn.zenrevik.show.ui.fragment.user.myinfo.KWQTMyCarListFragment;
import cn.zenrevik.show.ui.fragment.user.myinfo.KWQTMyFansListFragment;
import cn.zenrevik.show.ui.fragment.user.myinfo.KWQTMyFollowListFragment;
import cn.zenrevik.show.ui.fragment.user.myinfo.KwqtTeenagerModeFragment;
import cn.zenrevik.show.ui.fragment.user.myinfo.KwqtTeenagerPwdFragment;
import cn.zenrevik.show.ui.fragment.user.payxc.PayDetailFragment;
import cn.zenrevik.show.ui.fragment.user.photo.BigPhotoFragment;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.show.ui.fragment.web.WebMallFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members are declared, so the listener and the warning flag are shared by every
 * caller for the life of the process.
 */
public class JumpUtils {
	private static final String TAG = "JumpUtils";
	/**
	 * A single receiver for the delegated actions below. Each setListener call replaces the
	 * previous one, and setting null turns every delegating method into a no-op.
	 */
	private static CoffeeSongsView listener;
	// 流量提醒是否已通过（同意过一次后不再提醒）
	private static boolean dataWarningAccepted = false;

	public static void setListener(CoffeeSongsView coffeeSongsView) {
		listener = coffeeSongsView;
	}

	/**
	 * Forwards the visitor flag to the listener; with no listener registered the request is
	 * dropped without any feedback.
	 */
	public static void openLogin(boolean fromVisitor) {
		if (listener != null) {
			listener.openLogin(fromVisitor);
		}
	}

	/**
	 * Same delegation pattern as openLogin; nothing happens when no listener is set.
	 */
	public static void startOneKeyLogin() {
		if (listener != null) {
			listener.startOneKeyLogin();
		}
	}

	public static void handleUserInfo(UserInfo userInfo) {
	}

	public static void handleUserPageInfo(UserPageInfo userInfo) {
	}

	/**
	 * 进入直播间
	 *
	 * @param uid
	 * @param needDataWarning 是否需要流量提醒
	 */
	public static void jumpToRoom(String uid, boolean needDataWarning) {
		// Every jump through this method sets GO_PERSONINFO_IF_LIVE_END to "1". Because of that,
		// enterRoom's open-room branch never pre-shows the play fragment for jumps made this way.
		RoomCallback.RoomExtras extras = new RoomCallback.RoomExtras();
		extras.putExtra(RoomCallback.RoomExtras.ExtraKey.GO_PERSONINFO_IF_LIVE_END, "1");     // 直播结束时跳个人信息
		// The previous owner's id and name are added only when the user is in a room whose owner
		// has livestatus "1". Any other status, or a missing room or owner, leaves LAST_SINGER_ID
		// and LAST_SINGER_NAME unset.
		RoomInfo currentRoom = RoomManager.getRoomMgr().getCurrentRoomInfo();
		if (currentRoom != null && currentRoom.getOwnerInfo() != null && "1".equals(currentRoom.getOwnerInfo().getLivestatus())) {
			extras.putExtra(RoomCallback.RoomExtras.ExtraKey.LAST_SINGER_ID, currentRoom.getOwnerInfo().getId().toString());
			extras.putExtra(RoomCallback.RoomExtras.ExtraKey.LAST_SINGER_NAME, currentRoom.getOwnerInfo().getName());
		}
		jumpToRoomWithParams(uid, needDataWarning, extras);
	}

	/**
	 * 进入直播间
	 *
	 * @param uid
	 * @param needDataWarning 是否需要流量提醒
	 */
	public static void jumpToRoomWithParams(String uid, boolean needDataWarning, RoomCallback.RoomExtras extras) {
		// Returns without doing anything whenever UiUtils.isThrottled(800) reports true. A
		// throttled call does not queue a later retry.
		if (UiUtils.isThrottled(800)) {
			return;
		}
		// Only a stored value of exactly "1" enables random play. Any other stored string disables
		// it, and a missing key falls back to "1".
		boolean randomPlayEnabled = new PrefCache(LiveSdk.getAppContext()).getString("HoomRandomPaly", "1").equals("1");    // 默认1为开启
		// In a sub live room, random play is forced off, which also rules out the data warning
		// below. PRE_SHOW_FRAGMENT is overwritten to "0", so enterRoom will not pre-show the play
		// fragment even if the caller asked for it. A null extras is replaced first so the flag
		// has a place to be stored.
		if (FragmentControl.getInstance().isSubLiveRoomOpen()) {
			randomPlayEnabled = false;
			if (extras == null) {
				extras = new RoomCallback.RoomExtras();
			}
			extras.putExtra(RoomCallback.RoomExtras.ExtraKey.PRE_SHOW_FRAGMENT, "0");
		}
		// The dialog appears only when all four conditions hold: not yet accepted in this process,
		// requested by the caller, random play enabled, and not on Wi-Fi. For example, on cellular
		// with the preference at "1", the first jump shows the dialog; after the user taps
		// continue, later jumps go straight to enterRoom.
		if (!dataWarningAccepted && needDataWarning && randomPlayEnabled && !NetworkStateUtil.isWifi()) {
			CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
			dialog.setMessage("请注意，您正在使用2G/3G/4G网络，可能会产生额外流量消费，建议您在Wi-Fi下观看。");
			// Cancel has no click listener, so the room is not entered and the flag stays false.
			// The next jump on mobile data shows the warning again.
			dialog.setCancelButton("取消", null);
			// extras may be reassigned above, so it is not effectively final; this copy is what
			// the anonymous click listener captures.
			final RoomCallback.RoomExtras finalExtras = extras;
			dialog.setOkButton("继续", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dataWarningAccepted = true;
					// The flag is set before entering the room, so a second jump made from inside
					// enterRoom would not warn again.
					enterRoom(uid, finalExtras);
				}
			});
			dialog.show();
		} else {
			enterRoom(uid, extras);
		}
	}

	/**
	 * Missing extras and absent keys both read as "not 1", so both flags default to false.
	 * Switching always goes through RoomManager.getSwitcher().switchSinger with the same extras
	 * object.
	 */
	private static void enterRoom(String uid, RoomCallback.RoomExtras extras) {
		boolean preShowFragment = false;
		boolean goPersonInfoIfLiveEnd = false;
		if (extras != null) {
			preShowFragment = "1".equals(extras.getExtra(RoomCallback.RoomExtras.ExtraKey.PRE_SHOW_FRAGMENT));
			goPersonInfoIfLiveEnd = "1".equals(extras.getExtra(RoomCallback.RoomExtras.ExtraKey.GO_PERSONINFO_IF_LIVE_END));
		}
		// With a live room already open, the switch happens only when the target uid differs from
		// the current owner's id. Asking for the room already playing does nothing, and so does
		// having no current room or owner.
		if (FragmentControl.getInstance().isLiveRoomOpen()) {
			RoomInfo currentRoom = RoomManager.getRoomMgr().getCurrentRoomInfo();
			// Pre-show needs PRE_SHOW_FRAGMENT "1" and GO_PERSONINFO_IF_LIVE_END not "1". This
			// veto applies only in this branch; the closed-room path below checks preShowFragment
			// alone.
			boolean preShow = !goPersonInfoIfLiveEnd && preShowFragment;
			if (currentRoom != null && currentRoom.getOwnerInfo() != null && !currentRoom.getOwnerInfo().getId().toString().equals(uid)) {
				if (preShow) {
					// The play fragment is looked up by its class-name tag. Playback is stopped
					// and the new extras handed over before switchSinger runs, so the switch
					// starts with the updated pre-show info already set.
					QTLivePlayFragment fragment = (QTLivePlayFragment) FragmentControl.getInstance().getFragmentByTag(QTLivePlayFragment.class.getName());
					fragment.stopPlayback();
					fragment.setPreShowInfo(extras);
				}
				RoomManager.getSwitcher().switchSinger(uid, extras);
			}
			// Returns whether or not a switch happened, so the code below runs only when no live
			// room is open.
			return;
		}
		// The play fragment is handed to FragmentControl before switchSinger is called.
		if (preShowFragment) {
			showLivePlay(extras);
		}
		RoomManager.getSwitcher().switchSinger(uid, extras);
	}

	@Deprecated
	public static void jumpToSinger(Singer singer, boolean needDataWarning) {
		// Same as jumpToRoom, using the singer's id converted to a string.
		jumpToRoom(singer.getId().toString(), needDataWarning);
	}

	/**
	 * Does nothing when a live room is already open. It creates the play fragment only when none
	 * is registered under its class name, so an existing instance keeps the pre-show info it
	 * already had.
	 */
	public static void showLivePlay(RoomCallback.RoomExtras extras) {
		if (FragmentControl.getInstance().isLiveRoomOpen()) {
			return;
		}
		// When the watch-time check fails, the dialog cannot be cancelled and has no close button.
		// Its only button exits the current room, and no play fragment is shown in that case.
		if (!UserInfoUtil.canWatchMore()) {
			CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
			dialog.setTitle(R.string.videoview_error_title);
			dialog.setMessage(R.string.kwqt_teens_watchtime_up);
			dialog.setOkButton(R.string.videoview_error_button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RoomManager.getRoomMgr().exitRoom();
				}
			});
			dialog.setCancelable(false);
			dialog.setCloseButtonVisible(false);
			dialog.show();
			return;
		}
		QTLivePlayFragment fragment = (QTLivePlayFragment) FragmentControl.getInstance().getFragmentByTag(QTLivePlayFragment.class.getName());
		if (fragment == null) {
			fragment = new QTLivePlayFragment();
			fragment.setPreShowInfo(extras);
			// NO_ANIM_SHOW_FRAGMENT "1" selects the unanimated show. Any other value, or null
			// extras, slides the fragment in from the right.
			if (extras != null && "1".equals(extras.getExtra(RoomCallback.RoomExtras.ExtraKey.NO_ANIM_SHOW_FRAGMENT))) {
				FragmentControl.getInstance().showMainFragment(fragment, fragment.getClass().getName());
			} else {
				FragmentControl.getInstance().showMainFragmentAnimated(fragment, fragment.getClass().getName(), R.anim.slide_right_in, R.anim.slide_left_out);
			}
		}
	}

	public static void showChat(String peerId) {
		// A user who is not logged in gets LiveDialogs.logout instead of the chat.
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			LiveDialogs.logout();
			return;
		}
		QTChatFragment fragment = (QTChatFragment) FragmentControl.getInstance().getFragmentByTag(QTChatFragment.class.getName());
		// If a chat fragment is already registered, nothing is shown and its peerId is not
		// changed. Opening a chat with a different peer therefore has no effect while the first
		// chat exists.
		if (fragment == null) {
			fragment = new QTChatFragment();
			fragment.peerId = peerId;
			FragmentControl.getInstance().showMainFragmentAnimated(fragment, fragment.getClass().getName(), R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	/**
	 * Same guards and reuse rule as showChat, but uses the card open and close animations. An
	 * existing instance keeps its earlier peer.
	 */
	public static void showSmallPriChat(String peerId) {
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			LiveDialogs.logout();
			return;
		}
		QTSmallPriChatFragment fragment = (QTSmallPriChatFragment) FragmentControl.getInstance().getFragmentByTag(QTSmallPriChatFragment.class.getName());
		if (fragment == null) {
			fragment = new QTSmallPriChatFragment();
			fragment.peerId = peerId;
			FragmentControl.getInstance().showMainFragmentAnimated(fragment, fragment.getClass().getName(), R.anim.card_open_fagment, R.anim.card_close_fagment);
		}
	}

	/**
	 * Requires login; the conversation list is created and shown only when no instance is
	 * registered under its class name.
	 */
	public static void showSmallConversation() {
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			LiveDialogs.logout();
			return;
		}
		QTSmallConversationFragment fragment = (QTSmallConversationFragment) FragmentControl.getInstance().getFragmentByTag(QTSmallConversationFragment.class.getName());
		if (fragment == null) {
			fragment = new QTSmallConversationFragment();
			FragmentControl.getInstance().showMainFragmentAnimated(fragment, fragment.getClass().getName(), R.anim.card_open_fagment, R.anim.card_close_fagment);
		}
	}

	/**
	 * Same login check and create-only-if-absent rule as showSmallConversation, with the
	 * right-to-left slide animation.
	 */
	public static void showTypedContent() {
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			LiveDialogs.logout();
			return;
		}
		QTTypedContectFragment fragment = (QTTypedContectFragment) FragmentControl.getInstance().getFragmentByTag(QTTypedContectFragment.class.getName());
		if (fragment == null) {
			fragment = new QTTypedContectFragment();
			FragmentControl.getInstance().showMainFragmentAnimated(fragment, fragment.getClass().getName(), R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	public static void showFeedback() {
		// Guards only on the top fragment. A feedback page lower in the stack does not stop
		// another show.
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof FeedbackFragment)) {
			return;
		}
		FeedbackFragment fragment = FeedbackFragment.getInstance();
		FragmentControl.getInstance().showMainFragment(fragment, FeedbackFragment.class.getName());
	}

	/**
	 * Does nothing when there is no login info. Otherwise it builds the apply URL from sid, id and
	 * nickname and opens it with the title bar shown and sharing off.
	 */
	public static void applyForAnchor() {
		LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		if (loginInfo != null) {
			String url = LiveUrls.buildApplySingerH5Url(loginInfo.getSid(), loginInfo.getId(), loginInfo.getNickName());
			openWebFragment(url, "申请主播", true, false);
		}
	}

	/**
	 * Stops when the teenager-mode check returns true or when the pay page is already on top. A
	 * registered instance is reused: its source is overwritten and it is shown again under the
	 * same tag.
	 */
	public static void showPayDetail(int from) {
		if (LiveDialogs.showParentalControlIfTeenagerMode()) {
			return;
		}
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof PayDetailFragment)) {
			return;
		}
		PayDetailFragment payDetailFragment = (PayDetailFragment) FragmentControl.getInstance().getFragmentByTag(PayDetailFragment.class.getName());
		if (payDetailFragment == null) {
			payDetailFragment = new PayDetailFragment();
		}
		payDetailFragment.setSource(from);
		FragmentControl.getInstance().showMainFragment(payDetailFragment, PayDetailFragment.class.getName());
	}

	/**
	 * Same flow as showPayDetail, plus presetAmount. On a reused instance this replaces any
	 * earlier preset, whereas showPayDetail leaves an earlier preset in place.
	 */
	public static void showPayDetailWithId(int from, String price) {
		if (LiveDialogs.showParentalControlIfTeenagerMode()) {
			return;
		}
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof PayDetailFragment)) {
			return;
		}
		PayDetailFragment payDetailFragment = (PayDetailFragment) FragmentControl.getInstance().getFragmentByTag(PayDetailFragment.class.getName());
		if (payDetailFragment == null) {
			payDetailFragment = new PayDetailFragment();
		}
		payDetailFragment.setSource(from);
		payDetailFragment.presetAmount = price;
		FragmentControl.getInstance().showMainFragment(payDetailFragment, PayDetailFragment.class.getName());
	}

	/**
	 * Reuses a registered instance when one exists and slides it up from the bottom; the
	 * teenager-mode check runs first, as for the other payment pages.
	 */
	public static void showRoomPay() {
		if (LiveDialogs.showParentalControlIfTeenagerMode()) {
			return;
		}
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTRoomPayFragment)) {
			return;
		}
		KWQTRoomPayFragment payfragment = (KWQTRoomPayFragment) FragmentControl.getInstance().getFragmentByTag(KWQTRoomPayFragment.class.getName());
		if (payfragment == null) {
			payfragment = new KWQTRoomPayFragment();
		}
		FragmentControl.getInstance().showMainFragmentAnimated(payfragment, KWQTRoomPayFragment.class.getName(), R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
	}

	/**
	 * The amount is set on both reused and new instances before the page is shown, so the latest
	 * value always replaces the previous one.
	 */
	public static void showRoomPayType(long money) {
		if (LiveDialogs.showParentalControlIfTeenagerMode()) {
			return;
		}
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTRoomPayTypeFragment)) {
			return;
		}
		KWQTRoomPayTypeFragment payfragment = (KWQTRoomPayTypeFragment) FragmentControl.getInstance().getFragmentByTag(KWQTRoomPayTypeFragment.class.getName());
		if (payfragment == null) {
			payfragment = new KWQTRoomPayTypeFragment();
		}
		payfragment.setMoney(money);
		FragmentControl.getInstance().showMainFragmentAnimated(payfragment, KWQTRoomPayTypeFragment.class.getName(), R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
	}

	/**
	 * Delegated to the listener like the other settings actions; it is dropped when no listener is
	 * set.
	 */
	public static void openBeautySetting() {
		if (listener != null) {
			listener.openBeautySetting();
		}
	}

	public static void openGiftSetting() {
		if (listener != null) {
			listener.openGiftSetting();
		}
	}

	/**
	 * The volume is passed to the listener's setPosition unchanged; no range check happens here.
	 */
	public static void onVolumeChanged(int volume) {
		if (listener != null) {
			listener.setPosition(volume);
		}
	}

	/**
	 * Leaving to the hall is delegated entirely to the listener.
	 */
	public static void returnToHall() {
		if (listener != null) {
			listener.returnToHall();
		}
	}

	/**
	 * Builds a new viewer on every call unless one is on top. The index is set before the photos
	 * are added, and the fragment is registered under the literal tag "BigPhotoFragment" rather
	 * than the fully qualified class name.
	 */
	public static void showBigPhoto(List<MyPhotoBean> photos, int currentIndex, boolean isPid) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof BigPhotoFragment)) {
			return;
		}
		BigPhotoFragment fragment = new BigPhotoFragment();
		fragment.setCurrentIndex(currentIndex);
		fragment.addPhotos(photos);
		fragment.setMatchByPid(isPid);
		FragmentControl.getInstance().showMainFragment(fragment, "BigPhotoFragment");
	}

	public static void openMall() {
		// Blocked by the teenager-mode check. Otherwise a new mall page is created on each call,
		// reloads on resume, and always uses the "show" placeholder.
		if (LiveDialogs.showParentalControlIfTeenagerMode()) {
			return;
		}
		WebMallFragment mallFragment = new WebMallFragment();
		mallFragment.reloadOnResume = true;
		mallFragment.policyPage = false;
		mallFragment.subPage = false;
		mallFragment.setUrl(LiveUrls.buildShoppingStoreUrl());
		mallFragment.setTitle("商城");
		mallFragment.setPlaceHolder("show");
		FragmentControl.getInstance().showMainFragment(mallFragment, mallFragment.getClass().getName());
	}

	public static void openWebPage(String url, String title, String placeHolder) {
		// Always routed to the policy container with the title bar shown and sharing off.
		openWebPageInternal(url, title, placeHolder, false, false, true, true);
	}

	public static void openWebPageWithOptions(String url, String title, String placeHolder, boolean openInSubFragment) {
		// Never uses the policy container, so openInSubFragment alone chooses between the sub and
		// main containers.
		openWebPageInternal(url, title, placeHolder, openInSubFragment, false, true, false);
	}

	private static void openWebPageInternal(String url, String title, String placeHolder, boolean openInSubFragment, boolean showShare, boolean showTitleBar, boolean showAsPolicy) {
		WebMallFragment webFragment = new WebMallFragment();
		webFragment.reloadOnResume = true;
		// A null url becomes empty so the indexOf checks below can run; an empty url sets neither
		// flag.
		if (url == null) {
			url = "";
		}
		// The flags are found by substring match, and only a match after index 0 counts. For
		// example, "a?MBOX_WEBCLOSE=1" gives index 2 and enables closeByWeb, while a url starting
		// with "MBOX_WEBCLOSE=1" gives 0 and leaves it off.
		int webCloseFlag = url.indexOf("MBOX_WEBCLOSE=1");
		boolean webCloseEnabled = webCloseFlag > 0;
		int noLoadingFlag = url.indexOf("MBOX_NOLOADING=1");
		// Loading stays on unless "MBOX_NOLOADING=1" is found after index 0, following the same
		// index rule as the close flag.
		boolean loadingEnabled = noLoadingFlag <= 0;
		webFragment.setUrl(url);
		webFragment.setTitle(title);
		webFragment.setPlaceHolder(placeHolder);
		webFragment.showLoading = loadingEnabled;
		webFragment.closeByWeb = webCloseEnabled;
		// The title bar and share settings are touched only when they differ from the assumed
		// defaults, so visible-bar or no-share requests make no setter call.
		if (!showTitleBar) {
			webFragment.setTitleBarHidden(true);
		}
		if (showShare) {
			webFragment.setShareEnabled(true);
		}
		String fragmentName = "" + WebMallFragment.class.getName();
		// Each call gets its own tag by appending the post-incremented static counter. For
		// example, a counter of 3 gives the class name plus "3" and leaves the counter at 4, so
		// successive web pages do not share a tag.
		String fragmentTag = fragmentName + WebMallFragment.instanceCount++;
		// showAsPolicy takes priority over openInSubFragment when both are true.
		if (showAsPolicy) {
			FragmentControl.getInstance().showPolicyFragment(webFragment, fragmentTag);
		} else if (openInSubFragment) {
			FragmentControl.getInstance().showSubFragment(webFragment, fragmentTag);
		} else {
			// subPage and policyPage are cleared only on the main path. On the policy and sub
			// paths they keep whatever WebMallFragment starts with.
			webFragment.subPage = false;
			webFragment.policyPage = false;
			FragmentControl.getInstance().showMainFragment(webFragment, fragmentTag);
		}
	}

	public static void openWebFragment(String urlStr, String name, Boolean show, boolean showShare) {
		// Unlike openWebPageInternal, these openWebFragment variants reuse one tag, the class
		// name, for every page, never reload on resume, and read no MBOX_ flags from the url. The
		// title bar is hidden when show is false.
		WebMallFragment mallFragment = new WebMallFragment();
		mallFragment.reloadOnResume = false;
		mallFragment.policyPage = false;
		mallFragment.subPage = false;
		mallFragment.setUrl(urlStr);
		mallFragment.setTitleBarHidden(!show.booleanValue());
		mallFragment.setTitle(name);
		mallFragment.setShareEnabled(showShare);
		FragmentControl.getInstance().showMainFragment(mallFragment, mallFragment.getClass().getName());
	}

	/**
	 * Same as openWebFragment, plus webBackEnabled.
	 */
	public static void openWebFragmentFlag(String urlStr, String name, Boolean show, boolean showShare, boolean webBack) {
		WebMallFragment mallFragment = new WebMallFragment();
		mallFragment.reloadOnResume = false;
		mallFragment.policyPage = false;
		mallFragment.subPage = false;
		mallFragment.webBackEnabled = webBack;
		mallFragment.setUrl(urlStr);
		mallFragment.setTitleBarHidden(!show.booleanValue());
		mallFragment.setTitle(name);
		mallFragment.setShareEnabled(showShare);
		FragmentControl.getInstance().showMainFragment(mallFragment, mallFragment.getClass().getName());
	}

	/**
	 * Same as openWebFragment, plus withdrawEnabled and right-button text taken from tag.
	 */
	public static void openWebFragmentTitle(String urlStr, String name, Boolean show, boolean showShare, boolean withdraw, String tag) {
		WebMallFragment mallFragment = new WebMallFragment();
		mallFragment.reloadOnResume = false;
		mallFragment.policyPage = false;
		mallFragment.subPage = false;
		mallFragment.withdrawEnabled = withdraw;
		mallFragment.setUrl(urlStr);
		mallFragment.setTitleBarHidden(!show.booleanValue());
		mallFragment.setTitle(name);
		mallFragment.setRightButtonText(tag);
		mallFragment.setShareEnabled(showShare);
		FragmentControl.getInstance().showMainFragment(mallFragment, mallFragment.getClass().getName());
	}

	/**
	 * The fullest variant: it adds web-back, a transparent title bar and a dark status bar to the
	 * base openWebFragment settings.
	 */
	public static void openWebFragmentFull(String urlStr, String name, Boolean show, boolean showShare, boolean webBack, boolean transparentTitle, boolean statusBarDark) {
		WebMallFragment mallFragment = new WebMallFragment();
		mallFragment.reloadOnResume = false;
		mallFragment.policyPage = false;
		mallFragment.subPage = false;
		mallFragment.webBackEnabled = webBack;
		mallFragment.transparentTitle = transparentTitle;
		mallFragment.statusBarDark = statusBarDark;
		mallFragment.setUrl(urlStr);
		mallFragment.setTitleBarHidden(!show.booleanValue());
		mallFragment.setTitle(name);
		mallFragment.setShareEnabled(showShare);
		FragmentControl.getInstance().showMainFragment(mallFragment, mallFragment.getClass().getName());
	}

	public static void showBlacklist() {
		// Registered under the simple class name, unlike most pages here, which use the fully
		// qualified name; BackListFragment.newInstance supplies the fragment.
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof BackListFragment)) {
			return;
		}
		BackListFragment fragment = BackListFragment.newInstance();
		FragmentControl.getInstance().showMainFragment(fragment, BackListFragment.class.getSimpleName());
	}

	/**
	 * Settings are opened by the listener; nothing happens when it is null.
	 */
	public static void openSetting() {
		if (listener != null) {
			listener.openSetting();
		}
	}

	/**
	 * The song list, visibility and position are passed through unchanged.
	 */
	public static void playCoffeeSongs(List<CoffeeSongs> coffeeSongs, int visibility, int position) {
		if (listener != null) {
			listener.showSongs(coffeeSongs, visibility, position);
		}
	}

	/**
	 * The context and bundle are passed through unchanged for the listener to start the MV screen.
	 */
	public static void openMvActivity(Context context, Bundle extraInfo) {
		if (listener != null) {
			listener.openMvActivity(context, extraInfo);
		}
	}

	/**
	 * Has no top-fragment guard, so each call puts another viewer under the same simple-name tag.
	 */
	public static void showOverall(ArrayList<ShowOverallFragment.PhotoItem> photos, int index) {
		ShowOverallFragment fragment = new ShowOverallFragment();
		fragment.setPhotos(photos, index);
		FragmentControl.getInstance().showMainFragment(fragment, ShowOverallFragment.class.getSimpleName());
	}

	/**
	 * The listener parameter shadows the static field: it is given to the new fragment and leaves
	 * the shared CoffeeSongsView listener untouched.
	 */
	public static void showPhotoSelect(int count, ShowPhotoSelectFragment.OnSelectListener listener) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof ShowPhotoSelectFragment)) {
			return;
		}
		ShowPhotoSelectFragment fragment = new ShowPhotoSelectFragment();
		fragment.setMaxSelectCount(count);
		fragment.setOnSelectListener(listener);
		FragmentControl.getInstance().showMainFragmentAnimated(fragment, ShowPhotoSelectFragment.class.getSimpleName(), R.anim.show_from_bottom_glgift, R.anim.hide_to_bottom_glgift);
	}

	/**
	 * isLive is stored in isRecord and hideAll in isJumpMode. A new card slides up from the bottom
	 * unless a card is already on top.
	 */
	public static void showPersonCard(String targetId, String targetName, boolean isLive, boolean hideAll) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTRoomPersonCardFragment)) {
			return;
		}
		KWQTRoomPersonCardFragment fragment = new KWQTRoomPersonCardFragment();
		fragment.targetUid = targetId;
		fragment.targetName = targetName;
		fragment.isRecord = isLive;
		fragment.isJumpMode = hideAll;
		FragmentControl.getInstance().showMainFragmentAnimated(fragment, KWQTRoomPersonCardFragment.class.getName(), R.anim.packet_bottom_in, R.anim.packet_bottom_out);
	}

	public static void showPersonCardSimple(String targetId, String targetName, boolean record) {
		// Forwards record as isLive with jump mode off.
		showPersonCard(targetId, targetName, record, false);
	}

	/**
	 * Uses the same guard, tag and animation as showPersonCard and additionally sets isLiveFlag
	 * and isEnabledFlag; when changing one of these methods, keep the other matching.
	 */
	public static void showPersonCardFull(String targetId, String targetName, boolean record, boolean jumpMode, boolean liveFlag, boolean enabledFlag) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTRoomPersonCardFragment)) {
			return;
		}
		KWQTRoomPersonCardFragment fragment = new KWQTRoomPersonCardFragment();
		fragment.targetUid = targetId;
		fragment.targetName = targetName;
		fragment.isRecord = record;
		fragment.isJumpMode = jumpMode;
		fragment.isLiveFlag = liveFlag;
		fragment.isEnabledFlag = enabledFlag;
		FragmentControl.getInstance().showMainFragmentAnimated(fragment, KWQTRoomPersonCardFragment.class.getName(), R.anim.packet_bottom_in, R.anim.packet_bottom_out);
	}

	public static void showAnchorInfo(String anchorUid, int intentFlag) {
		// An instance that is registered but not on top is closed first, then a fresh one is shown
		// with the new uid and chat mode.
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTAnchorInfoFragment)) {
			return;
		}
		Fragment anchorInfoFragment = FragmentControl.getInstance().getFragmentByTag(KWQTAnchorInfoFragment.class.getName());
		if (anchorInfoFragment != null) {
			FragmentControl.getInstance().closeFragment(KWQTAnchorInfoFragment.class.getName());
		}
		KWQTAnchorInfoFragment fragment = new KWQTAnchorInfoFragment();
		fragment.anchorUid = anchorUid;
		fragment.chatMode = intentFlag;
		FragmentControl.getInstance().showMainFragment(fragment, KWQTAnchorInfoFragment.class.getName());
	}

	/**
	 * parentFlag is stored as currentType; a new fragment is built on each call unless one is on
	 * top.
	 */
	public static void showContribution(String targetUid, String parentFlag) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTContributionFragment)) {
			return;
		}
		KWQTContributionFragment contribution = new KWQTContributionFragment();
		contribution.currentType = parentFlag;
		contribution.targetUid = targetUid;
		FragmentControl.getInstance().showMainFragment(contribution, KWQTContributionFragment.class.getName());
	}

	public static void showPKTaskRules() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTPKTaskRulesFragment)) {
			return;
		}
		KWQTPKTaskRulesFragment fragment = new KWQTPKTaskRulesFragment();
		FragmentControl.getInstance().showMainFragment(fragment, KWQTPKTaskRulesFragment.class.getName());
	}

	/**
	 * The tab index, both tab ids and the PK mode flag are set before showing.
	 */
	public static void showPKContribution(boolean pkMode, int index, String first, String second) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTPKContributionFragment)) {
			return;
		}
		KWQTPKContributionFragment fragment = new KWQTPKContributionFragment();
		fragment.currentTab = index;
		fragment.firstTabId = first;
		fragment.secondTabId = second;
		fragment.isPkMode = pkMode;
		FragmentControl.getInstance().showMainFragment(fragment, KWQTPKContributionFragment.class.getName());
	}

	/**
	 * Uses the same close-then-recreate pattern as showAnchorInfo, so the list is always rebuilt
	 * rather than reused.
	 */
	public static void showMyFollowList() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTMyFollowListFragment)) {
			return;
		}
		Fragment followFragment = FragmentControl.getInstance().getFragmentByTag(KWQTMyFollowListFragment.class.getName());
		if (followFragment != null) {
			FragmentControl.getInstance().closeFragment(KWQTMyFollowListFragment.class.getName());
		}
		KWQTMyFollowListFragment fragment = new KWQTMyFollowListFragment();
		FragmentControl.getInstance().showMainFragment(fragment, KWQTMyFollowListFragment.class.getName());
	}

	/**
	 * Same close-then-recreate pattern as showMyFollowList.
	 */
	public static void showMyFansList() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTMyFansListFragment)) {
			return;
		}
		Fragment fansFragment = FragmentControl.getInstance().getFragmentByTag(KWQTMyFansListFragment.class.getName());
		if (fansFragment != null) {
			FragmentControl.getInstance().closeFragment(KWQTMyFansListFragment.class.getName());
		}
		KWQTMyFansListFragment fragment = new KWQTMyFansListFragment();
		FragmentControl.getInstance().showMainFragment(fragment, KWQTMyFansListFragment.class.getName());
	}

	/**
	 * targetId goes into roomId and record into isRecord; the page slides up from the bottom.
	 */
	public static void showRoomContribution(boolean record, String targetId, int roomType) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTRoomContributionFragment)) {
			return;
		}
		KWQTRoomContributionFragment fragment = new KWQTRoomContributionFragment();
		fragment.isRecord = record;
		fragment.roomId = targetId;
		fragment.roomType = roomType;
		FragmentControl.getInstance().showMainFragmentAnimated(fragment, KWQTRoomContributionFragment.class.getName(), R.anim.packet_bottom_in, R.anim.packet_bottom_out);
	}

	/**
	 * A new packet page slides up unless one is already on top.
	 */
	public static void showRoomPacket() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTRoomPacketFragment)) {
			return;
		}
		KWQTRoomPacketFragment fragment = new KWQTRoomPacketFragment();
		FragmentControl.getInstance().showMainFragmentAnimated(fragment, KWQTRoomPacketFragment.class.getName(), R.anim.packet_bottom_in, R.anim.packet_bottom_out);
	}

	/**
	 * The fragment keeps a reference to the given userPageInfo object.
	 */
	public static void showAnchorEditProfile(UserPageInfo userPageInfo) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTAnchorEditProfileFragment)) {
			return;
		}
		KWQTAnchorEditProfileFragment fragment = new KWQTAnchorEditProfileFragment();
		fragment.userPageInfo = userPageInfo;
		FragmentControl.getInstance().showMainFragment(fragment, KWQTAnchorEditProfileFragment.class.getName());
	}

	/**
	 * sendToServer is passed to the fragment unchanged, together with the starting text.
	 */
	public static void showEditDescription(String description, boolean sendToServer) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTEditDescriptionFragment)) {
			return;
		}
		KWQTEditDescriptionFragment fragment = new KWQTEditDescriptionFragment();
		fragment.description = description;
		fragment.sendToServer = sendToServer;
		FragmentControl.getInstance().showMainFragment(fragment, KWQTEditDescriptionFragment.class.getName());
	}

	/**
	 * Registered under the simple class name; receiveType is passed to the fragment unchanged.
	 */
	public static void showMyBill(String receiveType) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTMyBillFragment)) {
			return;
		}
		KWQTMyBillFragment fragment = new KWQTMyBillFragment();
		fragment.receiveType = receiveType;
		FragmentControl.getInstance().showMainFragment(fragment, KWQTMyBillFragment.class.getSimpleName());
	}

	/**
	 * Reuses a registered instance rather than creating a new one, and shows it under the fully
	 * qualified class name.
	 */
	public static void showCertificationNote() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof QTCertificationNoteFragment)) {
			return;
		}
		QTCertificationNoteFragment fragment = (QTCertificationNoteFragment) FragmentControl.getInstance().getFragmentByTag(QTCertificationNoteFragment.class.getName());
		if (fragment == null) {
			fragment = new QTCertificationNoteFragment();
		}
		FragmentControl.getInstance().showMainFragment(fragment, QTCertificationNoteFragment.class.getName());
	}

	/**
	 * Same reuse pattern as showCertificationNote. The given applyInfo is not passed to the
	 * fragment.
	 */
	public static void showCertification(QTApplyInfo applyInfo) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof QTCertificationFragment)) {
			return;
		}
		QTCertificationFragment fragment = (QTCertificationFragment) FragmentControl.getInstance().getFragmentByTag(QTCertificationFragment.class.getName());
		if (fragment == null) {
			fragment = new QTCertificationFragment();
		}
		FragmentControl.getInstance().showMainFragment(fragment, QTCertificationFragment.class.getName());
	}

	/**
	 * Same reuse pattern as showCertificationNote.
	 */
	public static void showBindPhone() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof QTBindPhoneFragment)) {
			return;
		}
		QTBindPhoneFragment fragment = (QTBindPhoneFragment) FragmentControl.getInstance().getFragmentByTag(QTBindPhoneFragment.class.getName());
		if (fragment == null) {
			fragment = new QTBindPhoneFragment();
		}
		FragmentControl.getInstance().showMainFragment(fragment, QTBindPhoneFragment.class.getName());
	}

	/**
	 * Creates a new hour-ranking page on each call unless one is on top.
	 */
	public static void showRoomHour() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTRoomHourFragment)) {
			return;
		}
		KWQTRoomHourFragment fragment = new KWQTRoomHourFragment();
		FragmentControl.getInstance().showMainFragment(fragment, KWQTRoomHourFragment.class.getName());
	}

	/**
	 * The roomId string is passed to setOnlineCount.
	 */
	public static void showRoomAudience(String roomId) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTRoomAudienceFragment)) {
			return;
		}
		KWQTRoomAudienceFragment fragment = new KWQTRoomAudienceFragment();
		fragment.setOnlineCount(roomId);
		FragmentControl.getInstance().showMainFragment(fragment, KWQTRoomAudienceFragment.class.getName());
	}

	/**
	 * Reuses a registered instance, like the certification pages.
	 */
	public static void showFollowPersonal() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KwqyFollowPersonalFragment)) {
			return;
		}
		KwqyFollowPersonalFragment fragment = (KwqyFollowPersonalFragment) FragmentControl.getInstance().getFragmentByTag(KwqyFollowPersonalFragment.class.getName());
		if (fragment == null) {
			fragment = new KwqyFollowPersonalFragment();
		}
		FragmentControl.getInstance().showMainFragment(fragment, KwqyFollowPersonalFragment.class.getName());
	}

	/**
	 * Creates a new page on each call unless one is on top; there is no teenager-mode check here.
	 */
	public static void showTeenagerMode() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KwqtTeenagerModeFragment)) {
			return;
		}
		KwqtTeenagerModeFragment fragment = new KwqtTeenagerModeFragment();
		FragmentControl.getInstance().showMainFragment(fragment, KwqtTeenagerModeFragment.class.getName());
	}

	/**
	 * Same pattern as showTeenagerMode.
	 */
	public static void showTeenagerPwd() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KwqtTeenagerPwdFragment)) {
			return;
		}
		KwqtTeenagerPwdFragment fragment = new KwqtTeenagerPwdFragment();
		FragmentControl.getInstance().showMainFragment(fragment, KwqtTeenagerPwdFragment.class.getName());
	}

	/**
	 * The four exchange pages share one pattern: a top-fragment guard, then a new instance under
	 * the fully qualified class name.
	 */
	public static void showExchangeReceive() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTExchangeReceiveFragment)) {
			return;
		}
		KWQTExchangeReceiveFragment fragment = new KWQTExchangeReceiveFragment();
		FragmentControl.getInstance().showMainFragment(fragment, KWQTExchangeReceiveFragment.class.getName());
	}

	public static void showExchangeNumber() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTExchangeNumberFragment)) {
			return;
		}
		KWQTExchangeNumberFragment fragment = new KWQTExchangeNumberFragment();
		FragmentControl.getInstance().showMainFragment(fragment, KWQTExchangeNumberFragment.class.getName());
	}

	/**
	 * The result string is set before the page is shown.
	 */
	public static void showExchangeSuccess(String exchangeResult) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTExchangeSuccessFragment)) {
			return;
		}
		KWQTExchangeSuccessFragment fragment = new KWQTExchangeSuccessFragment();
		fragment.setExchangeResult(exchangeResult);
		FragmentControl.getInstance().showMainFragment(fragment, KWQTExchangeSuccessFragment.class.getName());
	}

	public static void showExchangeList() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTExchangeListFragment)) {
			return;
		}
		KWQTExchangeListFragment fragment = new KWQTExchangeListFragment();
		FragmentControl.getInstance().showMainFragment(fragment, KWQTExchangeListFragment.class.getName());
	}

	/**
	 * Registered under the simple class name.
	 */
	public static void showMyCarList() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTMyCarListFragment)) {
			return;
		}
		KWQTMyCarListFragment fragment = new KWQTMyCarListFragment();
		FragmentControl.getInstance().showMainFragment(fragment, KWQTMyCarListFragment.class.getSimpleName());
	}

	/**
	 * position is stored as selectedGiftId, and the array reference is handed over as-is.
	 */
	public static void showGraffitiGift(int position, UserPageInfo[] userPageInfos) {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && (topFragment instanceof KWQTGraffitiGiftFragment)) {
			return;
		}
		KWQTGraffitiGiftFragment fragment = new KWQTGraffitiGiftFragment();
		fragment.userPageInfos = userPageInfos;
		fragment.selectedGiftId = position;
		FragmentControl.getInstance().showMainFragmentAnimated(fragment, KWQTGraffitiGiftFragment.class.getSimpleName(), R.anim.packet_bottom_in, R.anim.packet_bottom_out);
	}

	public static void showShareToFriend() {
		// Requires login. The page is shown only when no instance is registered, and it appears
		// without animation.
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			LiveDialogs.logout();
			return;
		}
		QTShareToFriendFragment fragment = (QTShareToFriendFragment) FragmentControl.getInstance().getFragmentByTag(QTShareToFriendFragment.class.getName());
		if (fragment == null) {
			fragment = new QTShareToFriendFragment();
			FragmentControl.getInstance().showMainFragment(fragment, fragment.getClass().getName());
		}
	}
}
