/*
 * Shows a user's profile page and lets the viewer follow, message, copy the id, view rankings and,
 * on their own page, change avatar or background. Data arrives asynchronously: createContentView
 * asks RoomManager's QT user manager for the page, and the three observers attached in onCreate
 * receive the results and re-render through switchUI and refreshUI. A picture change is a chain of
 * callbacks. replaceImage and the photo dialog launch a camera or album activity, onImageLoaded
 * uploads the bitmap, onUploadImage submits the URL through uploadImage, and onModifyUserInfo
 * applies it. The fields userPageInfo, picType and picUrl carry state between these callbacks, so
 * the calls must happen in that order.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.ImageUrls;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.badge.BadgeText;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.UriUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.callback2.ImageAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.user.photo.PhotoPreviewDialog;
import cn.zenrevik.show.ui.utils.IntentChecker;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.ConfirmDialog;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Profile fragment for the user identified by anchorUid; it handles every click on the page
 * itself, dispatching by view id in onClick.
 */
public class KWQTAnchorInfoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "KWQTAnchorInfoFragment";
    private CommonDialog photoDialog = null;
    /**
     * Request code passed to startActivityForResult for both the camera and the album intents.
     */
    public static final int IMAGE_REQUEST_CODE = 100;
    public static final int CROP_REQUEST_CODE = 102;
    /**
     * Uid of the profile shown; it must be set before the view is created, because loadUserInfo
     * skips the request when it is empty.
     */
    public String anchorUid;
    /**
     * When 1, the private-chat button closes this page instead of opening a chat with anchorUid.
     */
    public int chatMode;
    /**
     * Last page data received in onUserPageLoaded; it stays null until the first successful load,
     * and most rendering and click handling is skipped until then.
     */
    private UserPageInfo userPageInfo;

    /**
     * Taken from MainActivity.getCurrentActivity() in bindViews and used to start the
     * image-picking activities, so results are delivered to that activity.
     */
    private FragmentActivity activity;
    private ImageView backButton;
    private ImageView editButton;
    private SimpleDraweeView backgroundImage;
    private SimpleDraweeView avatarImage;
    private TextView nameText;
    private SimpleDraweeView sexImage;
    private SimpleDraweeView levelOneImage;
    private SimpleDraweeView levelTwoImage;
    private TextView uidText;
    private TextView copyText;
    private TextView constellationText;
    private TextView weightText;
    private TextView timeText;
    private TextView addressText;
    private TextView signatureText;

    //放置 关注 粉丝  的布局
    private View contributionLayout;
    /**
     * Bound but not written anywhere in this class.
     */
    private TextView myRankText;
    private View followLayout;
    private View fansLayout;

    //私信和关注布局
    private ImageView chatButton;
    private ImageView followButton;

    //关注 粉丝  前三名 头像布局
    private TextView followCountText;
    private TextView fansCountText;
    private SimpleDraweeView rankImageOne;
    private SimpleDraweeView rankImageTwo;
    private SimpleDraweeView rankImageThree;

    /**
     * The copy listener registered in initListeners is removed in onDestroyView, so each
     * create/destroy view cycle adds and removes exactly one listener.
     */
    private ClipboardManager clipboardManager;
    private ImageView authorBadge;

    private View bottomLayout;
    private View titleLayout;
    private View middleLayout;
    /**
     * Image kind ("1" avatar, "2" background) chosen by replaceImage and copied to
     * MainActivity.sPicMode when a picker is launched.
     */
    private String pendingImageType = "";

    /**
     * Both flags are set only by switchUI and gate the follow/fans and contribution clicks in
     * onClick.
     */
    private boolean canLookFollow = false;
    private boolean canLookContribution = false;

    /**
     * Reused request body for modifyUserInfo; it is cleared before each use so no key from an
     * earlier upload remains.
     */
    private HashMap<String, String> uploadParams;
    // 头像或者背景图的标识符 1：代表头像 2：代表背景图
    private String picType;
    /**
     * URL returned by onUploadImage and applied to the avatar or background once onModifyUserInfo
     * reports success.
     */
    private String picUrl;

    /**
     * Shown only when AttrLevelHelper yields a level other than -1 for the user's attr value.
     */
    private SimpleDraweeView vipImage;
    private TextView badgeText;

    private TextView giftsText;

    /**
     * Set by copyUid and cleared in onDestroyView, so the clipboard toast fires only for copies
     * started from this page, not for any clipboard change.
     */
    private boolean copied;
    /**
     * True between onFragmentShown and onFragmentHidden; the clipboard toast also requires it.
     */
    private boolean resumed;

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the base fragment's lazyLoad flag before anything else runs.
        lazyLoad = true;
        // Observers are attached here and detached in onDestroy rather than in view callbacks, so
        // results arriving while the view is torn down still reach these listeners.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, this.userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_USERPIC, this.userPicObserver);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, this.loginObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each detach mirrors an attach in onCreate with the same type and instance.
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, this.userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_USERPIC, this.userPicObserver);
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, this.loginObserver);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Builds the content through createContentView with no params and hands it to the base
        // class.
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @androidx.annotation.Nullable Object params,
                              @Nullable List objects) {
        // Order matters: views are bound before listeners and rendering touch them, refreshUI
        // first paints defaults while userPageInfo is still null, and loadUserInfo then starts the
        // request whose result re-renders the page.
        View view = inflater.inflate(R.layout.kwqt_personal_page_fragment, null);
        bindViews(view);
        initListeners();
        refreshUI();
        loadUserInfo();
        contentView = view;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs; visibility state is tracked by onFragmentShown and onFragmentHidden.
        AppLogger.info(TAG, "Resume --> ");
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        AppLogger.info(TAG, "Resume --> ");
        this.resumed = true;
        // Mode 2 is applied to the status bar of the current main activity every time the page
        // becomes visible.
        DisplayUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 2);
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        this.resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting copied prevents a later clipboard change from showing the copy toast after the
        // view is rebuilt.
        this.copied = false;
        this.clipboardManager.removePrimaryClipChangedListener(this.clipChangeListener);
    }

    /**
     * Caches every view this page writes to and also fetches the clipboard service and the current
     * activity, which later handlers use.
     */
    private void bindViews(View view) {
        this.backButton = (ImageView) view.findViewById(R.id.qt_personal_page_back);
        this.editButton = (ImageView) view.findViewById(R.id.qt_personal_page_edit);
        this.avatarImage = (SimpleDraweeView) view.findViewById(R.id.qt_personal_page_user_image);
        this.nameText = (TextView) view.findViewById(R.id.qt_personal_page_user_name);
        this.sexImage = (SimpleDraweeView) view.findViewById(R.id.qt_personal_page_user_sex);
        this.levelOneImage = (SimpleDraweeView) view.findViewById(R.id.qt_personal_page_user_level_one);
        this.levelTwoImage = (SimpleDraweeView) view.findViewById(R.id.qt_personal_page_user_level_two);
        this.uidText = (TextView) view.findViewById(R.id.qt_personal_page_uid);
        this.copyText = (TextView) view.findViewById(R.id.qt_personal_page_copy);
        this.constellationText = (TextView) view.findViewById(R.id.qt_personal_page_xingzuo);
        this.weightText = (TextView) view.findViewById(R.id.qt_personal_page_weight);
        this.addressText = (TextView) view.findViewById(R.id.qt_personal_page_address);
        this.timeText = (TextView) view.findViewById(R.id.qt_personal_page_time);
        this.signatureText = (TextView) view.findViewById(R.id.qt_personal_page_explain_text);
        this.backgroundImage = (SimpleDraweeView) view.findViewById(R.id.qt_personal_page_user_background_image);
        this.giftsText = (TextView) view.findViewById(R.id.qt_personal_gifts_text);
        this.contributionLayout = view.findViewById(R.id.qt_personal_list_rel);
        this.myRankText = (TextView) view.findViewById(R.id.qt_personal_list_my_rank);
        this.followLayout = view.findViewById(R.id.qt_personal_follow_lin);
        this.fansLayout = view.findViewById(R.id.qt_personal_fans_lin);
        this.chatButton = (ImageView) view.findViewById(R.id.qt_personal_page_pri_chat);
        this.followButton = (ImageView) view.findViewById(R.id.qt_personal_page_follow);
        this.followCountText = (TextView) view.findViewById(R.id.qt_personal_follow_count);
        this.fansCountText = (TextView) view.findViewById(R.id.qt_personal_fans_count);
        this.rankImageOne = (SimpleDraweeView) view.findViewById(R.id.qt_personal_list_image_one);
        this.rankImageTwo = (SimpleDraweeView) view.findViewById(R.id.qt_personal_list_image_two);
        this.rankImageThree = (SimpleDraweeView) view.findViewById(R.id.qt_personal_list_image_three);
        this.bottomLayout = view.findViewById(R.id.qt_personal_bottom_rel);
        this.titleLayout = view.findViewById(R.id.qt_personal_page_title_rel);
        this.authorBadge = (ImageView) view.findViewById(R.id.qt_personal_page_user_author);
        this.middleLayout = view.findViewById(R.id.qt_personal_page_middle_lin);
        // Pads the title bar for the status bar, with a 20dp extra value passed to fitStatusBar.
        DisplayUtils.fitStatusBar(getContext(), this.titleLayout, DisplayUtils.dip2px(20.0f));
        this.clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        this.activity = MainActivity.getCurrentActivity();
        this.vipImage = (SimpleDraweeView) view.findViewById(R.id.qt_personal_page_vip_img);
        this.badgeText = (TextView) view.findViewById(R.id.audience_brage_img);
    }

    /**
     * All clickable views route to onClick; the clipboard listener is registered here and must be
     * removed in onDestroyView.
     */
    private void initListeners() {
        this.backButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.copyText.setOnClickListener(this);
        this.avatarImage.setOnClickListener(this);
        this.backgroundImage.setOnClickListener(this);
        this.chatButton.setOnClickListener(this);
        this.followButton.setOnClickListener(this);
        this.contributionLayout.setOnClickListener(this);
        this.followLayout.setOnClickListener(this);
        this.fansLayout.setOnClickListener(this);
        this.signatureText.setOnClickListener(this);
        this.middleLayout.setOnClickListener(this);

        this.clipboardManager.addPrimaryClipChangedListener(this.clipChangeListener);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; several branches additionally require isOwnPage() or a loaded
        // userPageInfo.
        int viewId = view.getId();
        if (viewId == R.id.qt_personal_page_back) {
            // 关闭我的个页面
            FragmentControl.getInstance().closeFragment(KWQTAnchorInfoFragment.class.getName());
        } else if (viewId == R.id.qt_personal_page_edit) {
            openEditProfile();
        } else if (viewId == R.id.qt_personal_page_user_background_image) {
            // Background taps do nothing for visitors; on the owner's page "2" selects the
            // background image.
            if (isOwnPage()) {
                replaceImage("2");
            }
        } else if (viewId == R.id.qt_personal_page_copy) {
            copyUid();
        } else if (viewId == R.id.qt_personal_page_user_image) {
            // The owner replaces the avatar with "1"; a visitor gets a full-size preview once the
            // page data is loaded.
            if (isOwnPage()) {
                replaceImage("1");
            } else if (this.userPageInfo != null) {
                showBigPicture(this.userPageInfo.getPic());
            }
        } else if (viewId == R.id.qt_personal_page_pri_chat) {
            // With chatMode 1 the button only closes this page; otherwise a chat with anchorUid is
            // opened.
            if (this.chatMode == 1) {
                FragmentControl.getInstance().closeFragment(KWQTAnchorInfoFragment.class.getName());
            } else {
                JumpUtils.showChat(anchorUid);
            }
        } else if (viewId == R.id.qt_personal_page_follow) {
            toggleFollow();
        } else if (viewId == R.id.qt_personal_list_rel) {
            AppLogger.info(TAG, "isContributionCanLook: " + this.canLookContribution);
            // canLookContribution is true only when the viewer owns the page and its status is "2"
            // (see switchUI); "4" matches the type used for the rank request.
            if (this.canLookContribution) {
                JumpUtils.showContribution(anchorUid, "4");
            }
        } else if (viewId == R.id.qt_personal_follow_lin) {
            AppLogger.info(TAG, "isFollowCanLook: " + this.canLookFollow);
            // canLookFollow is true only on the viewer's own page, so the lists opened are always
            // the logged-in user's own follow and fans lists.
            if (this.canLookFollow) {
                JumpUtils.showMyFollowList();
            }
        } else if (viewId == R.id.qt_personal_fans_lin) {
            AppLogger.info(TAG, "isFollowCanLook: " + this.canLookFollow);
            if (this.canLookFollow) {
                JumpUtils.showMyFansList();
            }
        } else if (viewId == R.id.qt_personal_page_explain_text) {
            // Signature editing starts from the current text and is offered only to the owner
            // after the page has loaded.
            if (isOwnPage() && this.userPageInfo != null) {
                JumpUtils.showEditDescription(this.userPageInfo.getPersonsignature(), true);
            }
        } else if (viewId == R.id.qt_personal_page_middle_lin) {
            openEditProfile();
        }
    }

    /**
     * Shared by the edit button and the middle layout; visitors and an unloaded page both do
     * nothing.
     */
    private void openEditProfile() {
        if (!isOwnPage()) {
            return;
        }
        if (this.userPageInfo != null) {
            JumpUtils.showAnchorEditProfile(this.userPageInfo);
        }
    }

    /**
     * True only when a login exists and its id equals anchorUid; a null login id or null anchorUid
     * yields false.
     */
    private boolean isOwnPage() {
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (loginInfo == null) {
            return false;
        }
        String loginId = loginInfo.getId();
        return loginId != null && loginId.equals(this.anchorUid);
    }

    /**
     * Checks, in order, network, login state, a complete session (sid and id), then storage and
     * camera permissions; only when all pass is the type remembered and the source picker shown.
     */
    private void replaceImage(String replaceImagetype) {
        AppLogger.info(TAG, "replaceImagetype:" + replaceImagetype);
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
        // Request code 5 is the same one used in requestStoragePermission, tying the check to the
        // later request.
        if (!PermissionUtils.checkPermissions(this, PermissionGroups.storageAndCamera(), 5)) {
            final ConfirmDialog dialog = new ConfirmDialog(MainActivity.getCurrentActivity());
            dialog.setMessage(MainActivity.getCurrentActivity().getResources().getString
                    (R.string.app_name_cn) + "需要获取「存储」、「相机」权限，以保证正常使用头像修改功能");
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // OK starts the system permission request; Cancel explains the denial and
                    // offers app settings instead. Either way the user must tap the image again
                    // afterwards.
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
        // Stored here because the picker listeners read it later, when they launch the activity.
        pendingImageType = replaceImagetype;
        showPicUpdateEntrance();
    }

    private void requestStoragePermission() {
        // Skips a second request while one is already in progress.
        if (!PermissionUtils.isRequesting()) {
            PermissionUtils.requestPermissions(this, PermissionGroups.storageAndCamera(),
                    5, "请在权限设置中，开启存储、相机权限后，重新点击头像修改功能");
        }
    }

    /**
     * The cancel button opens this app's system settings page; the OK button has no listener.
     */
    private void showPermissionDeniedDialog() {
        final CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.kwjx_permission_alert_title);
        dialog.setMessage(R.string.kwqt_per_fail_headpic);
        dialog.setOkButton("", null);
        dialog.setCancelButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettingsUtil.openAppSettings(getContext(), getContext().getPackageName());
                dialog.cancel();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 头像上传：弹出拍照或相册的选择框
     */
    private void showPicUpdateEntrance() {
        AppLogger.info(TAG, "showPicUpdateEntrance!");
        this.photoDialog = new CommonDialog(this.activity);
        // 8 is View.GONE, hiding the dialog's title bar.
        this.photoDialog.setTitleBarVisibility(8);
        String[] itemText = {this.activity.getString(R.string.alert_take_photo), this.activity.getString(R.string.alert_photo_album)};
        // Index 0 (take photo) and index 1 (album) must line up with itemText.
        View.OnClickListener[] itemClickListener = new View.OnClickListener[2];
        itemClickListener[0] = this.takePhotoListener;
        itemClickListener[1] = this.pickPhotoListener;
        this.photoDialog.setCanceledOnTouchOutside(true);
        this.photoDialog.setItemsWithListeners(itemText, itemClickListener);
        this.photoDialog.show();
    }

    /**
     * Following is decided from the locally cached focus uid list, not from userPageInfo; a null
     * list or empty anchorUid counts as not following.
     */
    private boolean isFollowing() {
        if (!TextUtils.isEmpty(anchorUid)) {
            ArrayList<String> focusUidList = RoomManager.getQTUserInfoMgr().getFocusUidList();
            if (focusUidList != null && focusUidList.contains(anchorUid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * No-op on one's own page. Without network it shows a toast; when logged out it jumps to
     * login. Otherwise it either asks to confirm unfollowing or sends a follow with action "1";
     * the result arrives in onSettingResult.
     */
    private void toggleFollow() {
        if (isOwnPage()) {
            return;
        }
        if (NetworkStateUtil.isAvailable()) {
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                cn.zenrevik.ui.helper.JumpUtils.jumpToLogin(false);
                return;
            }
            if (isFollowing()) {
                showUnfollowDialog();
            } else {
                LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getSid()) &&
                        !TextUtils.isEmpty(loginInfo.getId()) && !TextUtils.isEmpty(anchorUid)) {
                    //关注
                    RoomManager.getQTUserInfoMgr().focusOrCancelFocus(loginInfo.getSid(), loginInfo.getId(), anchorUid, "1");
                }
            }
        } else {
            ToastUtils.show("网络不可用,请检查网络链接!");
        }

    }

    /**
     * 取消关注提示
     */
    private void showUnfollowDialog() {
        // The unfollow request uses action "2" and closes the dialog only after it is sent; if the
        // session became incomplete, the dialog stays open.
        final CommonDialog dialog = new CommonDialog(this.getContext(), -1);
        dialog.setTitleBarVisibility(8);
        dialog.setMessage("确定要取消关注吗");
        dialog.setCancelButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RoomManager.getUserInfoMgr().isLogin()) {
                    LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                    if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getSid()) && !TextUtils.isEmpty(loginInfo.getId()) && !TextUtils.isEmpty(anchorUid)) {
                        //取消关注
                        RoomManager.getQTUserInfoMgr().focusOrCancelFocus(loginInfo.getSid(), loginInfo.getId(), anchorUid, "2");
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Requests page data for anchorUid; the answer comes back through onUserPageLoaded, which
     * re-renders and possibly requests the rank.
     */
    private void loadUserInfo() {
        AppLogger.info(TAG, "initData --> ");
        if (NetworkStateUtil.isAvailable()) {
            if (!TextUtils.isEmpty(anchorUid)) {
                //请求用户信息
                RoomManager.getQTUserInfoMgr().getUserInfo(anchorUid);
            }
        } else {
            ToastUtils.show("网络不可用,请检查网络链接!");
        }
    }

    /**
     * 请求排行数据
     */
    private void loadRankData() {
        AppLogger.info(TAG, "initRankData --> ");
        if (NetworkStateUtil.isAvailable()) {
            if (!TextUtils.isEmpty(anchorUid)) {
                //排行
                RoomManager.getQTUserInfoMgr().getFansRank(1, anchorUid, "4");
            }
        }
    }

    /**
     * Uses the "normal" drawable when anchorUid is in the cached focus list and the plain follow
     * drawable otherwise, including when the list is null or empty.
     */
    private void refreshFollowImage() {
        AppLogger.info(TAG, "refreshFollowImage --> ");
        ArrayList<String> followList = RoomManager.getQTUserInfoMgr().getFocusUidList();
        if (followList != null && followList.size() > 0) {
            if (followList.contains(anchorUid)) {
                this.followButton.setImageResource(R.drawable.kwqt_person_follow_button_normal);
            } else {
                this.followButton.setImageResource(R.drawable.kwqt_person_follow_button);
            }
        } else {
            this.followButton.setImageResource(R.drawable.kwqt_person_follow_button);
        }
    }

    /**
     * Sets the edit button, bottom bar and contribution area visibility plus both permission flags
     * from two inputs: whether the viewer owns the page and whether the page status is "2". For
     * example, a visitor on a status "2" page sees the contribution area, but both flags are
     * false.
     */
    private void switchUI() {
        // isOwnPage()：判断是不是自己查看自己的情况
        boolean isLookMe = isOwnPage();
        AppLogger.info(TAG, "switchUI --> isLookMe(): " + isLookMe);
        // 判断是不是自己查看自己
        if (isLookMe) {
            AppLogger.info(TAG, "switchUI --> 自己查看自己的情况下");
            // 1、自己查看的时候，显示编辑图标
            this.editButton.setVisibility(View.VISIBLE);
            //2、然后隐藏 关注、粉丝、贡献排行 的布局
            this.contributionLayout.setVisibility(View.GONE);
            this.giftsText.setVisibility(View.GONE);
            // Until the page data arrives, the owner's bottom bar keeps its layout default, and an
            // empty status leaves the flags unchanged.
            if (this.userPageInfo != null) {
                String status = this.userPageInfo.getStatus();
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals("2")) {
                        AppLogger.info(TAG, "switchUI --> 自己查看自己的情况下 ，主播自己查看自己的个人主页 ,要查看的主播的uid:" + this.anchorUid);
                        // 显示 关注、粉丝、贡献排行 的布局
                        this.contributionLayout.setVisibility(View.VISIBLE);
                        this.giftsText.setVisibility(View.VISIBLE);
                        this.canLookFollow = true;
                        this.canLookContribution = true;
                    } else {
                        AppLogger.info(TAG, "switchUI --> 自己查看自己的情况下，普通用户自己查看自己的个人主页 ,要查看的uid:" + this.anchorUid);
                        this.contributionLayout.setVisibility(View.GONE);
                        this.giftsText.setVisibility(View.GONE);
                        this.canLookFollow = true;
                        this.canLookContribution = false;
                    }
                }
                //3、隐藏底部的“关注、私信”布局，自己查看自己的时候是没有“关注、私信”布局的
                this.bottomLayout.setVisibility(View.GONE);
            }
        } else {
            AppLogger.info(TAG, "switchUI --> 自己查看别人的情况下");
            // 1、查看别人的时候，隐藏编辑图标
            this.editButton.setVisibility(View.GONE);
            //2、然后显示底部的“关注、私信”布局。
            this.bottomLayout.setVisibility(View.VISIBLE);
            // For visitors, the flags stay false for every status; only the contribution area's
            // visibility depends on status.
            if (userPageInfo != null) {
                String status = this.userPageInfo.getStatus();
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals("2")) {
                        AppLogger.info(TAG, "switchUI --> 自己查看别人的情况下，要查看的人是主播 ,要查看的uid:" + this.anchorUid);
                        // 显示 关注、粉丝、贡献排行 的布局
                        this.contributionLayout.setVisibility(View.VISIBLE);
                        this.giftsText.setVisibility(View.VISIBLE);
                        this.canLookFollow = false;
                        this.canLookContribution = false;
                    } else {
                        AppLogger.info(TAG, "switchUI --> 自己查看别人的情况下，要查看的人不是主播 ,要查看的uid:" + this.anchorUid);
                        this.contributionLayout.setVisibility(View.GONE);
                        this.giftsText.setVisibility(View.GONE);
                        this.canLookFollow = false;
                        this.canLookContribution = false;
                    }
                }
            }
        }
    }

    /**
     * Safe to call with no data: it paints default images first, then fills every field from
     * userPageInfo when loaded. It runs switchUI itself, so callers that also call switchUI apply
     * it twice.
     */
    private void refreshUI() {
        AppLogger.info(TAG, "refreshUI --> ");
        if (!isOwnPage()) {
            // 设置关注按钮
            refreshFollowImage();
        }
        // 转换状态
        switchUI();
        //给UI设上背景默认图片
        ImageLoader.loadImage(this.backgroundImage, "", R.drawable.kwqt_hall_my_title_background);
        ImageLoader.loadImage(this.avatarImage, "", R.drawable.kwqt_def_user_icon);
        // 设置UI的
        if (userPageInfo != null) {
            //主播标识
            if (userPageInfo.getRole() == 1) {
                this.authorBadge.setVisibility(View.VISIBLE);
            } else {
                this.authorBadge.setVisibility(View.GONE);
            }
            ImageLoader.loadImage(this.backgroundImage, this.userPageInfo.getBigPic(), R.drawable.kwqt_hall_my_title_background);
            ImageLoader.loadImage(this.avatarImage, this.userPageInfo.getPic(), R.drawable.kwqt_def_user_icon);
            this.nameText.setText(this.userPageInfo.getNickname());
            String gender = this.userPageInfo.getGender();
            AppLogger.info(TAG, "refreshUI -- > gender: " + gender);
            if (!TextUtils.isEmpty(gender)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric gender string;
                // the same applies to the rich and singer level strings and to the Long.parseLong
                // count parsing below.
                int genderValue = Integer.parseInt(gender);
                String sexUrl = UserInfoUtil.getGenderIconUrl(genderValue);
                AppLogger.info(TAG, "refreshUI -- > sexUrl: " + sexUrl);
                ImageLoader.loadImage(this.sexImage, sexUrl, R.drawable.kwqt_hall_my_sex_unknow);
            }
            //财富等级
            String richlvl = this.userPageInfo.getRichlvl();
            if (!TextUtils.isEmpty(richlvl)) {
                // The level number is mapped to an icon URL by UserInfoUtil, and no placeholder is
                // used if it fails to load.
                int richValue = Integer.parseInt(richlvl);
                String richUrl = UserInfoUtil.getRichLevelIconUrl(richValue);
                ImageLoader.loadImage(levelOneImage, richUrl);
            }
            String status = this.userPageInfo.getStatus();
            if (!TextUtils.isEmpty(status)) {
                //主播才有显示主播等级
                if (status.equals("2")) {
                    // The second level image, showing the singer level, is only visible for status
                    // "2"; an empty status leaves its visibility unchanged.
                    this.levelTwoImage.setVisibility(View.VISIBLE);
                    String singlvl = this.userPageInfo.getSingerlvl();
                    if (!TextUtils.isEmpty(singlvl)) {
                        int singValue = Integer.parseInt(singlvl);
                        String singUrl = UserInfoUtil.getSingerLevelIconUrl(singValue);
                        ImageLoader.loadImage(this.levelTwoImage, singUrl);
                    }
                } else {
                    this.levelTwoImage.setVisibility(View.GONE);
                }
            }
            // Empty counts display as "0"; others are passed through StringUtils.formatCount with
            // argument 2.
            this.followCountText.setText(TextUtils.isEmpty(this.userPageInfo.getFocuscnt()) ? "0" :
                    StringUtils.formatCount(Long.parseLong(this.userPageInfo.getFocuscnt()), 2));
            this.fansCountText.setText(TextUtils.isEmpty(this.userPageInfo.getFanscnt()) ? "0" :
                    StringUtils.formatCount(Long.parseLong(this.userPageInfo.getFanscnt()), 2));
            this.uidText.setText(this.userPageInfo.getId());
            if (!TextUtils.isEmpty(this.userPageInfo.getConstellation())) {
                this.constellationText.setText(this.userPageInfo.getConstellation());
            }
            String height = userPageInfo.getHeight();
            String weight = userPageInfo.getWeight();
            // Height and weight of "0" are treated like missing values, so an unset 0 is never
            // displayed.
            if (TextUtils.isEmpty(height)) {
                //如果为空直接置为空字符串
                height = "";
            } else if ("0".equals(height)) {
                height = "";
            }

            if (TextUtils.isEmpty(weight)) {
                weight = "";
            } else if ("0".equals(weight)) {
                weight = "";
            }
            String showHeightWeight;
            if ("".equals(height) && "".equals(weight)) {
                showHeightWeight = height + "/" + weight + "";
            } else if ("".equals(height)) {
                showHeightWeight = height + "/" + weight + "";
            } else if ("".equals(weight)) {
                showHeightWeight = height + "" + weight + "";
            } else {
                showHeightWeight = height + "" + weight + "";
            }
            this.weightText.setText(showHeightWeight);
            // The address shows only when both province and city are non-empty and are
            // concatenated without a separator, for example a province and city of "AB" and "CD"
            // give "ABCD".
            if (TextUtils.isEmpty(this.userPageInfo.getProvince()) || TextUtils.isEmpty(this.userPageInfo.getCity())) {
                this.addressText.setText("");
            } else if ("".equals(this.userPageInfo.getProvince()) || "".equals(this.userPageInfo.getCity())) {
                this.addressText.setText("");
            } else {
                this.addressText.setText(this.userPageInfo.getProvince() + this.userPageInfo.getCity());
            }
            this.timeText.setText(this.userPageInfo.getBirthday());
            this.signatureText.setText(this.userPageInfo.getPersonsignature());
            // -1 from AttrLevelHelper means no level, hiding the icon; any other level is passed
            // to ImageUrls.giftPngUrl.
            int level = AttrLevelHelper.getInstance().getLevel(this.userPageInfo.getAttr());
            if (level == -1) {
                this.vipImage.setVisibility(View.GONE);
            } else {
                this.vipImage.setVisibility(View.VISIBLE);
                //加载贵族图标
                ImageLoader.loadImage(this.vipImage, ImageUrls.giftPngUrl(AttrLevelHelper.getInstance().getLevel(this.userPageInfo.getAttr())));
            }
            // The text is set only when loadBadgeIcons returns a non-null span; otherwise the
            // previous badge text is kept.
            SpannableString userBadges = BadgeText.loadBadgeIcons(getContext(), this.badgeText, this.userPageInfo.getUserbadges());
            if (null != userBadges) {
                this.badgeText.setText(userBadges);
            }

        }
    }

    /**
     * 显示贡献排行前三的数据
     */
    private void refreshFansRankUI(ArrayList<QTRankInfo> rankList) {
        // Every slot is first reset to the default icon so that a shorter list does not leave old
        // avatars. For example, with two entries, slots one and two get pictures and slot three
        // keeps the default.
        AppLogger.info(TAG, "refreshFansRankUI --> rankList.size(): " + rankList.size());
        ImageLoader.loadImage(this.rankImageOne, "", R.drawable.kwqt_def_user_icon);
        ImageLoader.loadImage(this.rankImageTwo, "", R.drawable.kwqt_def_user_icon);
        ImageLoader.loadImage(this.rankImageThree, "", R.drawable.kwqt_def_user_icon);
        int size = rankList.size();
        if (size > 0) {
            if (size == 1) {
                ImageLoader.loadImage(this.rankImageOne, rankList.get(0).getPic(), R.drawable.kwqt_def_user_icon);
            } else if (size == 2) {
                ImageLoader.loadImage(this.rankImageOne, rankList.get(0).getPic(), R.drawable.kwqt_def_user_icon);
                ImageLoader.loadImage(this.rankImageTwo, rankList.get(1).getPic(), R.drawable.kwqt_def_user_icon);
            } else if (size >= 3) {
                ImageLoader.loadImage(this.rankImageOne, rankList.get(0).getPic(), R.drawable.kwqt_def_user_icon);
                ImageLoader.loadImage(this.rankImageTwo, rankList.get(1).getPic(), R.drawable.kwqt_def_user_icon);
                ImageLoader.loadImage(this.rankImageThree, rankList.get(2).getPic(), R.drawable.kwqt_def_user_icon);
            }
        }
    }

    /**
     * Runs on any primary clip change while registered, and shows the toast only when copyUid set
     * copied and the app and this page are both in the foreground.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangeListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            //更新界面 显示消息
            if (clipboardManager.getPrimaryClip() != null && copied) {
                if (AppInfo.isForeground && resumed) {
                    ToastUtils.show("已经复制到剪切板");
                }
            }
        }
    };

    private void copyUid()  {
        // 防止快速重复点击
        if (UiUtils.isThrottled(2000)) {
            return;
        }
        // The flag is set before setPrimaryClip so that the listener, which may fire as a result,
        // sees it.
        this.copied = true;
        // Copies the currently displayed uid text with no label.
        ClipData clipData = ClipData.newPlainText(null, this.uidText.getText());
        this.clipboardManager.setPrimaryClip(clipData);
    }

    private void showBigPicture(String bigPic) {
        // Opens a full-screen preview of the avatar URL using the bigPictureDialog style.
        final PhotoPreviewDialog previewDialog = new PhotoPreviewDialog(MainActivity.getCurrentActivity(),
                R.style.bigPictureDialog);
        previewDialog.show();
        previewDialog.showImage(bigPic);
    }


    /**
     * 拍照监听器
     */
    View.OnClickListener takePhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The camera writes to a timestamp-named jpg file in FileUtils directory 9, exposed
            // through a content Uri.
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE); // 捕获
            String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            File tmpFile = new File(FileUtils.getDirPath(9), fileName);

            Uri imageUri = UriUtils.getUriForFile(LiveSdk.getAppContext(), tmpFile);

            // The temp file name is saved under "pic_temp_mine_menu" so it can be found after the
            // camera activity returns.
            ConfigMgr.setString("", "pic_temp_mine_menu", fileName, false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // If no camera can handle the intent, the method returns and leaves the picker dialog
            // open.
            if (!IntentChecker.isCameraAvailable(intent)) {
                return;
            }
            if (activity != null) {
                // Before launching, the chosen type and picType 2 are published on MainActivity;
                // the upload path below only acts on fromType 2.
                MainActivity.sPicMode = pendingImageType;
                MainActivity.picType = 2;
                activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
            }

            // The dialog is dismissed even if activity was null and nothing was launched.
            if (photoDialog != null && photoDialog.isShowing()) {
                photoDialog.dismiss();
            }
        }
    };

    /**
     * 相册监听器
     */
    View.OnClickListener pickPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks any app that can return an image from external storage; the return and launch
            // steps mirror the camera listener.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (!IntentChecker.isAlbumAvailable(intent)) {
                return;
            }
            if (activity != null) {
                MainActivity.sPicMode = pendingImageType;
                MainActivity.picType = 2;
                activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
            }
            if (photoDialog != null && photoDialog.isShowing()) {
                photoDialog.dismiss();
            }
        }
    };

    /**
     * Receives the QT user manager results for this page: focus list, page data, rank list,
     * profile modification, follow result and image upload.
     */
    private RoomSocialAdapter userInfoObserver = new RoomSocialAdapter() {
        @Override
        public void onMyFocusUidList(boolean success) {
            AppLogger.info(TAG, "IQTUserInfoObserver_getMyFocusUidList --> success:" + success);
            refreshFollowImage();
        }

        @Override
        public void onUserPageLoaded(boolean isSuccess, UserPageInfo info) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getUserInfo --> isSuccess:" + isSuccess + " " +
                    ",userPageInfo:" + info);
            // Failed or empty results are ignored, so the last good page data stays on screen.
            if (isSuccess && info != null) {
                userPageInfo = info;
                switchUI();
                refreshUI();
                // 请求排行
                if (!TextUtils.isEmpty(userPageInfo.getStatus()) && userPageInfo.getStatus().equals("2")) {
                    // The rank is requested only for status "2" pages, the same status that shows
                    // the contribution area.
                    loadRankData();
                }
            }
        }

        @Override
        public void onRankListLoaded(boolean isSuccess, int fromType, String messageType,
                                  ArrayList<QTRankInfo> userFocusInfoList) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getFansRank --> isSuccess:" + isSuccess + " " +
                    ",from:" + fromType + " ,type:" + messageType + " ,rankList:" + userFocusInfoList);
            // 设置贡献排行
            if (messageType.equals("4") && fromType == 1 && isSuccess && userFocusInfoList != null) {
                // The rank list is passed on only when the flags match the request made in
                // loadRankData, so rank lists requested with other parameters are ignored here.
                refreshFansRankUI(userFocusInfoList);
            }
        }

        @Override
        public void onModifyUserInfo(boolean isSuccess, String errorMsg) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_modifyUserInfo --> isSuccess:" + isSuccess);
            // picType was set by onUploadImage. It selects the view to update and is cleared once
            // applied, so a later profile change with no picture is ignored. Any successful change
            // reloads the page.
            if (isSuccess) {
                if (!TextUtils.isEmpty(picType)) {
                    AppLogger.info(TAG, "IQTUserInfoMgrObserver_modifyUserInfo --> currentPicUrl:" + picUrl);
                    //刷新UI
                    if (picType == "1") {
                        ImageLoader.loadImage(avatarImage, picUrl, R.drawable.kwqt_def_user_icon);
                        updateLocalLoginInfo();
                        picType = "";
                    } else if (picType == "2") {
                        ImageLoader.loadImage(backgroundImage, picUrl, R.drawable.kwqt_hall_my_title_background);
                        updateLocalLoginInfo();
                        picType = "";
                    }
                }
                loadUserInfo();
            } else {
                // On failure, the error is shown only when an image change was pending, and the
                // pending type is cleared.
                if (!TextUtils.isEmpty(picType) && (picType == "1" || picType == "2")) {
                    ToastUtils.show(errorMsg);
                    picType = "";
                }
            }
        }

        @Override
        public void onSettingResult(boolean isSuccess, String type, String errorStr) {
            // 设置关注的回调
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getFocusOrCancelFocusUrl --> " + " isSuccess:" + isSuccess
                    + " type:" + type + " " +
                    "errorStr:" + errorStr);
            // Type "1" means a follow was sent; otherwise the result is treated as an unfollow.
            // The page is then reloaded to refresh counts.
            if (isSuccess) {
                if (type.equals("1")) {
                    ToastUtils.show("");
                    KWQTAnchorInfoFragment.this.followButton.setImageResource(R.drawable.kwqt_person_follow_button_normal);
                } else {
                    ToastUtils.show("取消关注成功");
                    KWQTAnchorInfoFragment.this.followButton.setImageResource(R.drawable.kwqt_person_follow_button);
                }
                KWQTAnchorInfoFragment.this.loadUserInfo();
            }

        }

        @Override
        public void onUploadImage(boolean isSuccess, String imageUrl, String type, String errorMsg, int fromType) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_uploadImage --> isSuccess:" + isSuccess + "" + imageUrl
                    + " ,type:" + type + " ,fromType:" + fromType + " ,errorMsg:" + errorMsg);
            // Only uploads tagged fromType 2, the value the picker listeners set, are handled;
            // others are ignored.
            if (fromType == 2) {
                if (isSuccess && !TextUtils.isEmpty(imageUrl)) {
                    picType = type;
                    picUrl = imageUrl;
                    uploadImage(type, imageUrl);
                } else {
                    ToastUtils.show(errorMsg);
                }
            }
        }
    };

    /**
     * Receives the picked bitmap and uploads it when the user is logged in with a complete
     * session; failures or a missing bitmap or type show a toast.
     */
    ImageAdapter userPicObserver = new ImageAdapter() {
        @Override
        public void onImageLoaded(boolean isSuccess, Bitmap bitmap, String type,
                                     int fromType) {
            AppLogger.info(TAG, "IUserPicMgrObserver_ChangedXC --> success:" + isSuccess +
                    " ,bitmap:" + bitmap + " " +
                    ",type:" + type + " ,fromType:" + fromType);
            if (isSuccess && bitmap != null && !TextUtils.isEmpty(type)) {
                final LoginInfo loginInfo;
                if (RoomManager.getUserInfoMgr().isLogin()) {
                    loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                } else {
                    loginInfo = null;
                }
                // fromType must be 2, the same tag onUploadImage checks, so the whole chain stays
                // on this page's uploads.
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getId()) &&
                        !TextUtils.isEmpty(loginInfo.getSid()) && !TextUtils.isEmpty(type) &&
                        fromType == 2) {
                    //修改资料
                    RoomManager.getQTUserInfoMgr().uploadImage(loginInfo.getSid(), loginInfo.getId(), type, bitmap, fromType);
                }
            } else {
                ToastUtils.show("");
            }
        }
    };

    /**
     * Re-renders on a successful login info load, because isOwnPage and therefore the layout
     * depend on the logged-in id.
     */
    private UserAssetAdapter loginObserver = new UserAssetAdapter() {

        @Override
        public void onLoginInfoLoaded(boolean sucess, LoginInfo loginInfo) {
            AppLogger.info(TAG, "IUserInfoObserver_onLoginFinish --> sucess: " + sucess + " " +
                    ",loginInfo: " + loginInfo);
            if (sucess) {
                switchUI();
                refreshUI();
            }
        }
    };

    /**
     * Submits the uploaded image URL as a profile change. It needs network, login, loaded page
     * data, a non-empty nickname and a complete session; otherwise nothing is sent, and only the
     * empty nickname shows a message.
     */
    private void uploadImage(String type, String bolidImgPath) {
        if (NetworkStateUtil.isAvailable() && RoomManager.getUserInfoMgr().isLogin()) {
            if (this.userPageInfo == null) {
                return;
            }

            String nickName = this.userPageInfo.getNickname();
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.show("昵称不能为空");
                return;
            }
            if (uploadParams == null) {
                uploadParams = new HashMap<>();
            }
            // Cleared every time so that only this request's parameters are sent.
            uploadParams.clear();
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            String sid = "";
            String id = "";
            if (loginInfo != null) {
                sid = loginInfo.getSid();
                id = loginInfo.getId();
            }
            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(id)) {
                if (type == "1") {
                    uploadParams.put("", bolidImgPath);
                } else if (type == "2") {
                    uploadParams.put("", bolidImgPath);
                }
                // The user id is always added alongside the image entry before calling
                // modifyUserInfo.
                uploadParams.put("userid", id);
                RoomManager.getQTUserInfoMgr().modifyUserInfo(sid, uploadParams);
            }
        }
    }

    /**
     * 手动更新本地内存中的登录信息LoginInfo
     */
    private void updateLocalLoginInfo() {
        // Copies the new picture URL into the cached login info, using picType to choose the
        // avatar or background, then saves it. It is called before picType is cleared.
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (loginInfo != null) {
            if (picType == "1") {
                loginInfo.setHeadPic(picUrl);
            } else if (picType == "2") {
                loginInfo.setBigPic(picUrl);
            }
            RoomManager.getUserInfoMgr().saveLoginInfo(loginInfo);
            AppLogger.info(TAG, "modifyLoginInfo --> 修改内存中的LoginInfo数据成功");
        }
    }
}
