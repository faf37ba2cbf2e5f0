package cn.zenrevik.show.ui.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.show.base.utils.DisplayUtils;

public class GiftItemDecoration extends RecyclerView.ItemDecoration {


	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		final int postion = parent.getChildAdapterPosition(view);
		// Positions are handled in groups of five: the first four get a 1dp right gap as a divider
		// and the fifth gets none.
		int mode = postion % 5;
		if (mode < 4) {
			outRect.left = 0;
			outRect.bottom = 0;
			outRect.top = 0;
			outRect.right = DisplayUtils.dip2px(1.0f);
		} else {
			outRect.left = 0;
			outRect.right = 0;
			outRect.bottom = 0;
			outRect.top = 0;
		}

		// Only positions before the last group of five, full or not, get a 1dp bottom gap. With 13
		// items, positions 0 to 9 get it; with 10 items, positions 0 to 4.
		if (postion < (parent.getAdapter().getItemCount() - 1) / 5 * 5) {
			outRect.bottom = DisplayUtils.dip2px(1.0f);
		}
	}

}
