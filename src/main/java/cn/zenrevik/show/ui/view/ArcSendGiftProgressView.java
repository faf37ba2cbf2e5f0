package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the double-hit (combo send) button: a faint full circle with an arc over it
 * whose length is the progress, 0 to 100 percent, starting at the top and running clockwise. The
 * double-hit controller winds it down over the combo window.
 */
public class ArcSendGiftProgressView extends View {
    private static final float MAX_PROGRESS = 100f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public ArcSendGiftProgressView(Context context) {
        this(context, null);
    }

    public ArcSendGiftProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0x33ffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#ffd633"));
        setStrokeWidthInPx(Math.round(3 * context.getResources().getDisplayMetrics().density));
    }

    public void setStrokeWidthInPx(int width) {
        trackPaint.setStrokeWidth(width);
        arcPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Sets the arc length in percent; values outside 0..100 are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2f;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(oval, trackPaint);
        canvas.drawArc(oval, -90f, 360f * progress / MAX_PROGRESS, false, arcPaint);
    }
}
