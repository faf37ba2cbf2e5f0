/*
 * Turns pages with one Runnable posted on a main-thread Handler; each run advances one page with
 * animation, wraps from the last page to the first and reposts itself. Every place that posts
 * first removes pending callbacks, so at most one turn is queued. autoScroll is the shared state:
 * the task stops rescheduling when it is false, and touch-up and re-attach repost only while it is
 * true.
 */
package cn.zenrevik.show.ui.view.pagerbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page on its own at a fixed interval while auto scroll is
 * on. A touch holds the scrolling until the finger is lifted.
 */
public class ViewPagerBanner extends ViewPager {

    private static final long DEFAULT_INTERVAL_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long intervalMs = DEFAULT_INTERVAL_MS;
    private boolean autoScroll;

    private final Runnable nextPageTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // Returning without reposting ends the loop; startAutoScroll, a touch-up or a
            // re-attach restarts it.
            if (!autoScroll || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            setCurrentItem(next < adapter.getCount() ? next : 0, true);
            handler.postDelayed(this, intervalMs);
        }
    };

    public ViewPagerBanner(Context context) {
        super(context);
    }

    public ViewPagerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the time each page stays before the next is shown.
     */
    public void setIntervalMilisecond(long intervalMs) {
        // Zero or negative falls back to 3000ms; the new value takes effect at the next post.
        this.intervalMs = intervalMs > 0 ? intervalMs : DEFAULT_INTERVAL_MS;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(nextPageTask);
        handler.postDelayed(nextPageTask, intervalMs);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(nextPageTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch cancels the pending turn even while auto scroll is on, so a drag is not
            // interrupted by a page change.
            handler.removeCallbacks(nextPageTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScroll) {
            handler.removeCallbacks(nextPageTask);
            handler.postDelayed(nextPageTask, intervalMs);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the queued turn so the handler stops moving the view while it is detached.
        handler.removeCallbacks(nextPageTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(nextPageTask);
            handler.postDelayed(nextPageTask, intervalMs);
        }
    }
}
