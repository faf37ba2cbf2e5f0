package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The countdown ring of the red-packet rob page: an arc of the given number of degrees (0 to 360)
 * drawn clockwise from the top over a faint full circle.
 */
public class PacketProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public PacketProgressView(Context context) {
        this(context, null);
    }

    public PacketProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33ffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.parseColor("#ffd633"));
    }

    /**
     * Sets the arc in degrees; values outside 0..360 are clamped.
     */
    public void setProgress(int degrees) {
        this.progress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2f;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(oval, trackPaint);
        canvas.drawArc(oval, -90f, progress, false, arcPaint);
    }
}
