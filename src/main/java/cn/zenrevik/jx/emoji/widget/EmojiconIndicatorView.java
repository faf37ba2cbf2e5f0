package cn.zenrevik.jx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.base.util.DensityUtils;

/**
 * A row of page dots under a paged grid (emoji menu, gift panel, graffiti gift list). One dot per
 * page; the dot of the current page shows the selected drawable and is marked selected, so a
 * state-list drawable given for both states works too.
 */
public class EmojiconIndicatorView extends LinearLayout {
    private int selectedRes = R.drawable.kwqt_viewpager_item_indicator_select;
    private int unselectedRes = R.drawable.kwqt_viewpager_item_indicator_normal;
    private int dotSize;
    private int dotMargin;
    private int current = -1;

    public EmojiconIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiconIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dotSize = DensityUtils.dip2px(context, 6f);
        dotMargin = DensityUtils.dip2px(context, 3f);
    }

    /**
     * Rebuilds the dots for the given number of pages and selects the first one. Zero pages leaves
     * no dots.
     */
    public void setPageCount(int count) {
        removeAllViews();
        current = -1;
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            lp.leftMargin = dotMargin;
            lp.rightMargin = dotMargin;
            addView(dot, lp);
        }
        if (count > 0) {
            selectPage(0);
        }
    }

    /**
     * Marks the dot of the given page; an index outside the dots is ignored.
     */
    public void selectPage(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        current = index;
        refreshDots();
    }

    /**
     * Sets the drawables of the selected and the other dots, and redraws the dots there are.
     */
    public void setSelectDrawId(int selectedId, int unselectedId) {
        selectedRes = selectedId;
        unselectedRes = unselectedId;
        refreshDots();
    }

    private void refreshDots() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView dot = (ImageView) getChildAt(i);
            boolean selected = i == current;
            dot.setImageResource(selected ? selectedRes : unselectedRes);
            dot.setSelected(selected);
        }
    }
}
