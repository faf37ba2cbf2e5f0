package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that scrolls sideways once, from the right edge until its end has passed the
 * left edge, at a set speed (pixels per frame; negative moves leftwards), then reports the end.
 */
public class RollingTextView extends AppCompatTextView {

    /**
     * Called once the scroll has finished.
     */
    public interface ScrollEndListener {
        void onScrollEnd(boolean finished);
    }

    private int speed = -2;
    private float offset;
    private boolean scrolling;
    private ScrollEndListener scrollEndListener;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setScrollEndListener(ScrollEndListener listener) {
        scrollEndListener = listener;
    }

    /**
     * Starts the text at the right edge and scrolls it across.
     */
    public void startScroll() {
        offset = speed < 0 ? getWidth() : -textWidth();
        scrolling = true;
        invalidate();
    }

    private float textWidth() {
        CharSequence text = getText();
        return text == null ? 0 : getPaint().measureText(text.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scrolling) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.translate(offset - getScrollX(), 0);
        super.onDraw(canvas);
        canvas.restore();
        offset += speed;
        boolean done = speed < 0 ? offset + textWidth() <= 0 : offset >= getWidth();
        if (done || speed == 0) {
            scrolling = false;
            offset = 0;
            invalidate();
            if (scrollEndListener != null) {
                scrollEndListener.onScrollEnd(done);
            }
        } else {
            postInvalidateOnAnimation();
        }
    }
}
