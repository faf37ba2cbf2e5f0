/*
 * Snaps a RecyclerView that uses HorizontalPageLayoutManager to whole pages, each as wide as the
 * view. A fling is projected to an end offset and a settled scroll is rounded to the nearest page
 * boundary. Both pass a start and end offset to animateScrollTo, whose single ValueAnimator drives
 * ScrollUpdateListener, which turns each animated value into a scrollBy step. A touch-down cancels
 * a running animation, and an animation that ends without being cancelled reports its page index
 * to the listener. Nothing happens until attachToRecyclerView installs the listeners.
 */
package cn.zenrevik.show.ui.view.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.jx.base.log.AppLogger;

public class PageSnapper {
    private static String TAG = "a";

    public interface OnPageSelectedListener {
        void onPageSelected(int pagePosition);
    }

    /**
     * Animation length in milliseconds; the fling also uses it to turn velocity into travel
     * distance.
     */
    private final int DURATION = 300;
    private RecyclerView recyclerView = null;
    private ValueAnimator animator = null;


    /**
     * Quintic ease-out: (t - 1)^5 + 1 maps 0 to 0 and 1 to 1 and already gives 0.96875 at t = 0.5,
     * so most of the travel happens early.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float t) {
            --t;
            return t * t * t * t * t + 1.0f;
        }
    };


    OnPageSelectedListener onPageSelectedListener;

    public PageSnapper() {
    }

    /**
     * 屏幕滚动到正确位置
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        //滚动稳定后触发
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (PageSnapper.this.recyclerView == null) {
                return;
            }

            // Once scrolling stops, round to the nearest page boundary; a remainder of exactly
            // half the width (integer-halved) rounds down. With width 1080 and offset 1700 the
            // remainder 620 exceeds 540, so the target is 1700 - 620 + 1080 = 2160.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The cast requires a HorizontalPageLayoutManager or subclass; any other layout
                // manager throws ClassCastException.
                HorizontalPageLayoutManager horizontalPageLayoutManager = (HorizontalPageLayoutManager) PageSnapper.this.recyclerView.getLayoutManager();
                int scrollX = horizontalPageLayoutManager.getOffsetX();
                int left = scrollX % recyclerView.getWidth();
                int distance = 0;
                if (left > recyclerView.getWidth() / 2) {
                    distance = scrollX - left + recyclerView.getWidth();
                } else {
                    distance = scrollX - left;
                }

                AppLogger.debug(TAG, "onScrollStateChanged() called with: endX = [" + distance + "] startX =" + scrollX);
                animateScrollTo(scrollX,distance);
            }
        }
    };

    //触碰屏幕优先始终打断滚屏
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event to the RecyclerView, so the touch is still handled
            // normally once the animation is stopped.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (animator != null) {
                    animator.cancel();
                }
            }
            return false;
        }
    };

    private RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            if (recyclerView == null) {
                return true;
            }

            HorizontalPageLayoutManager horizontalPageLayoutManager = (HorizontalPageLayoutManager) PageSnapper.this.recyclerView.getLayoutManager();
            int scrollX = horizontalPageLayoutManager.getOffsetX();
            // Projects the fling as velocity times 300 ms, then divided by 3, all in integer
            // steps: velocityX 2000 from offset 900 adds 200, giving 1100.
            int distance = scrollX + velocityX * DURATION / 1000 / 3;
            // Clamp to the first and last page, otherwise round to the nearest boundary; with
            // width 1080 and three pages the maximum is 2160, and 1100 rounds down to 1080.
            if (distance < 0) {
                distance = 0;
            } else if (distance > recyclerView.getWidth() * (horizontalPageLayoutManager.totalPageCount - 1)) {
                distance = recyclerView.getWidth() * (horizontalPageLayoutManager.totalPageCount -1);
            } else {
                int left = distance % recyclerView.getWidth();
                if (left > recyclerView.getWidth() / 2) {
                    distance = distance - left + recyclerView.getWidth();
                } else {
                    distance = distance - left;
                }
            }


            Log.d(TAG, "onFling() called with: velocityX = [" + velocityX + "], velocityY = [" + velocityY + "]" + scrollX+" endX=" +distance);
            animateScrollTo(scrollX,distance);
            // Returning true consumes the fling so the RecyclerView does not run its own.
            return true;
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("recycleView must be not null");
        }
        // Replaces any fling, scroll and touch listeners already set on this RecyclerView.
        this.recyclerView = recyclerView;
        this.recyclerView.setOnFlingListener(flingListener);
        this.recyclerView.setOnScrollListener(scrollListener);
        this.recyclerView.setOnTouchListener(touchListener);

        // Needs a layout manager to be set; with none it returns without touching the animator.
        cancelPendingAnimation();
    }

    /**
     * The animator is built once and reused. A later call cancels the running animation, which
     * then reports no page, and restarts from the current offset.
     */
    private void animateScrollTo(int scrollX,int distance) {
        if (animator == null) {
            ValueAnimator animatior = new ValueAnimator();

            animator = ValueAnimator.ofInt();
            animator.setDuration(DURATION);
            animator.setInterpolator(SCROLL_INTERPOLATOR);

            scrollUpdateListener = new ScrollUpdateListener();
            animator.addUpdateListener(scrollUpdateListener);
            animator.addListener(new AnimatorListenerAdapter() {
                // Tracks whether the current run was cancelled; reset on every start because one
                // listener serves every run.
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled && onPageSelectedListener != null && recyclerView != null) {
                        HorizontalPageLayoutManager horizontalPageLayoutManager = (HorizontalPageLayoutManager) PageSnapper.this.recyclerView.getLayoutManager();
                        // The page index is the offset divided by the width, e.g. 2160 / 1080 = 2.
                        int page = horizontalPageLayoutManager.getOffsetX() / recyclerView.getWidth();
                        onPageSelectedListener.onPageSelected(page);
                    }
                    if (recyclerView != null) {
                        // Runs after both completion and cancellation, halting any scroll the
                        // RecyclerView still has in progress.
                        recyclerView.stopScroll();
                    }
                }
            });
        } else {
            animator.cancel();
        }

        // Seeded with the start offset so the first update scrolls relative to scrollX, not to the
        // last value of an earlier run.
        scrollUpdateListener.lastValue = scrollX;
        this.animator.setIntValues(scrollX,distance);
        this.animator.start();
    }

    private void cancelPendingAnimation() {
        if (recyclerView.getLayoutManager() == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
    }

    private ScrollUpdateListener scrollUpdateListener;

    class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Last applied animated offset; each update scrolls by the difference to the new one, so
         * the total movement is end minus start, e.g. 180 px from 900 to 1080.
         */
        int lastValue;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (recyclerView == null) {
                return;
            }
            int animated = (int) animation.getAnimatedValue();
            recyclerView.scrollBy(animated - lastValue, 0);
            lastValue = animated;
        }
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }
}
