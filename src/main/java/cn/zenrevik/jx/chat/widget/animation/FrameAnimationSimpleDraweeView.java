/*
 * A Fresco SimpleDraweeView that acts as the FrameView of FrameAnimationController: frames are set
 * directly as its drawable, clearing hides the view, and a draw flag can suppress onDraw.
 * FrameAnimationHelper casts views to this type and reads isAnimating, so that a last-frame image
 * is not drawn over an animation still playing.
 */
package cn.zenrevik.jx.chat.widget.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 帧动画 - fresco 实现
 * 继承自 {@link SimpleDraweeView}
 * 1.重载 onDraw 方法 {@link #drawEnabled}
 * 2.{@link #setFrame(BitmapDrawable)} 设置 BitmapDrawable {@link #setImageDrawable(Drawable)}
 */
public class FrameAnimationSimpleDraweeView extends SimpleDraweeView implements FrameAnimationController.FrameView {
    private boolean drawEnabled = true;
    private boolean animating;

    public FrameAnimationSimpleDraweeView(Context context) {
        super(context);
    }

    public FrameAnimationSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimationSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrameAnimationSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        getHandler();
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
        // Called on the controller's handler thread for every frame.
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
     * Reflects the controller's running flag. It is false again after a finish, cancel or load
     * failure.
     */
    public boolean isAnimating() {
        return animating;
    }
}
