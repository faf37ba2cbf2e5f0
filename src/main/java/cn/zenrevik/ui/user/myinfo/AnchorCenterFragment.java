/*
 * Shows the signed-in anchor's own profile and live-streaming statistics, and is the entry point
 * for the anchor application or live-record flow from the title bar. When the view is built, the
 * cached LoginInfo is rendered at once, and a refresh of the user info and the live-record summary
 * is then requested. Results come back through the USERINFO observer attached in onCreate and
 * detached in onDestroy, which re-renders from the updated LoginInfo on success. The static span
 * builders turn raw counts and durations into text with large, bold, dark-grey numbers. The right
 * title-bar action runs a fixed chain of checks (throttle, login, teenager mode, status,
 * permissions) before it acts.
 */
package cn.zenrevik.ui.user.myinfo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;
import cn.zenrevik.show.ui.view.ConfirmDialog;
import cn.zenrevik.show.ui.view.datepicker.DateFormatUtil;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.ui.helper.JumpUtils;
import cn.zenrevik.ui.livereord.QTLiveRecordEndFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AnchorCenterFragment extends BaseFragment implements OnClickListener {
    private View rootView = null;
    /**
     * View references filled by findViews; they stay null until createContentView runs, which is
     * why showUserInfo checks each text view before writing, since an observer callback may arrive
     * first.
     */
    private SimpleDraweeView userImage, singerLevelImage;
    private TextView anchorNameText, playDayTimeText, playDayTimeTwoText, playXunTimeText, playXunTimeTwoText, playMonthTimeText, coinNumberText, audienceNumberText, fansNumberText, moreContentText, playMonthTimeTwoText;
    private TextView playXunIncomeText, diamondsNumberText, fansCountText;
    private static final String PLACEHOLDER_TEXT = "";
    private static final String LABEL_TEXT = "";
    private static final String PREFIX_TEXT = "";
    private static final String SUFFIX_TEXT = "";
    private static final String SEPARATOR_TEXT = "";

    public static AnchorCenterFragment getInstance() {
        return new AnchorCenterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // The observer is registered here and removed in onDestroy, so callbacks can reach this
        // fragment for its whole lifetime, including before or after its views exist.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
        this.lazyLoad = true;
        super.onCreate(bundle);
    }

    @Override
    protected void initViews(Bundle nullable) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final Object element, final List list) {

        // The order matters: views must be looked up before showUserInfo writes to them, and the
        // cached data is drawn before the network refresh so the screen is filled while the
        // request is pending.
        rootView = inflater.inflate(R.layout.kwqt_anchor_center_fragment, null, false);
        findViews();
        showUserInfo();
        requestUserInfo();
        // The inflated view is also stored in the base class's contentView field as well as being
        // returned.
        contentView = rootView;
        return rootView;
    }

    private void findViews() {

        //头部返回按钮
        setupTitleBar();

        userImage = (SimpleDraweeView) rootView.findViewById(R.id.sv_anchor_center_user_image);
        anchorNameText = (TextView) rootView.findViewById(R.id.tv_anchor_name);
        diamondsNumberText = (TextView) rootView.findViewById(R.id.tv_diamonds_number);
        fansCountText = (TextView) rootView.findViewById(R.id.tv_anchor_center_fans_number);

        playDayTimeText = (TextView) rootView.findViewById(R.id.tv_play_day_time);
        playXunTimeText = (TextView) rootView.findViewById(R.id.tv_play_xun_time);
        playMonthTimeText = (TextView) rootView.findViewById(R.id.tv_play_month_time);

        coinNumberText = (TextView) rootView.findViewById(R.id.tv_coin_number);
        audienceNumberText = (TextView) rootView.findViewById(R.id.tv_audience_number);
        fansNumberText = (TextView) rootView.findViewById(R.id.tv_fans_number);
        moreContentText = (TextView) rootView.findViewById(R.id.tv_more_ceontent);

        playDayTimeTwoText = (TextView) rootView.findViewById(R.id.tv_play_day_time_two);
        playXunTimeTwoText = (TextView) rootView.findViewById(R.id.tv_play_xun_time_two);
        playMonthTimeTwoText = (TextView) rootView.findViewById(R.id.tv_play_month_time_two);

        singerLevelImage = (SimpleDraweeView) rootView.findViewById(R.id.sv_center_singer_level);
        playXunIncomeText = (TextView) rootView.findViewById(R.id.tv_play_xun_time_income);

        moreContentText.setOnClickListener(this);
    }

    private void requestUserInfo() {
        // With no network, nothing is requested and no observer callback follows, so whatever
        // showUserInfo drew from the cached LoginInfo stays on screen.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
            return;
        }
        RoomManager.getUserInfoMgr().refreshUserInfo();
        // today's, the ten-day and the month figures (singer/getliverecordsummary)
        RoomManager.getUserInfoMgr().requestLiveRecordSummary();
    }

    /**
     * Only successful callbacks re-render; on failure the previous values stay shown. Both
     * handlers read the shared LoginInfo again rather than using the message argument.
     */
    UserAssetAdapter userInfoObserver = new UserAssetAdapter() {

        @Override
        public void onGiftBagUsed(boolean isok, String msg) {
            if (isok) {
                showUserInfo();
            }
        }

        @Override
        public void onLiveRecordSummaryLoaded(boolean isok, String msg) {
            if (isok) {
                showUserInfo();
            }
        }
    };

    // 头部返回按钮
    private void setupTitleBar() {
        KwTitleBar titleBar = rootView.findViewById(R.id.anchor_center_header);
        titleBar.setTitle("").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        }).setRightText("").setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Repeated taps within the 2000 window are dropped before any dialog or request
                // can start.
                if (UiUtils.isThrottled(2000)) {
                    return;
                }
                // A logged-out user gets the logout dialog and the chain stops; teenager mode
                // likewise stops it after showing the parental-control dialog.
                if (!checkLoggedIn()) return;
                if (LiveDialogs.showParentalControlIfTeenagerMode()) return;
                // Status "2" goes to the live-record screen. If a QTLiveRecordEndFragment is
                // already on the stack, the fragments above it are closed first so the jump does
                // not stack a second record flow on top.
                if ("2".equals(RoomManager.getUserInfoMgr().getLoginInfo().getStatus())) {
                    if (FragmentControl.getInstance().getFragmentByTag(QTLiveRecordEndFragment.class.getName()) != null)
                        FragmentControl.getInstance().closeFragmentsAbove(QTLiveRecordEndFragment.class.getName());
                    JumpUtils.jumpToLiveRecord();
                    return;
                }
                // Request code 11 here must match the one in requestStorageAndCameraPermissions.
                // If the permissions are missing, an explanatory dialog is shown first: OK starts
                // the system request, and Cancel leads to the denied dialog pointing at app
                // settings.
                if (!PermissionUtils.checkPermissions(AnchorCenterFragment.this.getActivity(), PermissionGroups.storageAndCamera(), 11)) {
                    final ConfirmDialog dialog = new ConfirmDialog(cn.zenrevik.show.live.activities.MainActivity.getCurrentActivity());
                    dialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.app_name_cn) + "需要获取「存储」、「相机」权限，以保证正常使用图片上传功能");
                    dialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            requestStorageAndCameraPermissions();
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
                // Reached only when logged in, not in teenager mode, status is not "2" and both
                // permission groups are granted.
                RoomManager.getApplySingerMgr().queryApplyInfo(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId());
            }
        });
    }

    private void requestStorageAndCameraPermissions() {
        // Skipped while a permission request is already in flight, so repeated OK taps cannot
        // stack system prompts.
        if (!PermissionUtils.isRequesting())
            PermissionUtils.requestPermissions(
                    AnchorCenterFragment.this,
                    PermissionGroups.storageAndCamera(),
                    11,
                    "请在权限设置中，开启（存储、相机）权限后，重新点击申请功能"
            );
    }

    /**
     * Shown when the user declines the explanation dialog; OK opens this app's system settings
     * page using the fragment context's package name, then cancels the dialog.
     */
    private void showPermissionDeniedDialog() {
        final CommonDialog dialog = new CommonDialog(cn.zenrevik.show.live.activities.MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.kwjx_permission_alert_title);
        dialog.setMessage(R.string.kwqt_per_fail_singer);
        dialog.setCancelButton("", null);
        dialog.setOkButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettingsUtil.openAppSettings(AnchorCenterFragment.this.getContext(), AnchorCenterFragment.this.getContext().getPackageName());
                dialog.cancel();
            }
        });
        dialog.setCancelable(true);
        dialog.setCloseButtonVisible(false);
        dialog.show();
    }

    /**
     * Besides returning false, a logged-out state triggers LiveDialogs.logout as a side effect, so
     * callers just return.
     */
    private boolean checkLoggedIn() {
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.logout();
            return false;
        } else {
            return true;
        }
    }

    private void showUserInfo() {
        // A null LoginInfo leaves every view unchanged. Each field is written separately, so a
        // missing value only affects its own view.
        LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
        if (info != null) {
            String level = info.getSingerlvl();
            // The level string must be a decimal integer, because Integer.parseInt throws on
            // anything else; an empty level skips the icon load.
            if (StringUtils.isNotEmpty(level))
                ImageLoader.loadImage(singerLevelImage, UserInfoUtil.getSingerLevelIconUrl(Integer.parseInt(level)));
            if (StringUtils.isNotEmpty(info.getPic()))
                ImageLoader.loadImage(userImage, info.getPic(), R.drawable.kwqt_def_user_icon);
            if (anchorNameText != null)
                anchorNameText.setText(StringUtils.isNotEmpty(info.getNickName()) ? info.getNickName() : "");
            if (diamondsNumberText != null)
                diamondsNumberText.setText(buildNumberSpan("",StringUtils.isNotEmpty(info.getRemainshell()) ? info.getRemainshell() : "0"));
            if (fansCountText != null)
                fansCountText.setText(buildNumberSpan("",StringUtils.isNotEmpty(info.getGoldflowercnt()) ? info.getGoldflowercnt() : "0"));
            if (playDayTimeText != null)
                playDayTimeText.setText(buildPlayTimeSpan(info.getTodaytotaltm(),1));
            if (playDayTimeTwoText != null)
                playDayTimeTwoText.setText(buildDaysSpan(info.getTodayeffectdays()));
            if (playXunTimeText != null)
                playXunTimeText.setText(buildPlayTimeSpan(info.getXuntotaltm(),2));
            if (playXunTimeTwoText != null)
                playXunTimeTwoText.setText(buildDaysSpan(info.getXuneffectdays()));
            if (playMonthTimeText != null)
                playMonthTimeText.setText(buildPlayTimeSpan(info.getMonthtotaltm(),3));
            if (playMonthTimeTwoText != null)
                playMonthTimeTwoText.setText(buildDaysSpan(info.getMontheffectdays()));
            // Plain text with no styling, unlike the span-built fields above.
            if (coinNumberText != null)
                coinNumberText.setText(String.valueOf(info.getTodayincome()));
            if (audienceNumberText != null)
                audienceNumberText.setText(String.valueOf(info.getTodayaudience()));
            if (fansNumberText != null)
                fansNumberText.setText(String.valueOf(info.getTodayfans()));
            if (playXunIncomeText != null)
                playXunIncomeText.setText(buildIncomeSpan("", info.getXunincome(), ""));
        }
    }


    /**
     * 构造拼接的文案，后半部分为大字号粗体
     *
     * @return 拼接后的spannableString对象
     */
    public static SpannableString buildNumberSpan(String kwqt_view_diamonds, String costNumber) {
        // Only the number part after the label is styled: with a 3-character label and number
        // "120", the spans cover indices 3 to 6, giving 16dp (the true flag means
        // density-independent), bold, colour #333333.
        String costNumberText = kwqt_view_diamonds + costNumber;
        SpannableString costText = new SpannableString(costNumberText);
        costText.setSpan(new AbsoluteSizeSpan(16, true), kwqt_view_diamonds.length(), costNumberText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 字号
        costText.setSpan(new StyleSpan(Typeface.BOLD), kwqt_view_diamonds.length(), costNumberText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 粗体
        costText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), kwqt_view_diamonds.length(), costNumberText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 颜色
        return costText;
    }

    /**
     * 构造格式化的播放时间文案
     *
     * @param timeString 原始时长
     * @param type 文案类型，决定前缀
     * @return 格式化后的SpannableString对象
     */
    public static SpannableString buildPlayTimeSpan(long timeString , int type) {

        // The styling below depends on formatDuration's output containing the unit words 小时 and/or
        // 分钟. A trailing space is appended, and the colour span runs from the end of the prefix to
        // the end.
        String hour = DateFormatUtil.formatDuration(timeString,true);


        String prefix = "";
        if (type == 1) {
            prefix = "";
        } else if (type == 2) {
            prefix = "";
        } else if (type == 3) {
            prefix = "";
        }
        String displayText = prefix+""+hour+" ";
        if (TextUtils.isEmpty(displayText)) {
            return null;
        }

        SpannableString spannable = new SpannableString(displayText);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), prefix.length(), displayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 颜色
        // Worked example: for "2小时30分钟" after a prefix of length p, the hours digit spans p to
        // p+1, and the minutes run from after the last 小时 (p+3) to the first 分钟 (p+5). If only 分钟
        // is present, as in "45分钟", p to p+2 is emphasised. With neither unit word, only the
        // colour is applied.
        if (displayText.contains("小时")) {
            // 数字部分
            int numberStart = prefix.length() + "".length();
            int numberEnd = displayText.indexOf("小时");
            int unitStart = displayText.lastIndexOf("小时");

            spannable.setSpan(new AbsoluteSizeSpan(16, true), numberStart, numberEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 字号
            spannable.setSpan(new StyleSpan(Typeface.BOLD), numberStart, numberEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 粗体

            if (displayText.contains("分钟")) {
                spannable.setSpan(new AbsoluteSizeSpan(16, true), unitStart + "小时".length(), displayText.indexOf("分钟"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 字号
                spannable.setSpan(new StyleSpan(Typeface.BOLD), unitStart + "小时".length(), displayText.indexOf("分钟"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 粗体
            }
        } else if (displayText.contains("分钟")) {

            int numberStart = prefix.length() + "".length();
            int numberEnd = displayText.indexOf("分钟");
            spannable.setSpan(new AbsoluteSizeSpan(16, true), numberStart, numberEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 字号
            spannable.setSpan(new StyleSpan(Typeface.BOLD), numberStart, numberEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 粗体
        }

        return spannable;
    }

    /**
     * The colour covers the whole text, while the size and bold cover only the part between prefix
     * and suffix, that is, the number.
     */
    public static SpannableString buildDaysSpan(Long date) {
        String prefix = "";
        String suffix = "";
        String displayText = prefix + date + suffix;
        SpannableString spannable = new SpannableString(displayText);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, displayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 颜色
       spannable.setSpan(new AbsoluteSizeSpan(16, true), prefix.length() , displayText.length() - suffix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 字号
        spannable.setSpan(new StyleSpan(Typeface.BOLD), prefix.length() , displayText.length() - suffix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 粗体
        return spannable;
    }

    public static SpannableString buildIncomeSpan(String value, Long incrementCount, String incrementValue) {
        // Spaces are placed around the count. The size/bold range starts at value.length and ends
        // before incrementValue, so it includes both spaces: with value length 2, count 35 and
        // incrementValue length 1, the text is 7 characters long and indices 2 to 6 cover " 35 ".
        String incomeText = value + " " + incrementCount + " " + incrementValue;
        SpannableString incomeSpan = new SpannableString(incomeText);
        incomeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, incomeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 颜色
        incomeSpan.setSpan(new AbsoluteSizeSpan(16, true), value.length() , incomeText.length() - incrementValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 字号
        incomeSpan.setSpan(new StyleSpan(Typeface.BOLD), value.length() , incomeText.length() - incrementValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 粗体

        return incomeSpan;
    }


    @Override
    public void onDestroy() {
        // Pairs with the attach in onCreate; without it the observer, and through it this
        // fragment, would keep receiving user-info events.
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the "more" text is registered with this listener; it opens the per-record play-time
        // list.
        if (v == moreContentText) {
            JumpUtils.jumpToAnchorPlayTimeList();
        }
    }

}
