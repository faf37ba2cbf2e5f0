/*
 * Holds three full-size pages (previous, current and next) and an optional side menu. It moves
 * them with translations instead of new layouts. onInterceptTouchEvent fixes a direction once
 * movement passes the touch slop, and takes the gesture only if isAllowed and the decider both
 * agree. onTouchEvent then drags the pages up or down, or the menu sideways. On release,
 * settlePages or animateDrawer animates to a resting place. A finished vertical switch moves
 * curPos by one and asks the adapter to rebind the same three views for the new positions. The
 * views returned by that rebind are ignored, so the adapter must update the views it is given.
 * resetPositions restores the resting translations; onLayout skips it while a drag or an animation
 * is running.
 */
package cn.zenrevik.show.ui.view.slidedecidable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The room pager: the current room fills the layout, and sliding up or down shows a preview of
 * the next or previous room and switches to it once released past a quarter of the height.
 * Sliding left opens a side drawer (the room menu) of the drawer width; sliding right closes it.
 * The pages come from a {@link VerticalSwitchAdapter}; each slide is first offered to the
 * {@link SliderDecidable} set with setSliderDecidable.
 */
public class VerticalSwitchLayout extends SliderDecidableLayout {

    /**
     * Duration of both the page settle and the drawer animation.
     */
    private static final long ANIMATION_MS = 250;

    /**
     * Supplies the pages. convertView is the view returned for the same slot before, or null.
     */
    public abstract static class VerticalSwitchAdapter {
        /**
         * The preview shown above (pos below the current one) or below (pos above it).
         */
        protected View getPreContentView(View convertView, int pos) {
            // setAdapter passes null here, so without an override no preview page is attached.
            return convertView;
        }

        /**
         * The current page. Called again with the same view after each switch.
         */
        protected abstract View getContentView(View convertView, int pos);

        /**
         * The side drawer, or null for none.
         */
        protected View getMenuView(View convertView, int pos) {
            // The default gives null at setAdapter, so there is no drawer and left slides are
            // refused.
            return convertView;
        }
    }

    /**
     * Slide and drawer events.
     */
    public abstract static class VerticalSlideListener {
        /** A vertical switch has finished. */
        protected void onSlideEnd() {
        }

        /** Not fired by this layout (see finishDrawer). */
        protected void onDrawerOpened() {
        }

        /**
         * Fired by finishDrawer when the drawer goes from open to closed, after the close
         * animation or after closeDrawer(false).
         */
        protected void onDrawerClosed() {
        }

        /** The drawer is offset by this many pixels from closed. */
        protected void onSlideOffset(int offset) {
        }
    }

    private VerticalSwitchAdapter adapter;
    private VerticalSlideListener slideListener;
    /**
     * At rest, prevView sits one height above the content and nextView one height below it.
     */
    private View prevView;
    private View contentView;
    private View nextView;
    private View menuView;
    /**
     * Starts at 0, so the first setup asks the adapter for position -1. Switches move it by one
     * with no bounds check.
     */
    private int curPos;
    /**
     * Stays 0 until setDrawerWidth is called; while it is 0, setAdapter gives the menu
     * MATCH_PARENT.
     */
    private int drawerWidth;
    private boolean verticalSwitchEnable = true;
    private boolean drawerEnable = true;
    private boolean slideCloseEnable = true;
    /**
     * Set only in finishDrawer, so it stays false while an opening animation is still running.
     */
    private boolean drawerOpen;
    /**
     * True from the first horizontal drag move, or from animateDrawer, until finishDrawer.
     */
    private boolean drawerSliding;
    private final int touchSlop;

    private float downX;
    private float downY;
    /**
     * Null until the first move past the slop in each gesture.
     */
    private SlideDirection direction;
    /**
     * Decided once per gesture. While it is false, touches are left to the children and to the
     * default handling.
     */
    private boolean dragging;
    private ValueAnimator animator;

    public VerticalSwitchLayout(Context context) {
        this(context, null);
    }

    public VerticalSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(VerticalSwitchAdapter adapter) {
        this.adapter = adapter;
        // Old children are removed before the new views are requested with a null convertView.
        removeAllViews();
        prevView = nextView = contentView = menuView = null;
        if (adapter == null) {
            return;
        }
        // FrameLayout draws its children in the order they were added. The content therefore goes
        // above the previews, and the menu, added last, goes above everything.
        prevView = attach(adapter.getPreContentView(null, curPos - 1));
        nextView = attach(adapter.getPreContentView(null, curPos + 1));
        contentView = attach(adapter.getContentView(null, curPos));
        menuView = adapter.getMenuView(null, curPos);
        if (menuView != null) {
            addView(menuView, new LayoutParams(drawerWidth > 0 ? drawerWidth : LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
        resetPositions();
    }

    private View attach(View view) {
        // A view that already has a parent is returned without being added again.
        if (view != null && view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public void setSlideListener(VerticalSlideListener listener) {
        slideListener = listener;
    }

    public void setDrawerWidth(int width) {
        drawerWidth = width;
        if (menuView != null) {
            ViewGroup.LayoutParams lp = menuView.getLayoutParams();
            // setLayoutParams triggers a new layout, and onLayout then puts the menu back at its
            // resting translation.
            lp.width = width;
            menuView.setLayoutParams(lp);
        }
    }

    public void setVerticalSwitchEnable(boolean enable) {
        verticalSwitchEnable = enable;
    }

    public void setDrawerEnable(boolean enable) {
        drawerEnable = enable;
    }

    /**
     * Whether a right slide may close the open drawer.
     */
    public void setSlideCloseEnable(boolean enable) {
        slideCloseEnable = enable;
    }

    /** The position of the current page; each switch moves it by one. */
    public int getCurPos() {
        return curPos;
    }

    public boolean isDrawerOpen() {
        return drawerOpen;
    }

    /** Whether the drawer is being dragged or animated. */
    public boolean isDrawerSliding() {
        return drawerSliding;
    }

    public void openDrawer() {
        if (menuView != null && drawerEnable) {
            // Animates from the current offset to the full menu width; drawerOpen becomes true
            // only when the animation ends.
            animateDrawer(menuWidth(), true);
        }
    }

    public void closeDrawer(boolean smooth) {
        if (menuView == null) {
            return;
        }
        // Cancelling still calls onAnimationEnd, so the running animation's finishDrawer runs with
        // its own target before the close begins.
        if (animator != null && drawerSliding) {
            animator.cancel();
        }
        if (smooth) {
            animateDrawer(0, true);
        } else {
            setDrawerOffset(0);
            finishDrawer(false);
        }
    }

    private int menuWidth() {
        // Uses the measured width once the menu has been laid out, and drawerWidth (which may be
        // 0) before that.
        return menuView == null ? 0 : (menuView.getWidth() > 0 ? menuView.getWidth() : drawerWidth);
    }

    private void resetPositions() {
        int height = getHeight();
        if (contentView != null) {
            contentView.setTranslationY(0);
        }
        if (prevView != null) {
            // Before the first layout the height is 0 and all pages overlap; onLayout calls this
            // again once the size is known.
            prevView.setTranslationY(-height);
        }
        if (nextView != null) {
            nextView.setTranslationY(height);
        }
        if (menuView != null && !drawerOpen) {
            // A closed menu is moved right by the whole layout width, just past the right edge.
            menuView.setTranslationX(getWidth());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // No reset during a drag or an animation, so a layout pass in mid-gesture does not snap
        // the pages back.
        if (!dragging && (animator == null || !animator.isRunning())) {
            resetPositions();
            if (menuView != null && drawerOpen) {
                // When the drawer is open, its right edge lines up with the layout's right edge,
                // so the offset equals menuWidth.
                menuView.setTranslationX(getWidth() - menuWidth());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // These are local coordinates; the decider is given raw screen coordinates
                // instead.
                downX = ev.getX();
                downY = ev.getY();
                direction = null;
                dragging = false;
                if (slideChecker != null) {
                    slideChecker.directionChecked = false;
                }
                // DOWN is never intercepted, so the children see where each gesture starts.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (direction == null) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        return false;
                    }
                    // A tie counts as vertical: dx 20 and dy -20 gives SLIDE_UP, because a
                    // negative dy means the finger moved up.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        direction = dx < 0 ? SlideDirection.SLIDE_LEFT : SlideDirection.SLIDE_RIGHT;
                    } else {
                        direction = dy > 0 ? SlideDirection.SLIDE_DOWN : SlideDirection.SLIDE_UP;
                    }
                    // The decider is asked only after isAllowed passes, and it gets the current
                    // event's screen position.
                    dragging = isAllowed(direction)
                            && (slideChecker == null || slideChecker.canSlide(
                                    new PointF(ev.getRawX(), ev.getRawY()), direction));
                    if (slideChecker != null) {
                        slideChecker.directionChecked = true;
                    }
                }
                // The same decision is returned for the rest of the gesture. Once it is true, the
                // next events go to onTouchEvent.
                return dragging;
            default:
                return false;
        }
    }

    private boolean isAllowed(SlideDirection dir) {
        // No new slide starts while any page or drawer animation is running.
        if (animator != null && animator.isRunning()) {
            return false;
        }
        switch (dir) {
            case SLIDE_LEFT:
                return drawerEnable && menuView != null && !drawerOpen;
            case SLIDE_RIGHT:
                return drawerOpen && slideCloseEnable;
            default:
                // The vertical switch works only while the drawer is closed.
                return verticalSwitchEnable && !drawerOpen && contentView != null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        boolean horizontal = direction == SlideDirection.SLIDE_LEFT || direction == SlideDirection.SLIDE_RIGHT;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (horizontal) {
                    drawerSliding = true;
                    int base = drawerOpen ? menuWidth() : 0;
                    // The offset is counted from the closed position, so moving left (negative dx)
                    // opens the drawer. Example with menuWidth 600: closed with dx -150 gives 150,
                    // and open with dx +200 gives 400. The result is kept within 0..menuWidth.
                    setDrawerOffset(Math.max(0, Math.min(menuWidth(), Math.round(base - dx))));
                } else {
                    offsetPages(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (horizontal) {
                    // The offset is read back from the translation, which setDrawerOffset set to
                    // width - offset.
                    int offset = Math.round(getWidth() - menuView.getTranslationX());
                    // Past half-open it snaps open, otherwise closed: with a 600px menu, 301 opens
                    // and 300 closes.
                    animateDrawer(offset > menuWidth() / 2 ? menuWidth() : 0, true);
                } else {
                    settlePages(dy);
                }
                return true;
            default:
                return true;
        }
    }

    private void offsetPages(float dy) {
        int height = getHeight();
        if (contentView != null) {
            contentView.setTranslationY(dy);
        }
        if (prevView != null) {
            prevView.setTranslationY(dy - height);
        }
        if (nextView != null) {
            nextView.setTranslationY(dy + height);
        }
    }

    private void settlePages(final float dy) {
        final int height = getHeight();
        final int step;
        // height / 4 is integer division, so a height of 1000 gives a threshold of 250. Then dy
        // -300 gives step 1 (next page), and dy 300 gives -1 (previous page).
        if (Math.abs(dy) > height / 4) {
            step = dy < 0 ? 1 : -1;
        } else {
            step = 0;
        }
        // The end value -step * height moves the content one full height away; step 1 animates it
        // to -height and brings nextView to 0.
        animator = ValueAnimator.ofFloat(dy, -step * height);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetPages((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The views keep their slots: contentView is rebound to the new curPos, and
                // resetPositions then moves it back to 0 in the same callback.
                if (step != 0 && adapter != null) {
                    curPos += step;
                    adapter.getPreContentView(prevView, curPos - 1);
                    adapter.getPreContentView(nextView, curPos + 1);
                    adapter.getContentView(contentView, curPos);
                }
                resetPositions();
                // onSlideEnd is fired only for a real switch, not when a short drag snaps back.
                if (step != 0 && slideListener != null) {
                    slideListener.onSlideEnd();
                }
            }
        });
        animator.start();
    }

    private void setDrawerOffset(int offset) {
        if (menuView != null) {
            // Offset 0 puts the menu just past the right edge, and an offset of menuWidth lines
            // its right edge up with the layout's.
            menuView.setTranslationX(getWidth() - offset);
            if (slideListener != null) {
                slideListener.onSlideOffset(offset);
            }
        }
    }

    private void animateDrawer(final int targetOffset, boolean smooth) {
        // The animation starts from the current offset, so it continues from wherever the drag
        // left the menu.
        int current = Math.round(getWidth() - menuView.getTranslationX());
        drawerSliding = true;
        animator = ValueAnimator.ofInt(current, targetOffset);
        // smooth false would give a zero-length animation; the calls shown here all pass true.
        animator.setDuration(smooth ? ANIMATION_MS : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setDrawerOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Any target above 0 means the drawer ends up open.
                finishDrawer(targetOffset > 0);
            }
        });
        animator.start();
    }

    private void finishDrawer(boolean open) {
        drawerSliding = false;
        // onDrawerClosed fires only on a change from open to closed, not when a partly opened
        // drawer snaps back closed.
        boolean changed = drawerOpen != open;
        drawerOpen = open;
        // onDrawerOpened is not fired for an opened drawer: the room page answers it by closing
        // the room (its slide-to-close), which would close the room the drawer is listed over.
        if (changed && !open && slideListener != null) {
            slideListener.onDrawerClosed();
        }
    }
}
