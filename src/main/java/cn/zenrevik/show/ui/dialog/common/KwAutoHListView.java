/*
 * ListView whose height can be capped at a pixel value given to setListViewHeight. With a cap of
 * zero or more, onMeasure swaps the parent's height spec for an AT_MOST spec of that size, so the
 * list grows with its rows up to the cap. A negative cap keeps the parent's spec.
 */
package cn.zenrevik.show.ui.dialog.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class KwAutoHListView extends ListView {
	
	private int listViewHeight;

	public KwAutoHListView(Context context) {
		super(context);
	}

	public KwAutoHListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public KwAutoHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Caps the measured height at listViewHeight when it is not negative
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The parent's spec is replaced, not combined: with a cap of 300 the list may measure up
		// to 300 px even if the parent offered 200.
		heightMeasureSpec = listViewHeight > -1 ? MeasureSpec.makeMeasureSpec(
				listViewHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public int getListViewHeight() {
		return listViewHeight;
	}

	/**
	 * No relayout is requested here, so a new cap applies at the next measure pass.
	 */
	public void setListViewHeight(int listViewHeight) {
		this.listViewHeight = listViewHeight;
	}
	
	

}
