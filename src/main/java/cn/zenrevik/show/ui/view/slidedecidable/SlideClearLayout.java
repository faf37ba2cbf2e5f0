/*
 * Lets the user drag one child of this layout sideways off screen and back. An empty FrameLayout,
 * contentContainer, is added on the first touch-down and kept in front, and a ViewDragHelper drags
 * it horizontally while each position change is copied into the leftMargin of the other child,
 * targetView. dispatchTouchEvent routes each gesture: it asks slideChecker once about the
 * direction, and if the slide is allowed it cancels the children's touch and feeds the drag
 * helper, otherwise it passes the events to the children. On release the container settles to 0 or
 * to the full width through computeScroll, and onLayout keeps its offset across layout passes.
 */
package cn.zenrevik.show.ui.view.slidedecidable;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import cn.zenrevik.jx.base.log.AppLogger;

/**
 * 滑动清屏布局：以contentContainer为ViewDragHelper的滑动view，
 * 拖动时把位置同步到目标view的leftMargin上，松手后滑回原位或滑出屏幕。
 */
public class SlideClearLayout extends SliderDecidableLayout {

    private static final String TAG = "SlideClearLayout";
    /**
     * Set back to true on every down, after which slideChecker may veto the gesture.
     */
    private boolean slidable = true;
    private FrameLayout contentContainer;

    /**
     * Raw screen coordinates of the latest move, passed to slideChecker.canSlide.
     */
    private PointF lastTouch = new PointF(); // 上一次触点位置
    /**
     * The child that follows the drag; chosen on the first move of a gesture and cleared on each
     * down.
     */
    private View targetView; //移动的view

    private float downX, downY;
    /**
     * Id of the first pointer at the down; onTouchEvent turns events whose first pointer differs
     * into an up.
     */
    private int activePointerId;

    private ViewDragHelper dragHelper;
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View view, int i) {
            // Only the container can be captured; targetView moves solely through its margin.
            return view == contentContainer;
        }


        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero horizontal range lets the helper treat horizontal moves past the slop as
            // drags, while the vertical range of 0 rules out vertical ones.
            return getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            AppLogger.debug(TAG, "onViewPositionChanged ");
            if (targetView != null) {
                AppLogger.debug(TAG, "onViewPositionChanged 1");
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) targetView.getLayoutParams();
                // Copies the container's left edge into the margin, so left 300 shifts the target
                // 300 px right; the requestLayout leads to onLayout, which restores the
                // container's own offset.
                params.leftMargin = left;
                targetView.requestLayout();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            AppLogger.debug(TAG, "onViewDragStateChanged() called with: state = [" + state + "]");
            // When the helper goes idle after a release, settle to the nearer side: with width
            // 1080, x 600 slides out to 1080 and x 400 slides back to 0. When that settle ends the
            // container is already in place, so smoothSlideViewTo returns false and nothing
            // restarts.
            if (ViewDragHelper.STATE_IDLE == state) {
                int tarPos = 0;
                if (contentContainer.getX() > getWidth() / 2) {
                    tarPos = getWidth();
                } else {
                    tarPos = 0;
                }
                if (dragHelper.smoothSlideViewTo(contentContainer, tarPos, 0)) {
                    ViewCompat.postInvalidateOnAnimation(SlideClearLayout.this);
                }
            }
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            AppLogger.debug(TAG, "onEdgeTouched() called with: edgeFlags = [" + edgeFlags + "], pointerId = [" + pointerId + "]");
            // Touches on the right edge capture the container directly; initView enables edge
            // tracking for that edge only.
            if (edgeFlags == ViewDragHelper.EDGE_RIGHT) {
                dragHelper.captureChildView(contentContainer, pointerId);
            }
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            AppLogger.debug(TAG, "onEdgeDragStarted() called with: edgeFlags = [" + edgeFlags + "], pointerId = [" + pointerId + "]");
            if (edgeFlags == ViewDragHelper.EDGE_RIGHT) {
                dragHelper.captureChildView(contentContainer, pointerId);
            }
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Left edges below 0 clamp to 0, so the container cannot pass its origin leftward;
            // there is no limit to the right.
            return left < 0 ? 0 : left;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return 0;
        }
    };


    public SlideClearLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public SlideClearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlideClearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The container is created here but only added to the layout on the first touch-down.
     */
    private void initView() {
        contentContainer = new FrameLayout(getContext());
        dragHelper = ViewDragHelper.create(SlideClearLayout.this, dragCallback);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppLogger.debug(TAG, "dispatchTouchEvent() called with: event = [" + ev + "]");
        boolean handled = false;
        // While the container is still settling every event is refused, and continueSettling also
        // moves the settle on by one step. Refusing a down means the rest of that gesture is not
        // delivered here.
        if (dragHelper.continueSettling(true)) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (contentContainer.getParent() == null) {
                    // The -1 values are MATCH_PARENT width and height; the container is added once
                    // and reused afterwards.
                    this.addView(contentContainer, -1, -1);
                }
                //确保 contentcontainer 视图位置在自定义布局位顺位，
                bringChildToFront(contentContainer);
                // Each down starts a fresh gesture: target cleared, sliding allowed again,
                // direction to be judged anew and the down point kept for the move deltas.
                activePointerId = ev.getPointerId(0);

                targetView = null;

                slidable = true;
                //重置滑动方向判定
                if (slideChecker != null) {
                    slideChecker.directionChecked = false;
                }
                downX = ev.getX();
                downY = ev.getY();


                // The helper sees the down so it can capture on a later move, and the children
                // receive it too.
                dragHelper.processTouchEvent(ev);
                handled = super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                AppLogger.debug(TAG, "dispatchTouchEvent() called with: event TARGET_VIEW= [" + targetView + "]");
                // Only a gesture that picked a target sends the up or cancel to the drag helper,
                // which releases the container; otherwise the children get it.
                if (targetView != null) {
                    handled = onTouchEvent(ev);
                } else {
                    super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float mX = ev.getX();
                float mY = ev.getY();
                float adx = Math.abs(mX - downX);
                float ady = Math.abs(mY - downY);
                int slop = dragHelper.getTouchSlop();

                AppLogger.debug(TAG, "dispatchTouchEvent()" + "mDownX==" + downX + " moveX==" + mX + " with: ady = [" + ady + "] adx =" + adx + " slop== " + slop);
                // A move with no offset from the down is consumed without reaching the helper or
                // the children.
                if (adx == 0 && ady == 0) {
                    return true;
                }

                // True only on the move that first picks a target, the one point where the
                // children's touch has to be cancelled.
                boolean startSlide = targetView == null;
                if (targetView == null && slidable) {
                    //选取非contentContainer的子view作为滑动目标
                    if (getChildAt(0).equals(contentContainer)) {
                        targetView = getChildAt(1);
                    } else {
                        targetView = getChildAt(0);
                    }

                    // A MATCH_PARENT width is fixed to the measured width, so the view keeps its
                    // width as leftMargin grows.
                    if (targetView.getLayoutParams().width == LayoutParams.MATCH_PARENT) {
                      //  防止宽决方式为match
                        targetView.getLayoutParams().width = getMeasuredWidth();
                    }
                }
                lastTouch.x = ev.getRawX();
                lastTouch.y = ev.getRawY();
                if (slideChecker != null) {

                    // Direction is judged once per gesture from the down point to the first moved
                    // point: the larger axis wins and a tie counts as vertical. Down (100, 200) to
                    // (80, 205) gives adx 20 and ady 5, so SLIDE_LEFT.
                    if (!slideChecker.directionChecked) {
                        AppLogger.debug(TAG, "dispatchTouchEvent() called with: TARGET_VIEWTARGET_VIEW = [" + targetView + "]");
                        SliderDecidableLayout.SlideDirection slideDirection;

                        boolean isLeft = false;
                        boolean isDown = false;
                        boolean isHorizontal = false;
                        if (adx > ady) {
                            isHorizontal = true;
                            if (mX < downX) {
                                isLeft = true;
                            }
                        } else {
                            if (mY > downY) {
                                isDown = true;
                            }
                        }

                        if (isHorizontal) {
                            slideDirection = isLeft ? SliderDecidableLayout.SlideDirection.SLIDE_LEFT :
                                    SliderDecidableLayout.SlideDirection.SLIDE_RIGHT;
                        } else {
                            slideDirection = isDown ? SliderDecidableLayout.SlideDirection.SLIDE_DOWN :
                                    SliderDecidableLayout.SlideDirection.SLIDE_UP;
                        }
                        // This answer holds for the rest of the gesture, since directionChecked
                        // stays true until the next down.
                        slidable = slideChecker.canSlide(lastTouch, slideDirection);
                        slideChecker.directionChecked = true;
                    }
                }

                AppLogger.debug(TAG, "dispatchTouchEvent() called with: mSlidable = [" + this.slidable + "]");
                if (slidable) {
                    if (startSlide) {
                        // The children received the down; cancel it for them once the slide takes over.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Every move of an allowed slide goes through onTouchEvent to the drag helper
                    // instead of to the children.
                    handled = onTouchEvent(ev);
                } else {
                    // A vetoed gesture drops any capture and target; as slidable stays false,
                    // later moves skip target selection and go to the children.
                    if (targetView != null) {
                            dragHelper.cancel();
                        }

                    targetView = null;
                    super.dispatchTouchEvent(ev);
                }
                break;
            default:
                break;
        }
        AppLogger.debug(TAG, "dispatchTouchEvent() called with: eveee = [" + handled + "]");
        return handled;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        AppLogger.debug(TAG, "onTouchEvent() called with: event = [" + ev + "]");
        // Pass touch events to ViewDragHelper for capture and horizontal drag handling

        if (ev.getPointerId(0) != activePointerId) {
            // Only listen to events from the same pointer.
            ev.setAction(MotionEvent.ACTION_UP);
        }
        dragHelper.processTouchEvent(ev);
        // Always true, so this layout claims every event it processes.
        return true;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The offset is read before the parent pass lays the container out again; otherwise the
        // requestLayout from each drag step could move it back to its laid-out place mid-drag.
        float y = contentContainer.getY();
        float x = contentContainer.getX();

        super.onLayout(changed, l, t, r, b);

        // Restore the sliding container's offset after the parent layout pass.
        contentContainer.setRight((int) (x + getWidth()));
        // With the right edge set to x plus the width, the container keeps full width, e.g. x 300
        // and width 1080 give edges 300 and 1380.
        contentContainer.setLeft((int) x);
        contentContainer.setTop((int) y);

    }

    @Override
    public void computeScroll() {
        // Called on each frame while settling; keeps invalidating until the helper reports the
        // settle is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isSlidOut() {
        // True only when the container has been added and sits exactly at the full width, as after
        // settling to the right; a partial drag reports false.
        return contentContainer.getParent() != null && contentContainer.getX() == getWidth();
    }

    public void setSlidable(boolean slidable) {
        // Holds only until the next down, which sets slidable back to true.
        this.slidable = slidable;
    }

    @Override
    protected void onDetachedFromWindow() {
        AppLogger.debug(TAG, "onDetachedFromWindow() called");
        // Clears all offsets before detaching so the layout starts unshifted if attached again.
        resetPositions();
        super.onDetachedFromWindow();
    }

    public void resetPositions() {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // The container just has its left edge set back to 0; every other child gets its
            // leftMargin cleared and is laid out again.
            if (child.equals(contentContainer)) {
                child.setLeft(0);
            } else {
                ((FrameLayout.LayoutParams) child.getLayoutParams()).leftMargin = 0;
                child.requestLayout();
            }
        }
    }


}
