/*
 * ScrollView capped at a maximum height, so its content scrolls once it grows past the cap. The
 * cap comes from the maxHeight attribute of the KwAutoHView styleable when inflated from XML, or
 * from setScrollViewMaxHeight. onMeasure turns a cap of zero or more into an AT_MOST height spec;
 * a negative cap leaves the parent's spec in force.
 */
package cn.zenrevik.show.ui.dialog.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.zenrevik.qingtian.R;

public class KwAutoHScrollView extends ScrollView {
	
	private int scrollViewMaxHeight;
	
	public KwAutoHScrollView(Context context) {
		super(context);
	}

	public KwAutoHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.KwAutoHView);
		// getDimension returns pixels, and the 180 fallback is already pixels, not dp. The cast
		// drops any fraction, so 120.6 becomes 120.
		scrollViewMaxHeight = (int) typedArray.getDimension(
				R.styleable.KwAutoHView_maxHeight, 180.0F);
		// TypedArray instances are pooled and must be recycled once read.
		typedArray.recycle();
	}
	
	
	public KwAutoHScrollView(Context context, AttributeSet attrs, int defStyle) {
		// Goes through the two-argument constructor so the maxHeight attribute is read here as
		// well.
		this(context, attrs);
	}
	
	// Caps the measured height at scrollViewMaxHeight when it is not negative
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a cap of 180, content 400 px tall measures at 180 and scrolls, while content 100 px
		// tall measures at 100.
		heightMeasureSpec = scrollViewMaxHeight > -1 ? 
				MeasureSpec.makeMeasureSpec(scrollViewMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public int getScrollViewMaxHeight() {
		return scrollViewMaxHeight;
	}

	public void setScrollViewMaxHeight(int scrollViewMaxHeight) {
		// No relayout is requested, so the new cap takes effect at the next measure pass.
		this.scrollViewMaxHeight = scrollViewMaxHeight;
	}

}
