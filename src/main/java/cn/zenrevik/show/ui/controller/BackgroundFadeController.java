/*
 * Animates a target view's background from its current solid color to a requested color over 200
 * ms. setTarget must be called before fadeTo, which reads the starting color and reuses a single
 * ValueAnimator that runs from 0 to 100. Both colors go to an inner listener that blends each ARGB
 * channel on every frame. onRelease cancels any fade that is running.
 */
package cn.zenrevik.show.ui.controller;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundFadeController  extends BaseController{

    private View target;
    private ValueAnimator animator;
    private ColorAnimatorListener colorListener;

    @Override
    protected void onInit() {

    }

    @Override
    protected void onRelease() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void fadeTo(int colorTo) {

        if (target == null) {
            return;
        }

        // A background that is not a ColorDrawable, or no background at all, starts from 0, which
        // is fully transparent black.
        int colorFrom = 0;
        Drawable drawable = target.getBackground();
        if (drawable instanceof ColorDrawable) {
            colorFrom = ((ColorDrawable) drawable).getColor();
        }

        if (animator == null) {
            // Created once on first use; interpolateColor reads the 0 to 100 range as a
            // percentage.
            animator = new ValueAnimator();
            animator.setDuration(200);
            animator.setIntValues(0, 100);

            colorListener = new ColorAnimatorListener();
            animator.addUpdateListener(colorListener);
        } else {
            // Cancelling first lets a new fade start from whatever color the previous fade had
            // reached, since colorFrom was read from the current background.
            animator.cancel();
        }

        colorListener.setStartColor(colorFrom);
        colorListener.setEndColor(colorTo);

        animator.start();
    }

    public BackgroundFadeController(View view, ControllerHost host) {
        super(view, host);
    }

    public void setTarget(View view) {
        target = view;
    }

    /**
     * Holds the start and end colors split into channels, so each frame only does integer
     * arithmetic.
     */
    private class ColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        private int startAlpha;
        private int startRed;
        private int startGreen;
        private int startBlue;

        private int endAlpha;
        private int endRed;
        private int endGreen;
        private int endBlue;

        void setStartColor(int color) {
            this.startAlpha = Color.alpha(color);
            this.startRed = Color.red(color);
            this.startGreen = Color.green(color);
            this.startBlue = Color.blue(color);
        }

        void setEndColor(int color) {
            this.endAlpha = Color.alpha(color);
            this.endRed = Color.red(color);
            this.endGreen = Color.green(color);
            this.endBlue = Color.blue(color);
        }

        int interpolateColor(int fraction) {
            // Each channel is blended linearly with integer truncation; fading alpha from 0 to 255
            // at fraction 50 gives 0 + 255 * 50 / 100 = 127.
            int alpha = startAlpha + (endAlpha - startAlpha) * fraction / 100;
            int red = startRed + (endRed - startRed) * fraction / 100;
            int green = startGreen + (endGreen - startGreen) * fraction / 100;
            int blue = startBlue + (endBlue - startBlue) * fraction / 100;
            return Color.argb(alpha, red, green, blue);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // target may be set to null while a fade runs, and frames then do nothing.
            if (BackgroundFadeController.this.target != null) {
                int fraction = (int) valueAnimator.getAnimatedValue();
                BackgroundFadeController.this.target.setBackgroundColor(interpolateColor(fraction));
            }
        }
    }
}
