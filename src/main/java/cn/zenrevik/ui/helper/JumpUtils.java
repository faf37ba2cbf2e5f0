/*
 * Routes navigation requests to concrete screens. Most static methods check whether the requested
 * fragment is already on top of FragmentControl's stack; if it is not, they get an instance and
 * hand it to FragmentControl under a string tag. init connects the show module to these methods by
 * registering an anonymous CoffeeSongsView whose callbacks forward here, and it records which
 * fragment classes FragmentControl treats as live-room screens. One-key login runs through an
 * external SDK, whose two status callbacks pass a token to RoomManager, branch to registration, or
 * fall back to the password login screen. Starting a broadcast and opening MVActivity both pause
 * RoomManager's player first.
 */
package cn.zenrevik.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.blacklist.BlackListFragment;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.fragment.user.setting.KWQTLiveSettingFragment;
import cn.zenrevik.show.ui.popwindow.FirstPayPopupWindow;
import cn.zenrevik.show.ui.utils.CoffeeSongsView;
import cn.zenrevik.ui.livereord.LiveRecordFragment;
import cn.zenrevik.ui.livereord.QTLiveRecordEndFragment;
import cn.zenrevik.ui.livereord.QTLiveRecordErrFragment;
import cn.zenrevik.ui.main.KWQTAllRankMainFragment;
import cn.zenrevik.ui.main.KWQTHallMainFragment;
import cn.zenrevik.ui.main.showsearch.KWQTSearchFragment;
import cn.zenrevik.ui.popwindow.LoginPopupWindow;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.show.set.UserPwdNewFragment;
import cn.zenrevik.ui.show.song.AccompanimentSearchFragment;
import cn.zenrevik.ui.show.song.AnchorSongListFragment;
import cn.zenrevik.ui.user.login.LoginFragment;
import cn.zenrevik.ui.user.login.RegistFragment;
import cn.zenrevik.ui.user.login.UserFindPasswordFragment;
import cn.zenrevik.ui.user.myinfo.AnchorCenterFragment;
import cn.zenrevik.ui.user.myinfo.AnchorPlayTimeListFragment;
import cn.zenrevik.ui.user.myinfo.MyManageSingerFragment;
import cn.zenrevik.ui.user.myinfo.RoomManagerFragment;
import cn.zenrevik.ui.user.setting.AboutFragment;
import cn.zenrevik.ui.user.setting.ContactFragment;
import cn.zenrevik.ui.user.setting.GiftSettingFragment;
import cn.zenrevik.ui.user.setting.KWQTHelpAndFeedBackFragment;
import cn.zenrevik.ui.user.setting.KwjxLogFragment;
import cn.zenrevik.ui.user.setting.LiveRemindFragment;
import cn.zenrevik.ui.user.setting.RoomSettingFragment;
import cn.zenrevik.ui.user.setting.SettingFragment;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

import java.util.List;

/**
 * Every member is static, and apart from the listener field the class holds no state of its own;
 * screen state lives in FragmentControl and RoomManager.
 */
public class JumpUtils {
    private static final String TAG = "JumpUtils";
    /**
     * Adapter handed to the show module in init. Each navigation callback delegates to a static
     * method below, so changing those methods also changes what the show module triggers.
     */
    private static CoffeeSongsView listener = new CoffeeSongsView() {
        @Override
        public void openLogin(boolean isFromVisitor) {
            jumpToLogin(isFromVisitor);
        }

        @Override
        public void showLoginPopup(Context context, View view) {
            showPopWindow(context, view);
        }

        @Override
        public void openMvActivity(Context context, Bundle bundle) {
            startMvActivity(context, bundle);
        }

        @Override
        public void openBeautySetting() {
            jumpToLiveRecordFragment();
        }

        @Override
        public void openSetting() {
            jumpToSetting();
        }

        @Override
        public void startOneKeyLogin() {
            // Both user flags are reset to false before the SDK flow starts, so the callbacks of
            // this attempt start from a known state.
            RoomManager.getUserInfoMgr().setRegister(false);
            RoomManager.getUserInfoMgr().setOneKeyLogin(false);
            jumpToOneKeyLogin();
        }

        @Override
        public void openGiftSetting() {
            jumpToGiftSetting();
        }

        @Override
        public void returnToHall() {
            popToHallMain();
        }

        @Override
        public void showSongs(List<CoffeeSongs> songs, int index, int addSongSrcType) {

        }

        @Override
        public void refresh() {

        }

        @Override
        public void setStatus(int result) {

        }

        @Override
        public void showMessage(String playType) {

        }

        @Override
        public void setProgress(int showType) {

        }

        @Override
        public void setPosition(int songId) {

        }
    };

    /**
     * The show module reaches these methods only after this call registers the listener. It also
     * overwrites FragmentControl's static live-room class arrays, so calling it again just sets
     * the same values.
     */
    public static void init() {
        cn.zenrevik.show.ui.utils.JumpUtils.setListener(listener);
        FragmentControl.liveRoomClasses = new Class[]{QTLivePlayFragment.class};
        FragmentControl.subLiveRoomClasses = new Class[]{LiveRecordFragment.class};
    }

    /**
     * Opens the password login screen unless it is already on top. Any LoginFragment lower in the
     * stack is closed first, so the new one is the only login screen, and it then slides in from
     * the right. isFromVisitor only adds markVisitorLogin after the fragment is shown; the SDK
     * failure paths pass false.
     */
    public static void jumpToLogin(boolean isFromVisitor) {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof LoginFragment) {
            return;
        }
        FragmentControl.getInstance().closeFragment(LoginFragment.class.getName());

        Fragment loginFragment = LoginFragment.getInstance();
        FragmentControl.getInstance().showMainFragmentAnimated(loginFragment, LoginFragment.class.getName(), R.anim.slide_right_in, R.anim.slide_left_out);
        if (isFromVisitor) {
            FragmentControl.getInstance().markVisitorLogin();
        }
    }

    /**
     * A new popup is built on each call and centred over the given view.
     */
    public static void showPopWindow(Context context, View view) {
        new LoginPopupWindow(context).showAtCenter(view);
    }

    /**
     * Sets the SDK's auth page theme from MainActivity before opening the page, then waits on two
     * callbacks. The first reports whether the auth page opened, and the second reports the
     * outcome of the login on it. Both treat only code 1000 as success.
     */
    public static void jumpToOneKeyLogin() {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(OneKeyLoginUi.buildAuthUiConfig(MainActivity.getInstance()));
        // 打开免密登录
        OneKeyLoginManager.getInstance().openLoginAuth(true, 3, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                AppLogger.error(TAG, "JumpToOneKeyLogin: getOpenLoginAuthStatus-- code=" + code + " result: " + result);
                // Registration takes priority: on any non-1000 open status, shouldJumpToRegist
                // sends the user to RegistFragment with no toast. Otherwise the error toast
                // appears only when shouldShowLoginError allows it, but the fall back to
                // LoginFragment happens either way. A 1000 status does nothing here, because the
                // login result arrives in the second listener.
                if (code != 1000 && RoomManager.getUserInfoMgr().shouldJumpToRegist()) {
                    jumpToRegist();
                } else if (code != 1000) {
                    if (RoomManager.getUserInfoMgr().shouldShowLoginError()) {
                        // Codes 1001, 1006, 1007 and 1020 show a toast asking the user to turn off
                        // Wi-Fi and retry on mobile data. Any other code shows the generic failure
                        // text with the code and SDK message appended; for example, code 1002 with
                        // result "x" shows 一键登录失败[错误码代码1002] x.
                        if (code == 1001 || code == 1006 || code == 1007 || code == 1020) {
                            ToastUtils.show("请关闭wifi，移动数据下重试");
                        } else {
                            ToastUtils.show("一键登录失败" + "[错误码代码" + code + "] " + result);
                        }
                    }
                    jumpToLogin(false);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // On success the result string is the token passed to loginWithToken, so the log
                // omits it and includes it only for failures.
                AppLogger.error(TAG, "JumpToOneKeyLogin: getOneKeyLoginStatus-- code=" + code + (code == 1000 ? "" : " result: " + result));
                if (code == 1000) {
                    RoomManager.getWxLogin().loginWithToken(result);
                } else if (code != 1011) {
                    if (code == 1001 || code == 1006 || code == 1007 || code == 1020) {
                        ToastUtils.show("请关闭wifi，移动数据下重试");
                    } else {
                        ToastUtils.show("一键登录失败" + "[错误码代码" + code + "] " + result);
                    }
                    jumpToLogin(false);
                }
            }
        });
    }

    /**
     * A new popup is created on each call and anchored to the view through showPopup.
     */
    public static void showShowPopWindow(Context context, View view) {
        new FirstPayPopupWindow(context).showPopup(view);
    }

    /**
     * Registration branch of one-key login. It does nothing if RegistFragment is already on top;
     * otherwise it shows the fragment under the literal tag RegistFragment.
     */
    public static void jumpToRegist() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof RegistFragment) {
            return;
        }
        RegistFragment registFragment = RegistFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(registFragment, "RegistFragment");
    }

    /**
     * Unlike the other jumps, this looks the hall up by tag anywhere FragmentControl can find it,
     * not just on top, so an existing hall is not added again. It is shown as the main-flag type.
     * The simple-name tag must match the one popToHallMain uses.
     */
    public static void jumpToShowMainFragment() {
        AppLogger.info(TAG, "JumpToShowMainFragment");
        Fragment fragment = FragmentControl.getInstance().getFragmentByTag(KWQTHallMainFragment.class.getSimpleName());
        if (fragment instanceof KWQTHallMainFragment) {
            return;
        }

        fragment = new KWQTHallMainFragment();
        FragmentControl.getInstance().showFragment(fragment, KWQTHallMainFragment.class.getSimpleName(),
                FragmentControl.FragmentType.Type_Main_Flag, 0, 0);
    }

    /**
     * Reuses an existing UserFindPasswordFragment found under its full class name before creating
     * a new one. Lookup and show use the same tag, so a later call finds the instance registered
     * here.
     */
    public static void jumpToFindPassword() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof UserFindPasswordFragment) {
            return;
        }
        fragment = FragmentControl.getInstance().getFragmentByTag(UserFindPasswordFragment.class.getName());
        if (fragment == null) {
            fragment = new UserFindPasswordFragment();
        }
        FragmentControl.getInstance().showMainFragment(fragment, UserFindPasswordFragment.class.getName());
    }

    /**
     * Pattern shared by the jumps below: return early when the target is already the top fragment,
     * so repeated taps do not stack duplicates, else get it via getInstance and show it as a main
     * fragment. Tags vary between literal strings, simple names and full class names, so any
     * lookup by tag must use exactly the one passed here.
     */
    public static void jumpToRoomManager() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof RoomManagerFragment) {
            return;
        }
        RoomManagerFragment roomManagerFragment = RoomManagerFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(roomManagerFragment, "RoomManagerFragment");
    }

    public static void jumpToBlackList() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof BlackListFragment) {
            return;
        }
        BlackListFragment fans = BlackListFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(fans, "BlackListFragment");
    }

    public static void jumpToRoomSetting() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof RoomSettingFragment) {
            return;
        }
        RoomSettingFragment fans = RoomSettingFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(fans, "RoomSettingFragment");
    }

    public static void jumpToMyManageSinger() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof MyManageSingerFragment) {
            return;
        }
        MyManageSingerFragment msf = MyManageSingerFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(msf, "MyManageSingerFragment");
    }

    public static void jumpToLiveSetting() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof KWQTLiveSettingFragment) {
            return;
        }
        KWQTLiveSettingFragment liveSettingFragment = KWQTLiveSettingFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(liveSettingFragment, "KWQTLiveSettingFragment");
    }

    /**
     * Slides the broadcast screen up from the bottom without the top-fragment check the other
     * jumps use. jumpToLiveRecord does the gating before calling it.
     */
    private static void startLiveRecord() {
        LiveRecordFragment flrf = LiveRecordFragment.newInstance();
        FragmentControl.getInstance().showMainFragmentAnimated(flrf, LiveRecordFragment.class.getSimpleName(), R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * Gates run in order: online status, network availability, navigation block, then Wi-Fi. The
     * block is checked after the first two, so the offline dialog and the no-network toast can
     * still appear while navigation is blocked.
     */
    public static void jumpToLiveRecord() {
        if (!RoomManager.getUserInfoMgr().isOnline()) {
            CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
            dialog.getTitleView().setVisibility(View.GONE);
            dialog.setMessage("如需开播，请将神秘人身份修改为在线状态~");
            dialog.setCancelButton("取消", null);
            // The OK button only requests the status change and does not go on to broadcasting;
            // the user must call this again once online.
            dialog.setOkButton("改为在线", v -> RoomManager.getQTUserInfoMgr().setOnlineStatus("0"));
            dialog.show();
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(R.string.network_no_available);
            return;
        }
        if (FragmentControl.getInstance().isNavigationBlocked()) return;
        // Playback is paused before the Wi-Fi dialog, so it stays paused even if the user cancels
        // the mobile-data warning.
        RoomManager.getPlayerMgr().pausePlay();
        if (!NetworkStateUtil.isWifi()) {
            CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
            dialog.setMessage("请注意，您正在使用2G/3G/4G网络，可能会产生额外流量消费，建议您在Wi-Fi下直播。");
            dialog.setCancelButton("取消", null);
            // On a non-Wi-Fi network, the only way startLiveRecord runs is through this Continue
            // button.
            dialog.setOkButton("继续", v -> startLiveRecord());
            dialog.show();
        } else {
            startLiveRecord();
        }
    }

    /**
     * Shows the end-of-broadcast screen only if none is registered under its full class name. If
     * one already exists, liveStats is dropped and the existing screen is left unchanged.
     * setRecordInfo runs before the fragment is shown, and the tag passed equals the lookup tag.
     */
    public static void jumpToLiveRecordEnd(LiveStats liveStats) {
        if (FragmentControl.getInstance().isNavigationBlocked()) return;
        QTLiveRecordEndFragment fragment = (QTLiveRecordEndFragment) FragmentControl.getInstance().getFragmentByTag(QTLiveRecordEndFragment.class.getName());
        if (fragment == null) {
            fragment = new QTLiveRecordEndFragment();
            fragment.setRecordInfo(liveStats);
            FragmentControl.getInstance().showMainFragmentAnimated(fragment, fragment.getClass().getName(), R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Same find-or-create by full class name as jumpToLiveRecordEnd, but shown without animation
     * and with no data passed in.
     */
    public static void jumpToLiveRecordErr() {
        if (FragmentControl.getInstance().isNavigationBlocked()) return;
        QTLiveRecordErrFragment fragment = (QTLiveRecordErrFragment) FragmentControl.getInstance().getFragmentByTag(QTLiveRecordErrFragment.class.getName());
        if (fragment == null) {
            fragment = new QTLiveRecordErrFragment();
            FragmentControl.getInstance().showMainFragment(fragment, fragment.getClass().getName());
        }
    }

    public static void jumpToKwqtSearch() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof KWQTSearchFragment) {
            return;
        }
        KWQTSearchFragment searchFragmentNew = KWQTSearchFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(searchFragmentNew, "KWQTSearchFragment");
    }

    public static void jumpToUserPwd() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof UserPwdNewFragment) {
            return;
        }
        UserPwdNewFragment userPwdFragment = UserPwdNewFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(userPwdFragment, UserPwdNewFragment.class.getSimpleName());
    }

    /**
     * Reached from the show module's openSetting callback and shown under the literal tag
     * SettingFragment.
     */
    public static void jumpToSetting() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof SettingFragment) {
            return;
        }
        SettingFragment settingsFragment = SettingFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(settingsFragment, "SettingFragment");
    }

    public static void jumpToContact() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof ContactFragment) {
            return;
        }
        ContactFragment contactFragment = ContactFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(contactFragment, "ContactFragment");
    }

    /**
     * Tagged with the simple class name, as jumpToLiveRemind is.
     */
    public static void jumpToAbout() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof AboutFragment) {
            return;
        }
        AboutFragment aboutFragment = AboutFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(aboutFragment, AboutFragment.class.getSimpleName());
    }

    public static void jumpToLiveRemind() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof LiveRemindFragment) {
            return;
        }
        LiveRemindFragment liveRemindFragment = LiveRemindFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(liveRemindFragment, LiveRemindFragment.class.getSimpleName());
    }

    /**
     * The player is paused first, so playback stops even when no context is available and the
     * method returns without starting anything. A null context falls back to MainActivity's
     * instance, and the bundle's entries are added to the intent extras for MVActivity.
     */
    public static void startMvActivity(Context context, Bundle bundle) {
        RoomManager.getPlayerMgr().pausePlay();
        Context contextMain = MainActivity.getInstance();
        context = context == null ? contextMain : context;
        if (context == null) return;
        Intent intent = new Intent(context, MVActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same steps as startMvActivity except setFlags, which replaces the intent's flags with the
     * given value rather than adding to them; for example, passing 0 leaves the intent with no
     * flags.
     */
    public static void startMvActivityWithFlags(Context context, Bundle bundle, int flags) {
        RoomManager.getPlayerMgr().pausePlay();
        Context contextMain = MainActivity.getInstance();
        context = context == null ? contextMain : context;
        if (context == null) return;
        Intent intent = new Intent(context, MVActivity.class);
        intent.setFlags(flags);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Tagged with the simple class name; a later lookup by tag must use the same form.
     */
    public static void jumpToAccompanimentSearch() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof AccompanimentSearchFragment) {
            return;
        }
        AccompanimentSearchFragment searchFragment = AccompanimentSearchFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(searchFragment, AccompanimentSearchFragment.class.getSimpleName());
    }

    /**
     * Reached from the show module's openBeautySetting. It sets beauty mode on a new
     * LiveRecordFragment before showing it. It skips the online, network and Wi-Fi checks of
     * jumpToLiveRecord and does not use the slide-up animation, but it shares startLiveRecord's
     * simple-name tag.
     */
    public static void jumpToLiveRecordFragment() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof LiveRecordFragment) {
            return;
        }
        fragment = LiveRecordFragment.newInstance();
        ((LiveRecordFragment) fragment).setBeautyMode(true);
        FragmentControl.getInstance().showMainFragment(fragment, LiveRecordFragment.class.getSimpleName());
    }

    /**
     * Reached from the show module's openGiftSetting and tagged with the full class name.
     */
    public static void jumpToGiftSetting() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof GiftSettingFragment) {
            return;
        }
        Fragment giftSettingFragment = GiftSettingFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(giftSettingFragment, GiftSettingFragment.class.getName());
    }

    /**
     * Passes the same simple-name tag that jumpToShowMainFragment registers the hall under; the
     * two must stay identical for this lookup to target the hall.
     */
    public static void popToHallMain() {
        FragmentControl.getInstance().showFragmentAbove(KWQTHallMainFragment.class.getSimpleName());
    }

    /**
     * showType only reaches a newly created fragment. If the rank screen is already on top the
     * call returns, and that screen keeps its own showType.
     */
    public static void jumpToAllRank(int showType) {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof KWQTAllRankMainFragment) {
            return;
        }
        KWQTAllRankMainFragment kwqtAllRankMainFragment = KWQTAllRankMainFragment.newInstance(showType);
        FragmentControl.getInstance().showMainFragment(kwqtAllRankMainFragment, KWQTAllRankMainFragment.class.getName());
    }

    /**
     * Tagged with the simple class name, while the anchor screens that follow use full class
     * names.
     */
    public static void jumpToAnchorSongList() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof AnchorSongListFragment) {
            return;
        }
        AnchorSongListFragment anchorSongListFragment = AnchorSongListFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(anchorSongListFragment, AnchorSongListFragment.class.getSimpleName());
    }

    /**
     * Tagged with the full class name; any lookup of this screen by tag needs that form.
     */
    public static void jumpToAnchorCenter() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof AnchorCenterFragment) {
            return;
        }
        AnchorCenterFragment anchorCenterFragment = AnchorCenterFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(anchorCenterFragment, AnchorCenterFragment.class.getName());
    }

    /**
     * Same top-check then show pattern, tagged with the full class name.
     */
    public static void jumpToAnchorPlayTimeList() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof AnchorPlayTimeListFragment) {
            return;
        }
        AnchorPlayTimeListFragment anchorPlayTimeListFragment = AnchorPlayTimeListFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(anchorPlayTimeListFragment, AnchorPlayTimeListFragment.class.getName());
    }

    /**
     * Shown under the literal tag KwjxLogFragment rather than a name taken from the class.
     */
    public static void jumpToKwjxLog() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof KwjxLogFragment) {
            return;
        }
        KwjxLogFragment kwjxLogFragment = KwjxLogFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(kwjxLogFragment, "KwjxLogFragment");
    }

    /**
     * Same top-check then show pattern; the tag is the full class name.
     */
    public static void jumpToHelpAndFeedBack() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof KWQTHelpAndFeedBackFragment) {
            return;
        }
        KWQTHelpAndFeedBackFragment kwqtHelpAndFeedBackFragment = KWQTHelpAndFeedBackFragment.getInstance();
        FragmentControl.getInstance().showMainFragment(kwqtHelpAndFeedBackFragment, KWQTHelpAndFeedBackFragment.class.getName());
    }
}
