package cn.zenrevik.jx.chat.widget.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan whose drawable is centred on the text line instead of sitting on the baseline, so
 * emoji and badge icons line up with the characters around them. getDrawable() is asked again on
 * every measure and draw (no caching), so a subclass can return another frame. The drawable must
 * already have its bounds set; a span without a drawable takes no room and draws nothing.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    /**
     * Loads the drawable from a resource; used by ResourceImageSpan.
     */
    protected VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        Rect rect = d.getBounds();
        if (fm != null) {
            // Grow the line metrics around the font's centre so a tall icon is not clipped.
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.descent - fontMetrics.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fontMetrics.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        canvas.save();
        // Centre the drawable between the line's top and bottom.
        int transY = top + (bottom - top - d.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
