/*
 * Drives follow prompts for the current room's owner from a repeating CountdownTimer started in
 * onInit. Each tick compares the tick count with fixed multiples and, while the owner is not
 * followed, shows a one-time follow dialog, posts a chat notice through TipCallback and pulses the
 * follow button. Once the owner is followed the timer stops itself; release stops it too and
 * cancels the pulse.
 */
package cn.zenrevik.show.ui.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;

import cn.zenrevik.config.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.ui.utils.JumpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TipController extends BaseController {
    private static final String TAG = "TipController";
    private CountdownTimer timer;
    private AnimatorSet animatorSet;
    private TipCallback callback;

    public TipController(View rootView, ControllerHost host) {
        super(rootView, host);
    }

    @Override
    public void onInit() {
        if (timer == null) {
            timer = new CountdownTimer(new TipTickListener());
            // Started only while timer is null; after stopTimer nulls it nothing restarts it, so
            // prompts end for this controller.
            timer.start(1000 * 5);
        }
    }

    public void setCallback(TipCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onRelease() {
        stopTimer();
    }

    private class TipTickListener implements CountdownTimer.TickListener {

        /**
         * Limits the follow dialog to one showing for the listener's lifetime.
         */
        private boolean tipShown;

        @Override
        public void onTick(CountdownTimer timer) {
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if(roomInfo == null){
                return;
            }
            Singer owner = roomInfo.getOwnerInfo();
            // Every 12th tick, if the dialog has not yet shown; a callback that refuses returns
            // from the whole tick, so that tick's shake and notice checks are skipped too.
            if (timer.getTickCount() % 12 == 0 && !tipShown
                    && !RoomManager.getFollowMgr()
                    .isFollowed("" + owner.getId())) {
                if (callback != null && !callback.canShowTip()) {
                    return;
                }
                JumpUtils.showFollowPersonal();
                tipShown = true;
                AppLogger.debug(TAG, "关注弹窗弹出");
            }
            // Tick 1 sends the first chat notice early rather than waiting for tick 24.
            if (timer.getTickCount() == 1 && !RoomManager.getFollowMgr().isFollowed(
                    "" + owner.getId()) && callback != null) {
                AppLogger.debug(TAG, "公屏每隔120秒提醒一次");
                try {
                    JSONObject object = new JSONObject();
                    object.putOpt("cmd", "notifyfocusmsg");
                    callback.onTip(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Every 6th tick pulses the button; at tick 24 the 12, 6 and 24 checks all hold, so
            // dialog, pulse and notice can happen in one tick.
            if (timer.getTickCount() % 6 == 0 && !RoomManager.getFollowMgr()
                    .isFollowed("" + owner.getId())) {
                AppLogger.debug(TAG, "关注按钮每隔30秒跳动一次");
                shakeFollowButton();
            }
            if (timer.getTickCount() % 24 == 0 && !RoomManager.getFollowMgr().isFollowed(
                    "" + owner.getId()) && callback != null) {
                AppLogger.debug(TAG, "公屏每隔120秒提醒一次");
                try {
                    JSONObject object = new JSONObject();
                    object.putOpt("cmd", "notifyfocusmsg");
                    callback.onTip(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Checked only every 6th tick, so stopping can lag the follow by up to 5 ticks.
            if (timer.getTickCount() % 6 == 0 && RoomManager.getFollowMgr().isFollowed(
                    "" + owner.getId())) {
                AppLogger.debug(TAG, "检查无使用者，自动销毁");
                stopTimer();
            }
        }
    }

    /**
     * Also cancels the pulse so no animation outlives the timer.
     */
    private void stopTimer(){
        if (timer != null) {
            AppLogger.debug(TAG, "stopGuideTime");
            timer.stop();
            timer = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public interface TipCallback {
        /**
         * Returning false blocks the follow dialog and ends that tick early.
         */
        boolean canShowTip();

        void onTip(JSONObject msgText);
    }

    private void shakeFollowButton() {
        ImageButton iv_follow = (ImageButton) view.findViewById(R.id.iv_follow);
        if(iv_follow == null){
            return;
        }
        if (animatorSet == null) {
            // Built once and bound to the first follow button found; each scale goes 1 to 1.2 to 1
            // and repeats 3 times, giving 4 passes of 1000 ms.
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.setDuration(1000);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(iv_follow, "scaleX", 1f, 1.2f, 1f);
            animatorX.setRepeatCount(3);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(iv_follow, "scaleY", 1f, 1.2f, 1f);
            animatorY.setRepeatCount(3);
            animatorSet.play(animatorX).with(animatorY);
        }
        animatorSet.start();
    }
}
