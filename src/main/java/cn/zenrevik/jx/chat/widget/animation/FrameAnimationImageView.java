/*
 * An ImageView usable as the FrameView of FrameAnimationController. Each frame becomes its
 * drawable, clearing the image hides the view, and a flag lets the controller stop onDraw from
 * painting until the first frame arrives.
 */
package cn.zenrevik.jx.chat.widget.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 帧动画 - Image 实现
 */
public class FrameAnimationImageView extends ImageView implements FrameAnimationController.FrameView  {
    private boolean drawEnabled = true;
    private boolean animating;


    public FrameAnimationImageView(Context context) {
        super(context);
    }

    public FrameAnimationImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While disabled, the image content is not painted at all.
        if (!drawEnabled) {
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public void setFrame(BitmapDrawable frame) {
        setImageDrawable(frame);
    }

    @Override
    public void setLastFrameVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    @Override
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Returns the flag last set by the controller; it stays false after a cancel or finish.
     */
    public boolean isAnimating() {
        return animating;
    }
}
