/*
 * ViewDragHelper drags the first child horizontally between 0 and minus the menu width.
 * onViewPositionChanged moves the menu by the same dx, so the menu stays against the content's
 * right edge. On release the row is slid open or shut, and the slide advances frame by frame
 * through computeScroll. The open flag changes only when the content reaches either end, and the
 * listeners' open and closed callbacks fire only on a change. onLayout reads the flag, so a
 * relayout keeps an open row open.
 */
package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row that slides left to uncover a menu behind it (the delete button). The first child is
 * the row's content, the second the menu, laid out to the right of the content. A slide past half
 * the menu width opens the row; otherwise it springs back.
 */
public class SlideLayout extends FrameLayout {

    /**
     * Open, slide and close events of a row.
     */
    public interface OnStateChangeListener {
        void onOpened(SlideLayout layout);

        void onSwiping(SlideLayout layout);

        void onClosed(SlideLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private OnStateChangeListener stateChangeListener;
    private boolean open;

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    private View contentView() {
        return getChildAt(0);
    }

    private View menuView() {
        // The menu is optional; without a second child the row cannot be dragged, because of
        // tryCaptureView.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int menuWidth() {
        View menu = menuView();
        // Measured width, so this is 0 until the menu has been measured.
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    /**
     * Slides the row back over its menu.
     */
    public void close() {
        View content = contentView();
        if (content == null) {
            return;
        }
        // smoothSlideViewTo returns true when movement is needed, and computeScroll then carries
        // it on. False means the content is already at 0, so the closed state is set directly.
        if (dragHelper.smoothSlideViewTo(content, 0, content.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            setClosed();
        }
    }

    /**
     * Slides the row open to show its whole menu.
     */
    public void open() {
        View content = contentView();
        // There is no else branch here: the open state is set by onViewPositionChanged once left
        // reaches minus the menu width.
        if (content != null && dragHelper.smoothSlideViewTo(content, -menuWidth(), content.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void setClosed() {
        // The guard makes onClosed fire once per transition, not once for each settle step that
        // lands on 0.
        if (open) {
            open = false;
            if (stateChangeListener != null) {
                stateChangeListener.onClosed(this);
            }
        }
    }

    private void setOpened() {
        if (!open) {
            open = true;
            if (stateChangeListener != null) {
                stateChangeListener.onOpened(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places both children at the left; the content is then shifted and the menu
        // is moved to the content's right.
        super.onLayout(changed, left, top, right, bottom);
        View content = contentView();
        View menu = menuView();
        if (content != null && menu != null) {
            // The offset follows the flag so that a relayout does not snap an open row shut.
            int offset = open ? -menuWidth() : 0;
            content.layout(offset, content.getTop(), offset + content.getMeasuredWidth(), content.getBottom());
            int menuLeft = content.getRight();
            menu.layout(menuLeft, menu.getTop(), menuLeft + menu.getMeasuredWidth(), menu.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper takes the gesture from the children once it starts a drag.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call moves the content one settle step; the view keeps invalidating until settling
        // ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView() && menuView() != null;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal moves as drags even over clickable
            // children.
            return menuWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With a 120px menu, left -150 becomes -120 and left 20 becomes 0.
            return Math.max(-menuWidth(), Math.min(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            View menu = menuView();
            if (menu != null) {
                // Moves the menu by the same step, so it follows the content.
                menu.offsetLeftAndRight(dx);
            }
            if (left == 0) {
                setClosed();
            } else if (left == -menuWidth()) {
                setOpened();
            } else if (stateChangeListener != null) {
                stateChangeListener.onSwiping(SlideLayout.this);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // With a 120px menu, left -70 opens the row (70 > 60) and left -60 closes it; velocity
            // is ignored.
            if (-releasedChild.getLeft() > menuWidth() / 2) {
                open();
            } else {
                close();
            }
        }
    }
}
