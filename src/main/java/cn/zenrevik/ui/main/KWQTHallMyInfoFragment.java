/*
 * Shows the signed-in user's profile tab: avatar, name, gender and level icons, follow and fan
 * counts, balances, VIP, badges and vehicle, plus entries that open other screens.
 * createContentView binds the views, sets the login-dependent layout and draws from the cached
 * LoginInfo. For a logged-in user, refreshLoginState then asks RoomManager for fresh data, and the
 * answer comes back through the observers attached in onCreate, which redraw through switchLoginUi
 * and refreshUserInfo. An avatar change runs changeUserImage, the picker dialog, a camera or
 * gallery intent, userPicObserver, checkUploadImage, onUploadImage, updateUserPic and finally
 * onModifyUserInfo. Each step reads and writes the shared fields headPicUrl, picPath and picType.
 */
package cn.zenrevik.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.ImageUrls;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.badge.BadgeText;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.UriUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.ImageAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.user.photo.PhotoPreviewDialog;
import cn.zenrevik.show.ui.utils.IntentChecker;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.ConfirmDialog;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick handles every clickable view, so each view registered with this listener needs a
 * matching id branch in onClick.
 */
public class KWQTHallMyInfoFragment extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = "KWQTHallMyInfoFragment";
    /**
     * The avatar URL shown on screen. It is empty while logged out. refreshUserInfo fills it from
     * LoginInfo only when it is empty, so a URL set by onUploadImage or onLoginInfoResult is kept
     * until one of them replaces it.
     */
    private String headPicUrl = "";
    private SimpleDraweeView userImage;
    private TextView userName;
    private SimpleDraweeView sexImage;
    private SimpleDraweeView levelOneImage;
    private SimpleDraweeView levelTwoImage;
    private View followView;
    private View fansView;
    private View hallManagerView;
    private TextView followText;
    private TextView fansText;
    private TextView managerText;
    private TextView iconCountText;
    private TextView giftCountText;
    private ImageView payIcon;
    private TextView depositText;
    private View gongxianView;
    private View managerView;
    private View liveView;
    private View accountView;
    private View pageView;
    private View helpView;
    private View settingView;
    private View dividerView;
    private View bottomTwoView;
    private View middleTopView;
    private ImageView unLoginButton;
    private View userLevelView;
    private View giftView;
    private View userEditView;
    private ImageView authorIcon;
    private View shoppingView;
    private View coreView;//作者与主播中心
    private View carLinView;//座驾管理
    private View onlineLayout;
    private ImageView onlineTypeIcon;
    private SimpleDraweeView carImage;
    private SimpleDraweeView vipImage;
    private View mallView;//商城
    private TextView carName;
    private TextView badgeText;
    /**
     * Taken from MainActivity.getCurrentActivity() in bindViews rather than from getActivity().
     * The camera and gallery intents are started from it, so their results go to that activity and
     * not to this fragment.
     */
    private FragmentActivity activity;
    private View familyView;
    private View sharePacketView;//分享礼包
    private View sharePacketRedView;
    /**
     * Passed to activity.startActivityForResult, so the result arrives in the activity's handler
     * with this code.
     */
    public static final int REQUEST_IMAGE = 100; // 选择头像图片的请求码
    /**
     * Reused for every modifyUserInfo call and cleared before each use, so keys from an earlier
     * request never carry over.
     */
    private HashMap<String, String> params;
    /**
     * Holds the type string given to changeUserImage ("1" for the avatar tap). Each launched
     * intent copies it into MainActivity.sPicMode.
     */
    private String picPath = "";
    /**
     * The type reported by the last successful upload. onModifyUserInfo reloads the avatar only
     * when this equals "1".
     */
    private String picType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observers stay attached for the whole fragment lifetime and are detached in
        // onDestroy. The two lists must stay in step, or the manager keeps delivering callbacks to
        // a destroyed fragment.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, qtUserInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_USERPIC, userPicObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, qtUserInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_USERPIC, userPicObserver);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Builds the content with no data arguments and passes it to the base class to display.
        View mView = createContentView(getLayoutInflater(), null, null);
        showContent(mView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object t, List datas) {
        // bindViews has to run first because every later call dereferences the bound fields.
        // switchLoginUi runs before refreshUserInfo so visibility is set before content is filled,
        // and refreshLoginState runs last to start a server refresh whose result redraws the page
        // again.
        View mTabView = inflater.inflate(R.layout.kwqt_hall_my_fragment, null);
        bindViews(mTabView);
        bindListeners();
        updateShoppingVisibility();
        updateSharePacketVisibility();
        switchLoginUi();
        refreshUserInfo();
        refreshLoginState();
        return mTabView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the tab becomes visible; the log line is written in both cases.
        if (isVisibleToUser) {
            refreshLoginState();
        }
        AppLogger.info(LOG_TAG, "setUserVisibleHint --> isVisibleToUser: " + isVisibleToUser);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        AppLogger.info(LOG_TAG, "Resume --> ");
        refreshLoginState();
    }

    /**
     * 刷新登录状态
     */
    private void refreshLoginState() {
        // For a logged-in user the redraw is left to the onLoginInfoResult callback that follows
        // this refresh. A logged-out user has nothing to fetch, so the else branch redraws right
        // away.
        if (RoomManager.getUserInfoMgr().isLogin()) {
            RoomManager.getUserInfoMgr().refreshUserInfo();
            // The red-dot check runs only when the same flag that shows the share packet entry is
            // on, so no result is requested for a hidden entry.
            if (AppConfig.showShareReward) {
                // Share packets are only checked when the share packet entry is enabled.
                RoomManager.getQTUserInfoMgr().checkSharePackets();
            }
        } else {
            switchLoginUi();
            refreshUserInfo();
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();

    }

    private void bindViews(View mTabView) {
        // Most views are kept in fields for later redraws. The teenager and family entries get
        // their listener here without a field, because nothing else changes them.
        userImage = mTabView.findViewById(R.id.hall_my_user_image);
        userName = mTabView.findViewById(R.id.hall_my_user_name);
        sexImage = mTabView.findViewById(R.id.hall_my_user_sex);
        levelOneImage = mTabView.findViewById(R.id.hall_my_user_level_one);
        levelTwoImage = mTabView.findViewById(R.id.hall_my_user_level_two);
        followView = mTabView.findViewById(R.id.hall_my_follow_lin);
        fansView = mTabView.findViewById(R.id.hall_my_fans_lin);
        hallManagerView = mTabView.findViewById(R.id.hall_my_manager_lin);
        followText = mTabView.findViewById(R.id.hall_my_follow_text);
        fansText = mTabView.findViewById(R.id.hall_my_fans_text);
        managerText = mTabView.findViewById(R.id.hall_my_manager_text);
        iconCountText = mTabView.findViewById(R.id.hall_my_icon_count);
        giftCountText = mTabView.findViewById(R.id.hall_my_gift_count);
        depositText = mTabView.findViewById(R.id.hall_my_deposit);
        payIcon = mTabView.findViewById(R.id.hall_my_icon_pay);
        gongxianView = mTabView.findViewById(R.id.qt_hall_my_gongxian_lin);
        managerView = mTabView.findViewById(R.id.qt_hall_my_manager_lin);
        liveView = mTabView.findViewById(R.id.qt_hall_my_live_lin);
        accountView = mTabView.findViewById(R.id.qt_hall_my_account_lin);
        pageView = mTabView.findViewById(R.id.qt_hall_my_page_lin);
        helpView = mTabView.findViewById(R.id.qt_hall_my_help_lin);
        settingView = mTabView.findViewById(R.id.qt_hall_my_setting_lin);
        dividerView = mTabView.findViewById(R.id.hall_my_line);
        bottomTwoView = mTabView.findViewById(R.id.hall_my_bottom_two_lin);
        middleTopView = mTabView.findViewById(R.id.hall_my_middle_rel_top);
        unLoginButton = mTabView.findViewById(R.id.hall_my_un_login_button);
        userLevelView = mTabView.findViewById(R.id.hall_my_user_level_lin);
        giftView = mTabView.findViewById(R.id.hall_my_gift_lin);
        userEditView = mTabView.findViewById(R.id.hall_my_user_edit);
        authorIcon = mTabView.findViewById(R.id.hall_my_user_author);
        shoppingView = mTabView.findViewById(R.id.ll_myinfo_shopping);
        coreView = mTabView.findViewById(R.id.qt_hall_my_core_lin);
        carLinView = mTabView.findViewById(R.id.qt_hall_my_car_lin);
        onlineLayout = mTabView.findViewById(R.id.ll_my_online_layout);
        onlineTypeIcon = mTabView.findViewById(R.id.iv_online_type);
        carImage = mTabView.findViewById(R.id.sv_my_car_image);
        mallView = mTabView.findViewById(R.id.qt_hall_my_mall_lin);
        carName = mTabView.findViewById(R.id.tv_my_car_name);
        familyView = mTabView.findViewById(R.id.ll_myinfo_faminly);
        sharePacketView = mTabView.findViewById(R.id.ll_my_share_packet_layout);
        sharePacketRedView = mTabView.findViewById(R.id.ll_my_share_packet_red_layout);
        mTabView.findViewById(R.id.qt_hall_my_teenager).setOnClickListener(this);
        mTabView.findViewById(R.id.qt_hall_my_core_lin).setOnClickListener(this);
        mTabView.findViewById(R.id.qt_hall_my_car_lin).setOnClickListener(this);
        mTabView.findViewById(R.id.iv_online_type).setOnClickListener(this);
        mTabView.findViewById(R.id.qt_hall_my_mall_lin).setOnClickListener(this);
        mTabView.findViewById(R.id.qt_hall_my_family_lin).setOnClickListener(this);
        mTabView.findViewById(R.id.ll_my_share_packet_layout).setOnClickListener(this);
        // Read at bind time. Later calls to showPicUpdateEntrance and the image listeners depend
        // on it being set here.
        activity=MainActivity.getCurrentActivity();
        vipImage = mTabView.findViewById(R.id.qt_personal_page_vip_img);
        badgeText = mTabView.findViewById(R.id.audience_brage_img);
    }

    private void bindListeners() {
        userImage.setOnClickListener(this);
        followView.setOnClickListener(this);
        fansView.setOnClickListener(this);
        hallManagerView.setOnClickListener(this);
        payIcon.setOnClickListener(this);
        gongxianView.setOnClickListener(this);
        managerView.setOnClickListener(this);
        liveView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        pageView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        depositText.setOnClickListener(this);
        unLoginButton.setOnClickListener(this);
        userEditView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Follow, fans, recharge, contribution and bill entries do nothing while logged out.
        // Manager, room setting, live setting, help, setting, teenager, centre, car, mall, family
        // and share entries open whatever the login state is.
        if (id == R.id.hall_my_follow_lin) {//我的关注
            if (RoomManager.getUserInfoMgr().isLogin()) {
                JumpUtils.showMyFollowList();
            }
        } else if (id == R.id.hall_my_un_login_button) {//点击登录
            cn.zenrevik.ui.helper.JumpUtils.jumpToLogin(false);
        } else if (id == R.id.hall_my_fans_lin) {//我的粉丝
            if (RoomManager.getUserInfoMgr().isLogin()) {
                JumpUtils.showMyFansList();
            }
        } else if (id == R.id.hall_my_user_image) {//点击头像弹出图片选择
            // "1" marks an avatar change. It flows through picPath into MainActivity.sPicMode and
            // is later compared against the upload type.
            changeUserImage("1");
        } else if (id == R.id.hall_my_manager_lin) {//我的房管
            cn.zenrevik.ui.helper.JumpUtils.jumpToMyManageSinger();
        } else if (id == R.id.hall_my_icon_pay) {//充值
            if (RoomManager.getUserInfoMgr().isLogin()) {
                JumpUtils.showPayDetail(0);
            }
        } else if (id == R.id.qt_hall_my_gongxian_lin) {//我的贡献
            if (RoomManager.getUserInfoMgr().isLogin()) {
                LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (loginInfo != null) {
                    JumpUtils.showContribution(loginInfo.getId(), "5");
                }
            }
        } else if (id == R.id.hall_my_deposit) {//提现或兑换
            // Status "2" opens withdrawal and any other status opens exchange. This matches the
            // label that switchLoginUi writes on the same text view.
            if (isWithdrawable()) {
                JumpUtils.showExchangeReceive();
            } else {
                JumpUtils.showExchangeNumber();
            }
        } else if (id == R.id.qt_hall_my_manager_lin) {//房间管理
            cn.zenrevik.ui.helper.JumpUtils.jumpToRoomSetting();
        } else if (id == R.id.qt_hall_my_live_lin) {//直播设置
            cn.zenrevik.ui.helper.JumpUtils.jumpToLiveSetting();
        } else if (id == R.id.qt_hall_my_account_lin) {//账户明细
            if (RoomManager.getUserInfoMgr().isLogin()) {
                LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (loginInfo != null) {
                    JumpUtils.showMyBill(loginInfo.getStatus());
                }
            }
        } else if (id == R.id.qt_hall_my_page_lin) {//用户主页
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (loginInfo != null) {
                String userId = loginInfo.getId();
                if (!TextUtils.isEmpty(userId)) {
                    JumpUtils.showAnchorInfo(userId, 2);
                }
            }
        } else if (id == R.id.qt_hall_my_help_lin) {//帮助与反馈
            cn.zenrevik.ui.helper.JumpUtils.jumpToHelpAndFeedBack();
        } else if (id == R.id.qt_hall_my_setting_lin) {//设置
            JumpUtils.openSetting();
        } else if (id == R.id.hall_my_user_edit) {//编辑资料
            // The builder returns null when logged out or without LoginInfo, so the tap is then
            // ignored.
            UserPageInfo info = buildUserPageInfo();
            if (info != null) {
                JumpUtils.showAnchorEditProfile(info);
            }
        } else if (id == R.id.qt_hall_my_teenager) {//青少年模式
            JumpUtils.showTeenagerMode();
        } else if (id == R.id.qt_hall_my_core_lin) {//作者与主播中心
            cn.zenrevik.ui.helper.JumpUtils.jumpToAnchorCenter();
        } else if (id == R.id.qt_hall_my_car_lin) {//座驾管理
            JumpUtils.showMyCarList();
        } else if (id == R.id.iv_online_type) {//在线状态
            // Sends "1" when the manager currently reports online and "0" otherwise. The icon
            // changes only later, in onOnlineStatusSet, after the manager reports success.
            RoomManager.getQTUserInfoMgr().setOnlineStatus(RoomManager.getUserInfoMgr().isOnline() ? "1" : "0");
        } else if (id == R.id.qt_hall_my_mall_lin) {// 商城
            JumpUtils.openMall();
        } else if (id == R.id.qt_hall_my_family_lin) {//我的家族
            // The family page URL is built with the current status bar height measured from this
            // fragment's context.
            JumpUtils.openWebFragmentFull(
                    LiveUrls.buildMyFamilyUrl(DisplayUtils.getStatusBarHeight(getContext())), "我的家族", false, false,
                    true, true, true);
        } else if (id == R.id.ll_my_share_packet_layout) {//分享礼包
            JumpUtils.openWebFragment(LiveUrls.buildInvitePrizeUrl(), "邀请有礼", true, false);
        }
    }


    /**
     * 更换用户头像
     */
    private void changeUserImage(String type) {
        // Checks run in a fixed order: network, login flag, LoginInfo with non-empty sid and id,
        // then permissions. Each failure shows a toast or dialog and returns, and only a full pass
        // stores the type and opens the picker.
        AppLogger.info(LOG_TAG, "replaceImagetype:" + type);
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("没有联网，暂时不能更换图片哦!");
            return;
        }
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            ToastUtils.show("用户未登录,不能更换图片");
            return;
        }
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.getSid()) || TextUtils.isEmpty(loginInfo.getId())) {
            ToastUtils.show("用户未登录,不能更换图片");
            return;
        }
        // Request code 5 is also used in requestStoragePermission. When permission is missing the
        // method returns after showing the explanation, so the picker opens only on a later tap
        // once permission is granted.
        if (!PermissionUtils.checkPermissions(getActivity(), PermissionGroups.storageAndCamera(), 5)) {
            final ConfirmDialog dialog = new ConfirmDialog(MainActivity.getCurrentActivity());
            dialog.setMessage(MainActivity.getCurrentActivity().getResources().getString(R.string.app_name_cn) + "需要获取「存储」、「相机」权限，以保证正常使用头像修改功能");
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    requestStoragePermission();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showPermissionDeniedDialog();
                }
            });
            dialog.show();
            return;
        }
        picPath = type;
        showPicUpdateEntrance();
    }

    /**
     * 存储权限未开启时的处理
     */
    private void requestStoragePermission() {
        // Skips the request while another permission request is in progress, so system prompts do
        // not stack.
        if (!PermissionUtils.isRequesting()) {
            PermissionUtils.requestPermissions(this, PermissionGroups.storageAndCamera(), 5, "请在权限设置中，开启存储、相机权限后，重新点击头像修改功能");
        }
    }

    private void showPermissionDeniedDialog() {
        // OK opens the system settings page for this package and then cancels the dialog. The
        // close button is hidden and back dismisses it.
        final CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.kwjx_permission_alert_title);
        dialog.setMessage(R.string.kwqt_per_fail_headpic);
        dialog.setCancelButton("我知道了", null);
        dialog.setOkButton("去设置", new View.OnClickListener() {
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

    /**
     * Kept as a field so the camera and gallery listeners can dismiss it after launching their
     * intent.
     */
    private CommonDialog pickerDialog = null;

    /**
     * 头像修改入口
     */
    private void showPicUpdateEntrance() {
        AppLogger.info(LOG_TAG, "showPicUpdateEntrance!");
        // The items and listeners arrays are matched by index: the photo label goes with
        // imageCaptureListener and the album label with galleryListener. Reordering one array
        // without the other swaps the actions.
        pickerDialog = new CommonDialog(activity);
        pickerDialog.setTitleBarVisibility(View.GONE);
        String[] items = new String[]{activity.getString(R.string.alert_take_photo), activity.getString(R.string.alert_photo_album)};
        View.OnClickListener[] listeners = new View.OnClickListener[]{imageCaptureListener, galleryListener};
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setItemsWithListeners(items, listeners);
        pickerDialog.show();
    }

    /**
     * 构建UserPageInfo
     */
    private UserPageInfo buildUserPageInfo() {
        // Copies the editable profile fields from LoginInfo and returns null unless logged in with
        // LoginInfo present.
        UserPageInfo pageInfo = null;
        if (RoomManager.getUserInfoMgr().isLogin()) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (loginInfo != null) {
                pageInfo = new UserPageInfo();
                pageInfo.setId(loginInfo.getId());
                pageInfo.setNickname(loginInfo.getNickName());
                pageInfo.setGender(loginInfo.getGender());
                pageInfo.setPic(loginInfo.getPic());
                pageInfo.setBigPic(loginInfo.getBigPic());
                pageInfo.setHeight(loginInfo.getHeight());
                pageInfo.setWeight(loginInfo.getWeight());
                pageInfo.setProvince(loginInfo.getProvince());
                pageInfo.setCity(loginInfo.getCity());
                pageInfo.setPersonsignature(loginInfo.getPersonsignature());
                pageInfo.setBirthday(loginInfo.getBirthday());
            }
        }
        return pageInfo;
    }

    /**
     * 打开提现地址列表
     */
    private void openWithdraw() {
        // Opens the cash tips page titled "申请提现", with "提现记录" as an extra label. Nothing happens
        // while logged out.
        if (RoomManager.getUserInfoMgr().isLogin()) {
            String withdrawUrl = LiveUrls.buildCashTipsUrl();
            AppLogger.info(LOG_TAG, "提现地址url: " + withdrawUrl);
            JumpUtils.openWebFragmentTitle(withdrawUrl, "申请提现", true, false, true, "提现记录");
        }
    }

    /**
     * 预览头像大图
     */
    private void showPhotoPreview(String pic) {
        // The dialog is shown before the image is handed to it.
        PhotoPreviewDialog photoPreviewDialog = new PhotoPreviewDialog(getContext(), R.style.bigPictureDialog);
        photoPreviewDialog.show();
        photoPreviewDialog.showImage(pic);
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // When logged out, an anonymous account shows "游客" and other cases hide the name. In every
        // logged-out case the edit entry is hidden and the default avatar is loaded.
        boolean login = RoomManager.getUserInfoMgr().isLogin();
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        AppLogger.info(LOG_TAG, "refreshUI -- > login: " + login);
        if (!login) {
            if (loginInfo != null) {
                if (loginInfo.getType() == LoginInfo.TYPE.ANONY) {
                    userName.setVisibility(View.VISIBLE);
                    userName.setText("游客");// 游客
                    userName.setTextColor(getContext().getResources().getColor(R.color.qt_hall_my_text_color));
                    userEditView.setVisibility(View.GONE);
                } else {
                    userName.setVisibility(View.GONE);
                    userEditView.setVisibility(View.GONE);
                }
            } else {
                userName.setVisibility(View.GONE);
                userEditView.setVisibility(View.GONE);
            }
            // The default drawable is given as both the image and the placeholder.
            ImageLoader.loadImage(userImage, R.drawable.kwqt_def_user_icon, R.drawable.kwqt_def_user_icon);
            authorIcon.setVisibility(View.GONE);
        } else {
            userEditView.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            userName.setTextColor(getContext().getResources().getColor(R.color.qt_hall_bottom_normal));
        }
        if (loginInfo != null) {
            // The role check runs after the logged-out branch, so LoginInfo with role 1 shows the
            // author icon even when the login flag is false.
            if (loginInfo.getRole() == 1) {
                authorIcon.setVisibility(View.VISIBLE);
            } else {
                authorIcon.setVisibility(View.GONE);
            }
            // Clearing the URL while logged out makes the next load fall back to the default
            // drawable. A stored URL is never reused for a different session without a new login
            // result.
            if (!login) {
                headPicUrl = "";
            } else {
                if (TextUtils.isEmpty(headPicUrl)) {
                    headPicUrl = loginInfo.getPic();
                }
            }
            ImageLoader.loadImage(userImage, headPicUrl, R.drawable.kwqt_def_user_icon);
            if (login) {
                userName.setText(loginInfo.getNickName());
            }
            String gender = loginInfo.getGender();
            if (!TextUtils.isEmpty(gender)) {
                // Gender, rich level and singer level are skipped when empty. Otherwise they must
                // hold decimal integers, since Integer.parseInt throws NumberFormatException on
                // anything else.
                String sexUrl = UserInfoUtil.getGenderIconUrl(Integer.parseInt(gender));
                AppLogger.info(LOG_TAG, "refreshUI -- > sexUrl: " + sexUrl);
                ImageLoader.loadImage(sexImage, sexUrl, R.drawable.kwqt_hall_my_sex_unknow);
            }
            String richLvl = loginInfo.getRichlvl();
            if (!TextUtils.isEmpty(richLvl)) {
                String levelUrl = UserInfoUtil.getRichLevelIconUrl(Integer.parseInt(richLvl));
                ImageLoader.loadImage(levelOneImage, levelUrl);
            }
            String singerLvl = loginInfo.getSingerlvl();
            if (!TextUtils.isEmpty(singerLvl)) {
                String singerLvlUrl = UserInfoUtil.getSingerLevelIconUrl(Integer.parseInt(singerLvl));
                ImageLoader.loadImage(levelTwoImage, singerLvlUrl);
            }
            // An empty follow or fan count shows "0". Otherwise the string must parse as a long,
            // for example "1234" goes to StringUtils.formatCount(1234L, 2).
            followText.setText(TextUtils.isEmpty(loginInfo.getFlowercnt()) ? "0" : StringUtils.formatCount(Long.parseLong(loginInfo.getFlowercnt()), 2));
            fansText.setText(TextUtils.isEmpty(loginInfo.getGoldflowercnt()) ? "0" : StringUtils.formatCount(Long.parseLong(loginInfo.getGoldflowercnt()), 2));
            managerText.setText(StringUtils.formatCount(loginInfo.getManageCnt(), 2));
            // Coins and remaining shells are shown as the raw strings from LoginInfo.
            iconCountText.setText(loginInfo.getCoin());
            giftCountText.setText(loginInfo.getRemainshell());
            // The online layout appears only when attr is positive and its level is at least 5. An
            // attr that maps to level 5 shows it, and one that maps to level 4 or lower hides it.
            if (loginInfo.getAttr() > 0) {
                int level = AttrLevelHelper.getInstance().getLevel(loginInfo.getAttr());
                if (level >= 5) {
                    onlineLayout.setVisibility(View.VISIBLE);//在线状态，等级达到5级才显示
                    setOnlineIcon();
                } else {
                    onlineLayout.setVisibility(View.GONE);
                }
            } else {
                onlineLayout.setVisibility(View.GONE);
            }
            // A level of -1 hides the VIP image. Any other level loads the gift image URL built
            // from that level.
            int level = AttrLevelHelper.getInstance().getLevel((int) loginInfo.getAttr());//vip
            if (level == -1) {
                vipImage.setVisibility(View.GONE);
            } else {
                vipImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(vipImage, ImageUrls.giftPngUrl(AttrLevelHelper.getInstance().getLevel((int) loginInfo.getAttr())));
            }
            // 标签
            boolean badgeTextVisible = StringUtils.isNotEmpty(loginInfo.getUserbadges());
            // With no badges the text is cleared and hidden, so a badge from an earlier account
            // does not stay on screen.
            badgeText.setText(badgeTextVisible ? BadgeText.loadBadgeIcons(getContext(), badgeText, loginInfo.getUserbadges()) : "");
            badgeText.setVisibility(badgeTextVisible ? View.VISIBLE : View.GONE);
        }
        //座驾
        GiftInfo giftInfo = null;
        // A car value of empty or "0" means no vehicle. Otherwise it is parsed as a gift id, for
        // example "12" looks up getGiftById(12). A null result or an id of 0 or less hides both
        // the image and the name.
        if (loginInfo != null && StringUtils.isNotEmpty(loginInfo.getCar()) && !loginInfo.getCar().equals("0")) {
            giftInfo = RoomManager.getGiftMgr().getGiftById(Integer.parseInt(loginInfo.getCar()));
        }
        if (giftInfo == null || giftInfo.getId() <= 0) {
            carImage.setVisibility(View.GONE);
            carName.setVisibility(View.GONE);
        } else {
            carImage.setVisibility(View.VISIBLE);
            // The image URL combines the gift id with its version. The name shows only when
            // non-empty.
            ImageLoader.loadImage(carImage, LiveUrls.buildGiftPngUrl(giftInfo.getId(), giftInfo.getVersion() + ""));
            if (StringUtils.isNotEmpty(giftInfo.getName())) {
                carName.setVisibility(View.VISIBLE);
                carName.setText(giftInfo.getName());
            } else {
                carName.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 可根据用户的登录状态刷新显示的UI
     */
    private void switchLoginUi() {
        // Logged out shows only the login button. Logged in with status "2" shows the bottom row,
        // both level icons and the label "提现". Any other status hides the bottom row and the
        // second level icon and shows "兑换".
        boolean login = RoomManager.getUserInfoMgr().isLogin();
        AppLogger.info(LOG_TAG, "switchUI -- > login: " + login);
        if (!login) {
            middleTopView.setVisibility(View.GONE);
            userLevelView.setVisibility(View.GONE);
            unLoginButton.setVisibility(View.VISIBLE);
        } else {
            middleTopView.setVisibility(View.VISIBLE);
            userLevelView.setVisibility(View.VISIBLE);
            unLoginButton.setVisibility(View.GONE);
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (loginInfo != null) {
                String status = loginInfo.getStatus();
                AppLogger.info(LOG_TAG, "switchUI -- > status: " + status);
                if ("2".equals(status)) {
                    bottomTwoView.setVisibility(View.VISIBLE);
                    levelOneImage.setVisibility(View.VISIBLE);
                    levelTwoImage.setVisibility(View.VISIBLE);
                    if (depositText != null) {
                        depositText.setText("提现");
                    }
                } else {
                    bottomTwoView.setVisibility(View.GONE);
                    levelOneImage.setVisibility(View.VISIBLE);
                    levelTwoImage.setVisibility(View.GONE);
                    if (depositText != null) {
                        depositText.setText("兑换");
                    }
                }
            }
        }
    }

    /**
     * 显示家族
     */
    public void setFamilyVisible(boolean isFamilyVisible) {
        // The null check is needed because onFamilyEntrance can call this before bindViews has
        // run.
        if (familyView != null) {
            familyView.setVisibility(isFamilyVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示礼包
     */
    public void updateSharePacketVisibility() {
        if (sharePacketView != null) {
            // Uses the same AppConfig.showShareReward flag that gates checkSharePackets in
            // refreshLoginState.
            sharePacketView.setVisibility(AppConfig.showShareReward ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 保存修改完之后的头像中的图片信息至本地
     */
    private void saveHeadPicToLoginInfo() {
        // Writes the current headPicUrl into LoginInfo and saves it. It is called only after a
        // successful modify whose upload type was "1".
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (loginInfo != null) {
            loginInfo.setHeadPic(headPicUrl);
            RoomManager.getUserInfoMgr().saveLoginInfo(loginInfo);
            AppLogger.info(LOG_TAG, "modifyLoginInfo --> 修改内存中的LoginInfo数据成功");
        }
    }

    /**
     * 判断能否提现
     */
    private boolean isWithdrawable() {
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        // Status "2" is the same test switchLoginUi uses to choose the "提现" label.
        return loginInfo != null && "2".equals(loginInfo.getStatus());
    }


    /**
     * 图片修改 拍照选项点击监听事件
     */
    View.OnClickListener imageCaptureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The photo file is named from the current time in milliseconds plus ".jpg" and placed
            // in the directory from FileUtils.getDirPath(9). EXTRA_OUTPUT tells the camera app to
            // write the full image to that URI. The file name is recorded in ConfigMgr under
            // pic_temp_mine_menu before launch.
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String filename = System.currentTimeMillis() + ".jpg";
            File file = new File(FileUtils.getDirPath(9), filename);
            Uri mUri = UriUtils.getUriForFile(LiveSdk.getAppContext(),file);
            ConfigMgr.setString("", "pic_temp_mine_menu", filename, false);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            // With no camera app the listener returns early and leaves the picker dialog open.
            if (!IntentChecker.isCameraAvailable(mIntent)) {
                return;
            }
            if (activity != null) {
                // The static mode and type are set before startActivityForResult, so they are
                // already in place when the activity handles REQUEST_IMAGE.
                MainActivity.sPicMode = picPath;//头像更换  1 修改头像
                MainActivity.picType = 1;
                activity.startActivityForResult(mIntent, REQUEST_IMAGE);
            }
            if (pickerDialog != null && pickerDialog.isShowing()) {
                pickerDialog.dismiss();
            }
        }
    };
    /**
     * 图片修改从相册选择点击监听
     */
    View.OnClickListener galleryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks for any image type from external media through the system content picker.
            Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
            mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // With no app able to handle the intent the listener returns and the dialog stays
            // open.
            if (!IntentChecker.isAlbumAvailable(mIntent)) {
                return;
            }
            if (activity != null) {
                MainActivity.sPicMode = picPath;//头像更换  1 修改头像
                MainActivity.picType = 1;
                activity.startActivityForResult(mIntent, REQUEST_IMAGE);
            }
            // The dialog is dismissed after a launch attempt, even when activity is null and
            // nothing was started.
            if (pickerDialog != null && pickerDialog.isShowing()) {
                pickerDialog.dismiss();
            }
        }
    };
    /**
     * 用户信息 观察者 对应
     * {@link ObserverType#OBSERVER_USERINFO}
     */
    private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onLogoutFinished(boolean sucess, LoginInfo loginInfo) {
            AppLogger.info(LOG_TAG, "IUserInfoObserver_onOutloginFinish --> sucess: " + sucess + " ,loginInfo: " + loginInfo);
            // A failed logout leaves the screen unchanged.
            if (sucess) {
                switchLoginUi();
                refreshUserInfo();
            }
        }

        @Override
        public void onLoginInfoResult(boolean sucess, LoginInfo loginInfo, String errorMessage) {
            AppLogger.info(LOG_TAG, "IUserInfoObserver_onMyInfoFinish --> sucess: " + sucess + " ,loginInfo: " + loginInfo + "errorMessage：" + errorMessage);
            // Replaces headPicUrl with the fresh picture before redrawing, so refreshUserInfo does
            // not keep an older URL. It then requests the family entry, whose answer arrives in
            // onFamilyEntrance.
            if (sucess) {
                if (loginInfo != null) {
                    headPicUrl = loginInfo.getPic();
                }
                switchLoginUi();
                refreshUserInfo();
                RoomManager.getQTUserInfoMgr().loadFamilyEntrance();
            }
        }

        @Override
        public void onLoginKickOut() {
            AppLogger.info(LOG_TAG, "IUserInfoObserver_onLoginKickOut --> ");
            switchLoginUi();
            refreshUserInfo();
        }

    };
    /**
     * QT用户信息 观察者 对应
     * {@link ObserverType#OBSERVER_QT_USER_INFO}
     */
    private RoomSocialAdapter qtUserInfoObserver = new RoomSocialAdapter() {
        @Override
        public void onUploadImage(boolean isSuccess, String picUrl, String type, String errorStr, int fromType) {
            AppLogger.info(LOG_TAG, "IQTUserInfoMgrObserver_uploadImage --> isSuccess:" + isSuccess + " ,picUrl:" + picUrl + " ,type:" + type + " ,fromType:" + fromType + " ,errorMsg:" + errorStr);

            //fromType:1  标识的是头像修改。
            if (fromType == 1) {
                if (isSuccess && !TextUtils.isEmpty(picUrl)) {
                    picType = type;
                    headPicUrl = picUrl;
                    updateUserPic(type, picUrl);
                } else {
                    ToastUtils.show(errorStr);
                }
            }

        }

        @Override
        public void onModifyUserInfo(boolean isSuccess, String errorStr) {
            AppLogger.info(LOG_TAG, "IQTUserInfoMgrObserver_modifyUserInfo --> isSuccess: " + isSuccess + " ,errorMsg: " + errorStr);

            if (isSuccess) {
                // Reloads the avatar and saves it into LoginInfo only when the last upload type
                // was "1" and a URL is known. Every successful modify then redraws the whole page.
                if ("1".equals(picType) && !TextUtils.isEmpty(headPicUrl)) {//头像上传成功
                    ImageLoader.loadImage(userImage, headPicUrl, R.drawable.kwqt_def_user_icon);
                    saveHeadPicToLoginInfo();
                }
                switchLoginUi();
                refreshUserInfo();
            }
        }

        @Override
        public void onSettingResult(boolean isSuccess, String type, String errorStr) {
            AppLogger.info(LOG_TAG, "IQTUserInfoMgrObserver_getFocusOrCancelFocus --> isSuccess: " + isSuccess + " ,type: " + type + " ,errorStr: " + errorStr);
            // On success the login-dependent layout and content are redrawn.
            if (isSuccess) {
                switchLoginUi();
                refreshUserInfo();
            }
        }

        @Override
        public void onOnlineStatusSet(boolean isSuccess, String msg) {
            // On success the icon is redrawn from the manager's current online state. On failure
            // the server message is shown, or "设置失败" when it is empty.
            if (isSuccess) {
                setOnlineIcon();
            } else {
                ToastUtils.show(StringUtils.isNotEmpty(msg) ? msg : "设置失败");
            }
        }

        @Override
        public void onFamilyEntrance(boolean isShow, String pic) {
            setFamilyVisible(isShow);
        }

        @Override
        public void onSharePacketsChecked(boolean success, boolean isShow, String pic) {
            if (success) {
                if (sharePacketRedView != null) {
                    sharePacketRedView.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            }
        }
    };

    /**
     * 照片的观察者
     * {@link ObserverType#OBSERVER_USERPIC}
     */
    ImageAdapter userPicObserver = new ImageAdapter() {
        @Override
        public void onImageLoaded(boolean success, Bitmap bitmap, String fileName, int type) {
            AppLogger.info(LOG_TAG, "IUserPicMgrObserver_ChangedXC --> success:" + success + " ,bitmap:" + bitmap + " ,type:" + fileName + " ,fromType:" + type);
            if (success && bitmap != null && !TextUtils.isEmpty(fileName)) {
                checkUploadImage(bitmap, success, fileName, type);
            } else {
                ToastUtils.show("图片裁剪失败!");
            }
        }
    };

    /**
     * 准备上传
     */
    private void checkUploadImage(final Bitmap bitmap, boolean sucess, final String type, final int fromType) {
        // Uploads only when logged in with non-empty sid, user id and type, and only for fromType
        // 1. In every other case it returns silently, and the result arrives in onUploadImage.
        if (RoomManager.getUserInfoMgr().isLogin()) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (loginInfo != null) {
                String usrId = loginInfo.getId();
                String sd = loginInfo.getSid();
                if (!TextUtils.isEmpty(sd) && !TextUtils.isEmpty(usrId) && !TextUtils.isEmpty(type) && fromType == 1) {
                    RoomManager.getQTUserInfoMgr().uploadImage(sd, usrId, type, bitmap, fromType);
                }

            }
        }
    }

    /**
     * 更新头像图片
     *
     * @param type     图片类型，"1" 为头像
     * @param filePath 图片地址
     */
    private void updateUserPic(String type, String filePath) {
        // Returns silently with no network or no login. An empty nickname shows a toast and stops.
        // For type "1" with URL u the request is {pic: u, userid: id}, and any other type sends
        // only userid.
        if (NetworkStateUtil.isAvailable()) {
            if (RoomManager.getUserInfoMgr().isLogin()) {
                LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
                if (info != null) {
                    String nickName = info.getNickName();
                    if (TextUtils.isEmpty(nickName)) {
                        ToastUtils.show("昵称不能为空");
                        return;
                    }
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.clear();
                    String sid = "";
                    String mUserId = "";
                    LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                    if (loginInfo != null) {
                        sid = loginInfo.getSid();
                        mUserId = loginInfo.getId();
                    }
                    if(TextUtils.isEmpty(sid) || TextUtils.isEmpty(mUserId)) {
                        return;
                    }
                    if ("1".equals(type)) {
                        params.put("pic", filePath);
                    }
                    params.put("userid", mUserId);
                    // The result arrives in onModifyUserInfo, which reloads and saves the avatar.
                    RoomManager.getQTUserInfoMgr().modifyUserInfo(sid, params);
                }
            }
        }
    }

    /**
     * Public and null-checked because it also runs from onOnlineStatusSet, which can arrive before
     * the icon is bound.
     */
    public void setOnlineIcon() {
        if (null != onlineTypeIcon) {
            onlineTypeIcon.setImageResource(RoomManager.getUserInfoMgr().isOnline() ? R.drawable.kwqt_hall_my_online_on : R.drawable.kwqt_hall_my_online_off);
        }
    }

    /**
     * Shows the shopping entry only when AppConfig.smallOpen is set. The null check covers calls
     * before bindViews.
     */
    public void updateShoppingVisibility() {
        if (shoppingView != null) {
            shoppingView.setVisibility(AppConfig.smallOpen ? View.VISIBLE : View.GONE);
        }
    }

}
