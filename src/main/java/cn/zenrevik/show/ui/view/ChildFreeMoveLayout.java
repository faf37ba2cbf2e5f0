/*
 * ViewDragHelper does the tracking. Touches reach it through onInterceptTouchEvent and
 * onTouchEvent, and it asks DragCallback whether a touched child may be captured. DragCallback
 * clamps every move inside the padded bounds and makes the final place stick on release. The drag
 * state listener hears capture, each position change and release, in that order. The draggable
 * flag for each child is kept in a map keyed by the child view, and children added through plain
 * addView have no entry there, so they count as draggable.
 */
package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.WeakHashMap;

/**
 * A FrameLayout whose children can be dragged anywhere inside it with a finger. A dragged child
 * keeps its new place (its margins are updated when the drag ends). Children added with
 * {@link #addChildView} can be marked as fixed; all others are draggable.
 */
public class ChildFreeMoveLayout extends FrameLayout {

    /**
     * How a child added with addChildView behaves.
     */
    public static class ChildLayoutParams {
        /** Whether the child follows the finger. */
        public boolean draggable = true;
    }

    /**
     * Drag progress of a child.
     */
    public interface DragStateListener {
        void onStartDrag(View targetView);

        void onDragging(View targetView, int dx, int dy);

        void onStopDrag(View targetView);
    }

    /**
     * Weak keys mean a child that has been removed and dropped elsewhere is not kept alive by this
     * map.
     */
    private final WeakHashMap<View, ChildLayoutParams> childParams = new WeakHashMap<View, ChildLayoutParams>();
    private final ViewDragHelper dragHelper;
    private DragStateListener dragStateListener;

    public ChildFreeMoveLayout(Context context) {
        this(context, null);
    }

    public ChildFreeMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1.0 keeps the helper's default touch slop before a move counts as a
        // drag.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    /**
     * Adds a child at the given index with its drag behaviour.
     */
    public void addChildView(View child, int index, ChildLayoutParams params) {
        childParams.put(child, params);
        // The index is capped at the child count, so a too-large index appends the child at the
        // end instead of throwing.
        addView(child, Math.min(index, getChildCount()));
    }

    public void setOnViewDragStateChangeListener(DragStateListener listener) {
        dragStateListener = listener;
    }

    private boolean isDraggable(View child) {
        ChildLayoutParams params = childParams.get(child);
        return params == null || params.draggable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true while a child is captured keeps the rest of the gesture coming here;
        // otherwise FrameLayout's own handling decides.
        return dragHelper.getCapturedView() != null || super.onTouchEvent(event);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only visible children whose flag is not fixed can be grabbed; a GONE or INVISIBLE
            // child under the finger is passed over.
            return child.getVisibility() == VISIBLE && isDraggable(child);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (dragStateListener != null) {
                dragStateListener.onStartDrag(capturedChild);
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int max = getWidth() - getPaddingRight() - child.getWidth();
            // The inner max keeps the upper bound from dropping below the left padding when the
            // child is wider than the free space. Example: width 300, no padding and a child 120
            // wide gives left in 0..180; a child 400 wide is pinned at 0.
            return Math.max(getPaddingLeft(), Math.min(left, Math.max(getPaddingLeft(), max)));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int max = getHeight() - getPaddingBottom() - child.getHeight();
            return Math.max(getPaddingTop(), Math.min(top, Math.max(getPaddingTop(), max)));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (dragStateListener != null) {
                dragStateListener.onDragging(changedView, dx, dy);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            ViewGroup.LayoutParams lp = releasedChild.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
                // The helper only offsets the view, so the final place is written as top-start
                // margins to survive the next layout pass; old gravity or margins would pull the
                // child back. Example: left padding 10 and a child left edge at 110 gives
                // leftMargin 100.
                flp.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
                flp.leftMargin = releasedChild.getLeft() - getPaddingLeft();
                flp.topMargin = releasedChild.getTop() - getPaddingTop();
                flp.rightMargin = 0;
                flp.bottomMargin = 0;
                releasedChild.setLayoutParams(flp);
            }
            if (dragStateListener != null) {
                dragStateListener.onStopDrag(releasedChild);
            }
        }
    }
}
