/*
 * Builds and shows the app's modal prompts on whatever activity MainActivity.getCurrentActivity()
 * returns: the offer to apply as a singer, the repeat-login and blocked-user notices, a
 * room-switch confirmation, the live-over notice and the teenager-mode parental-control popup.
 * Each dialog method returns silently when there is no current activity. Otherwise it sets title,
 * message and button handlers on a CommonDialog before calling show. The OK handlers route onward
 * through JumpUtils, RoomNoticeSender or logout, and they look the activity up again when clicked
 * rather than keeping the one the dialog was built on.
 */
package cn.zenrevik.show.ui.utils;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.applysinger.QTApplyInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.api.RoomNoticeSender;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.popwindow.ParentalControlPopupWindow;

/**
 * 构造各种直播对话框
 *
 */
public class LiveDialogs {

    /**
     * The activity is fetched once and reused for both the null check and the dialog. OK opens the
     * page built by LiveUrls in a web fragment titled 申请主播, and the cancel button has no listener.
     * setCancelable(false) stops the back key from dismissing it, while outside touches keep
     * CommonDialog's own setting.
     */
    public static void showApplyDialog(QTApplyInfo info) {
        FragmentActivity activity = MainActivity.getCurrentActivity();
        if (activity == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity, -1);
        dialog.setTitle(R.string.kwjx_alert_title);
        dialog.setMessage(R.string.check_singer_msg);
        dialog.setOkButton(R.string.apply_singer_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpUtils.openWebFragment(LiveUrls.buildApplySingerHtmlUrl(), "申请主播", Boolean.valueOf(true), false);
            }
        });
        dialog.setCancelButton(R.string.login_prompt_cancle, null);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 弹出重复登录提示窗口
     */
    public static void showRepeatLoginDialog() {
        if (MainActivity.getCurrentActivity() == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.videoview_error_title);
        dialog.setMessage(R.string.alert_repetition_login);
        dialog.setOkButton(R.string.videoview_error_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no fragment on the stack the activity is closed; otherwise the login page
                // opens. Since the dialog cannot be cancelled or closed by an outside
                // touch, this button is the only way out.
                if (FragmentControl.getInstance().getTopFragment() == null) {
                    MainActivity.getCurrentActivity().finish();
                } else {
                    logout();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 弹出用户被封禁提示窗口
     */
    public static void showUserBlockedDialog() {
        if (MainActivity.getCurrentActivity() == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.videoview_error_title);
        dialog.setMessage(R.string.alert_user_blocked);
        dialog.setOkButton(R.string.videoview_error_button, new View.OnClickListener() {

            // This uses the same exit as the repeat-login notice: it finishes the activity when
            // FragmentControl has no top fragment, and otherwise goes to the login page through
            // logout.
            @Override
            public void onClick(View v) {
                if (FragmentControl.getInstance().getTopFragment() == null) {
                    MainActivity.getCurrentActivity().finish();
                } else {
                    logout();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shared by the repeat-login and blocked-user dialogs, it opens the login page through
     * JumpUtils.openLogin with false.
     */
    public static void logout() {
        JumpUtils.openLogin(false);
    }


    /**
     * 切换直播间对话框
     */
    public static void showChangeRoomDialog(final Singer singer) {
        if (MainActivity.getCurrentActivity() == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.kwjx_alert_title);
        dialog.setMessage(R.string.alert_change_room);
        // singer is final so this listener can capture it. Confirming only posts
        // notifySingerSelected, and this method does not change rooms itself; cancel just closes
        // the dialog.
        dialog.setOkButton(R.string.videoview_error_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RoomNoticeSender.notifySingerSelected(singer);
            }
        });
        dialog.setCancelButton(R.string.login_prompt_cancle, null);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns true only when teenager mode is on and both the current activity and its main_frame
     * view exist; the parental-control popup is centred on that view.
     */
    public static boolean showParentalControlIfTeenagerMode() {
        // With teenager mode off, it returns false without touching any activity or view.
        if (RoomManager.getUserInfoMgr().isTeenagerModeOn()) {
            FragmentActivity activity = MainActivity.getCurrentActivity();
            View parent = activity == null ? null : activity.findViewById(R.id.main_frame);
            if (parent == null || activity == null) {
                return false;
            }
            ParentalControlPopupWindow mPopupWindow = new ParentalControlPopupWindow(activity);
            mPopupWindow.showAtCenter(parent);
            return true;
        }
        return false;
    }

    /**
     * 弹出直播结束提示窗口
     */
    public static  void showLiveOverDialog() {
        if (MainActivity.getCurrentActivity() == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.videoview_error_title);
        dialog.setMessage(R.string.alert_live_over);
        // The OK listener has no body, and setCancelable is not called here, so the back key
        // follows CommonDialog's default.
        dialog.setOkButton(R.string.videoview_error_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void init() {
    }
}
