package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose page can be fixed: before a swipe starts, the SwitchDecider is asked whether
 * the user may swipe to another page now.
 */
public class FixableViewPager extends ViewPager {

    /**
     * Decides whether a swipe may change the page.
     */
    public interface SwitchDecider {
        boolean canSwitch();
    }

    private SwitchDecider switchDecider;

    public FixableViewPager(Context context) {
        super(context);
    }

    public FixableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitchDecider(SwitchDecider decider) {
        switchDecider = decider;
    }

    private boolean canSwitch() {
        return switchDecider == null || switchDecider.canSwitch();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwitch()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwitch()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
