package cn.zenrevik.show.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

/**
 * A spinning loading indicator that is visible only between start() and stop().
 */
public class LoadingView extends ProgressBar {

    private final RotateAnimation rotation;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        setVisibility(GONE);
    }

    /**
     * Shows the indicator and starts spinning.
     */
    public void start() {
        setVisibility(VISIBLE);
        startAnimation(rotation);
    }

    /**
     * Stops spinning and hides the indicator.
     */
    public void stop() {
        clearAnimation();
        setVisibility(GONE);
    }
}
