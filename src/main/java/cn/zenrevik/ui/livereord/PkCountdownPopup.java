package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;

/**
 * Dialog-like popup shown when the anchor taps "end PK" during the penalty phase. It offers to end
 * the PK (onCancel) or to challenge the same opponent again (onConfirm), and closes by itself
 * when its countdown runs out. cancelCountdown closes it when the PK state moves on.
 */
public class PkCountdownPopup extends BasePopupWindowInLive implements View.OnClickListener {
    /**
     * Seconds the choice stays open.
     */
    private static final int COUNTDOWN_SECONDS = 10;

    public interface PkCountdownListener {
        void onCancel();

        void onConfirm();
    }

    private final TextView timeText;
    private final CountdownTimer countdownTimer;
    private PkCountdownListener countdownListener;

    public PkCountdownPopup(LayoutInflater inflater, Context context) {
        super();
        View contentView = inflater.inflate(R.layout.kwqt_popup_pk_countdown, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        timeText = (TextView) contentView.findViewById(R.id.tv_pk_countdown_time);
        contentView.findViewById(R.id.btn_pk_countdown_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_pk_countdown_confirm).setOnClickListener(this);
        countdownTimer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer timer) {
                int remaining = timer.getRemaining();
                timeText.setText(remaining + "s");
                if (remaining <= 0) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Replaces the listener of the two buttons.
     */
    public void setCountdownListener(PkCountdownListener listener) {
        this.countdownListener = listener;
    }

    /**
     * Shows the popup over parent and starts the countdown from the beginning.
     */
    public void show(View parent, int gravity, int x, int y) {
        timeText.setText(COUNTDOWN_SECONDS + "s");
        if (!isShowing()) {
            showAtLocation(parent, gravity, x, y);
        }
        countdownTimer.start(1000, COUNTDOWN_SECONDS);
    }

    /**
     * Stops the countdown and closes the popup.
     */
    public void cancelCountdown() {
        countdownTimer.stop();
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        countdownTimer.stop();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        dismiss();
        if (countdownListener == null) {
            return;
        }
        if (id == R.id.btn_pk_countdown_cancel) {
            countdownListener.onCancel();
        } else if (id == R.id.btn_pk_countdown_confirm) {
            countdownListener.onConfirm();
        }
    }
}
