/*
 * ViewPager that pages vertically: touch events reach the base class with x and y swapped and
 * rescaled, so vertical drags drive its horizontal paging, and are then swapped back. Pages are
 * moved by DefaultTransformer, which this class runs itself from onPageScrolled.
 */
package cn.zenrevik.ui.show.mvcoffee.horizon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    private PageTransformer pageTransformer;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The transformer is installed here so every instance is vertical without setup by the
        // caller.
        setPageTransformer(true, new DefaultTransformer());
    }

    private MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        // For example, on a 1080x1920 view a touch at (0, 1920) becomes (1080, 0); applying the
        // mapping twice gives back the original point.
        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;

        // The event is changed in place, so each caller swaps once more to restore it.
        event.setLocation(swappedX, swappedY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isInterceptTouchEvent = super.onInterceptTouchEvent(swapAxes(event));
        // 再交换一次，还原坐标供子 View 使用
        swapAxes(event);
        return isInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(swapAxes(ev));
        // Swap back so later consumers get the original coordinates
        swapAxes(ev);
        return handled;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (pageTransformer != null) {
            int scrollX = getScrollX();
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
                if (lp.isDecor) {
                    continue;
                }
                // For example, child left 2160, scrollX 1080 and client width 1080 give 1.0, one
                // page after the current one.
                float transformPos = (float) (child.getLeft() - scrollX) / getClientWidth();
                pageTransformer.transformPage(child, transformPos);
            }
        }
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // The base class gets null so it runs no transform of its own; the kept transformer is
        // applied in onPageScrolled.
        super.setPageTransformer(reverseDrawingOrder, null);
        pageTransformer = transformer;
    }

}
