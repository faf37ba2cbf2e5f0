package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.tabs.TabLayout;

/**
 * The hall's category tab bar. When all tabs fit on screen the bar is fixed: it keeps the touch
 * from scrolling it, and only taps on the tabs take effect.
 */
public class MyTabLayout extends TabLayout {

    private boolean intercept;

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true fixes the bar (no scrolling), false lets it scroll.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercept) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (intercept) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
