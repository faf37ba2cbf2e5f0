/*
 * An ImageSpan that draws its drawable and then overlays a short label on it. The label is laid
 * out once in the constructor as a StaticLayout at 8sp in the given color. getSize sizes the line
 * around the drawable's height and uses its right bound as the width. draw centers the drawable
 * between top and bottom and places the label twice the 9dp padding in from the left.
 */
package cn.zenrevik.jx.chat.widget.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.StringUtils;

/**
 * 在图片上叠加文字的 ImageSpan
 */
public class ImageTextSpan extends ImageSpan {

	private final int textSize;
	private int textColor = 0;
	private final float horizontalPadding;
	private final float verticalOffset;
	private final TextPaint textPaint;
	private final StaticLayout layout;

	/**
	 * Used when the constructor's text fails StringUtils.isNotEmpty.
	 */
	private String text = "真爱";

	public ImageTextSpan(Context context, String text, int color, Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
		if(StringUtils.isNotEmpty(text)){
			this.text = text;
		}
		// A color of 0 leaves textColor at 0, which as an ARGB value is fully transparent.
		if(color != 0){
			this.textColor = color;
		}
		this.textSize = DensityUtils.spToPx(context, 8.0F);
		this.horizontalPadding = DensityUtils.dip2px(context, 9.0F);
		this.verticalOffset = DensityUtils.dip2px(context, 3.0F);
		this.textPaint = new TextPaint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(textColor);
		this.textPaint.setTextSize(this.textSize);
		// The layout width is the measured text width plus 1 px, so the label stays on one line
		// despite rounding.
		this.layout = new StaticLayout(this.text, this.textPaint, (int) Layout.getDesiredWidth(this.text, 0, this.text.length(), this.textPaint) + 1, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
	}

	@Override
	public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
		Drawable drawable = getDrawable();
		Rect rect = drawable.getBounds();
		if (fontMetricsInt != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
			// For font height 40 and drawable height 60: centerY is 10, ascent is -40, and descent
			// is 20. The line box therefore spans the drawable's 60 px, shifted up by a quarter of
			// the font height.
			int centerY = fontHeight / 4;
			int marge = drHeight / 2 - centerY;
			fontMetricsInt.ascent = -drHeight / 2 - centerY;
			fontMetricsInt.top = fontMetricsInt.ascent;
			fontMetricsInt.bottom = marge;
			fontMetricsInt.descent = marge;
		}

		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		// Centers the drawable vertically; top 0, bottom 80 and a drawable bottom of 60 give
		// transY 10.
		int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
		Rect rect = new Rect();
		this.textPaint.getTextBounds(this.text, 0, this.text.length(), rect);
		int textHeight = rect.height();
		canvas.save();

		int height = bottom - top;
		// The text block is centered in the line, and the vertical offset pushes it down by half
		// its value.
		float textY = (height - textHeight + this.verticalOffset) / 2.0F + top;
		canvas.translate(x + this.horizontalPadding * 2.0F, textY);
		this.layout.draw(canvas);
		canvas.restore();
	}
}
