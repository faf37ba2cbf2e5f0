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
     * Wraps the fragment's view, if it has one, in this layout at the same place in its parent.
     * Only a page of the activity is wrapped: swiping closes the top page, and a fragment nested
     * in another one (a pager's tab, whose pager knows its pages by their own views) is no such
     * page.
     */
    public void attachToFragment(SwipeBackFragment fragment) {
        this.fragment = fragment;
        View view = fragment.getView();
        if (view == null || view.getParent() == this || fragment.getParentFragment() != null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int index = -1;
        if (parent != null) {
            index = parent.indexOfChild(view);
            parent.removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentView = view;
        if (parent != null) {
            parent.addView(this, index, lp);
        }
    }

    /**
     * A fragment that goes takes its view out of this layout; the layout then leaves its parent
     * too, so no empty wrapper (or the view, still fading out in it) stays over the page below.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == contentView && fragment != null && getParent() instanceof ViewGroup) {
            contentView = null;
            final ViewGroup parent = (ViewGroup) getParent();
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(SwipeBackLayout.this);
                }
            });
        }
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
