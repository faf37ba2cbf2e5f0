/*
 * Runs a five-step PK start countdown overlay by adding an inflated view to parentLayout and
 * swapping its image on each timer tick. showCountDown resets the overlay, shows image 5 and
 * starts a CountdownTimer. Ticks with 4 down to 1 remaining switch to the matching image, and any
 * other remaining value removes the overlay through hideCountDown. hideCountDown also stops the
 * timer, so a fresh showCountDown always starts from 5.
 */
package cn.zenrevik.show.ui.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.utils.CountdownTimer;

public class PkLiveCountDownController {

    private CountdownTimer countDownTimer;
    private LayoutInflater inflater;
    private ViewGroup parentLayout;
    private Context context;
    private View anchorView;

    private View countDownView;

    private ImageView countDownImage;

    public PkLiveCountDownController(Context context, View anchorView, LayoutInflater inflater, ViewGroup parentLayout) {
        this.inflater = inflater;
        this.parentLayout = parentLayout;
        this.context = context;
        this.anchorView = anchorView;
    }

    /**
     * Inflates the overlay only on the first call. countDownImage is looked up again on every
     * call, so hideCountDown can also create the view and fill countDownImage before anything is
     * shown.
     */
    public View getCountDownView() {
        if (countDownView == null) {
            countDownView = inflater.inflate(R.layout.kwqt_pklive_count_down, parentLayout, false);
        }
        countDownImage = (ImageView) countDownView.findViewById(R.id.iv_pk_count_down);
        return countDownView;
    }

    public void showCountDown() {
        AppLogger.debug("PkLiveController", "showPkLiveCountDownLayout");
        // Taking the overlay out first lets a repeated call re-add it without a duplicate-parent
        // error. It also stops a countdown that is still running before the timer is restarted.
        hideCountDown();//隐藏之后显示
        parentLayout.addView(getCountDownView());
        if (countDownImage != null) {
            countDownImage.setBackgroundResource(R.drawable.kwqt_pklive_start_num5);
        }
        if (countDownTimer == null) {
            // The timer and its listener are created once and reused by later countdowns.
            countDownTimer = new CountdownTimer(new countDownTickListener());
        }
        countDownTimer.start(1000, 5);
    }

    public void hideCountDown() {
        parentLayout.removeView(getCountDownView());
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }

    /**
     * Turns the timer's remaining count into the digit image shown. With the start value of 5,
     * ticks reporting 4, 3, 2 and 1 show those digits, and a tick reporting 0 removes the overlay
     * and stops the timer.
     */
    private class countDownTickListener implements CountdownTimer.TickListener {

        @Override
        public void onTick(CountdownTimer timer) {
            int leftTime = timer.getRemaining();
            AppLogger.debug("PkLiveController", "倒计时：" + leftTime);
            // If countDownImage was never found, the else branch is skipped too, so the overlay
            // stays attached until hideCountDown is called elsewhere.
            if (countDownImage != null) {
                if (leftTime == 4) {
                    countDownImage.setBackgroundResource(R.drawable.kwqt_pklive_start_num4);
                } else if (leftTime == 3) {
                    countDownImage.setBackgroundResource(R.drawable.kwqt_pklive_start_num3);
                } else if (leftTime == 2) {
                    countDownImage.setBackgroundResource(R.drawable.kwqt_pklive_start_num2);
                } else if (leftTime == 1) {
                    countDownImage.setBackgroundResource(R.drawable.kwqt_pklive_start_num1);
                } else {
                    hideCountDown();
                }
            }
        }
    }
}
