/*
 * Gives PopupWindow subclasses a common setup: inflate a layout, make the window focusable and
 * dismissable by an outside touch, and set the size and bottom animation. The constructor then
 * calls the subclass hooks initViews and initListeners in that order. getView caches findViewById
 * results by id, so repeated lookups do not search the view tree again.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.zenrevik.qingtian.R;

public abstract class LayoutPopupWindow extends PopupWindow {
	private int mState;
	private SparseArray<View> viewCache = new SparseArray<View>();
	private View contentView;

	/**
	 * initViews and initListeners run inside this constructor, before any field initializers of
	 * the subclass have run, so those fields are still unset there.
	 */
	public LayoutPopupWindow(Context context, int layout, int width, int height) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(layout, null);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.AnimBottom);

		setContentView(contentView);
		setWidth(width);
		setHeight(height);

		initViews();
		initListeners();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View view = viewCache.get(id);
		if(view == null) {
			view = contentView.findViewById(id);
			viewCache.put(id, view);
		}

		return (T) view;
	}

	public abstract void initViews();

	public abstract void setupView(View view);

	public abstract void initListeners();
}
