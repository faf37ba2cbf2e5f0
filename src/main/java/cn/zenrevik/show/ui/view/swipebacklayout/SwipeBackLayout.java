package cn.zenrevik.show.ui.view.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.swipebacklayout.app.SwipeBackFragment;

/**
 * Wraps an activity's or a fragment's content so that dragging from the left edge to the right
 * slides the page away: released past a third of the width, the activity finishes or the fragment
 * is closed; otherwise the page slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private View contentView;
    private Activity activity;
    private SwipeBackFragment fragment;
    private boolean enableGesture = true;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the activity's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null || content == this) {
            return;
        }
        decor.removeView(content);
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    /**
     * Wraps the fragment's new view in this layout and returns the layout, for the fragment's
     * onCreateView to return in the view's place: the fragment manager then puts the layout itself
     * in its container and stacks the next page's view over it (it finds a page's place by the view
     * the page returned). Only a page of the activity is wrapped: swiping closes the top page, and
     * a fragment nested in another one (a pager's tab) is no such page; its view is returned as it
     * is.
     */
    public View attachToFragment(SwipeBackFragment fragment, View view) {
        this.fragment = fragment;
        if (fragment.getParentFragment() != null) {
            return view;
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentView = view;
        return this;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Slides the page away to the right and then finishes it.
     */
    public void scrollToFinishActivity() {
        if (contentView != null && dragHelper.smoothSlideViewTo(contentView, getWidth(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            finish();
        }
    }

    private void finish() {
        if (fragment != null) {
            if (FragmentControl.getInstance().getTopFragment() == fragment) {
                FragmentControl.getInstance().closeTopFragment();
            }
        } else if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(getWidth(), left));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int target = releasedChild.getLeft() > getWidth() / 3 ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(target, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && contentView != null
                    && contentView.getLeft() >= getWidth() && getWidth() > 0) {
                finish();
            }
        }
    }
}
