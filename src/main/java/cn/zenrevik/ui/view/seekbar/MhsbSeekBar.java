/*
 * Draws the progress value as a centred label above the thumb. init, run by each constructor,
 * sizes the label paint, grows the top padding by the label height and installs a framework
 * listener that forwards progress changes to the custom listener; onDraw then places the label in
 * the added space.
 */
package cn.zenrevik.ui.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * Level slider of the beauty panel: a SeekBar that shows its current value above the thumb and
 * reports changes to a single-method listener.
 */
public class MhsbSeekBar extends SeekBar {
    private static final float LABEL_TEXT_SIZE_SP = 11f;
    private static final float LABEL_GAP_DP = 4f;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser);
    }

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float labelGap;
    private OnSeekBarChangeListener listener;

    public MhsbSeekBar(Context context) {
        super(context);
        init();
    }

    public MhsbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MhsbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        labelGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LABEL_GAP_DP,
                getResources().getDisplayMetrics());
        // Room above the track for the value label.
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the text height; e.g. ascent -10.5,
        // descent 2.8 and a gap of 8 give 21.3, rounded up to 22 px.
        int labelHeight = (int) Math.ceil(metrics.descent - metrics.ascent + labelGap);
        setPadding(getPaddingLeft(), getPaddingTop() + labelHeight, getPaddingRight(), getPaddingBottom());
        // The framework listener slot is taken by this forwarder; passing a
        // SeekBar.OnSeekBarChangeListener to the inherited setter would replace it, and the custom
        // listener would get no more events.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(MhsbSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Overloads rather than overrides the framework setter; null stops the forwarding.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable thumb = getThumb();
        // Without a thumb there is nothing to anchor the label to, so only the bar is drawn.
        if (thumb == null) {
            return;
        }
        // The thumb is drawn translated by the left padding minus the thumb offset and by the top
        // padding; the label sits centred above it.
        float x = getPaddingLeft() - getThumbOffset() + thumb.getBounds().exactCenterX();
        // The baseline is placed so that the text's lowest point sits labelGap above the thumb's
        // top edge.
        float y = getPaddingTop() + thumb.getBounds().top - labelGap - labelPaint.getFontMetrics().descent;
        // The label shows the raw progress, without the max or any unit.
        canvas.drawText(String.valueOf(getProgress()), x, y, labelPaint);
    }
}
