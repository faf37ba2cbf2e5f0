/*
 * The adapter's item views are kept in an off-screen vertical LinearLayout, the column. onDraw
 * translates the column so the current item sits in the middle, shifted by scrollingOffset. Drags
 * feed pixel deltas to doScroll, which turns whole item heights of offset into changes of
 * currentItem. Flings and animated selections drive a Scroller through animationHandler messages:
 * a MESSAGE_SCROLL chain ends in justify, whose MESSAGE_JUSTIFY chain ends in finishScrolling,
 * which notifies listeners. Item views are pooled in the recycler between rebuilds, and a rebuild
 * runs on each draw.
 */
package cn.zenrevik.show.ui.fragment.applysinger.bank;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import cn.zenrevik.show.ui.fragment.applysinger.bank.adapter.ArrayWheelAdapter;

/**
 * Vertical picker wheel. The items of the adapter are laid out in a column, the current item sits
 * in the middle, and dragging or flinging scrolls the column; when the motion stops the wheel
 * settles on the nearest item and tells its scrolling listeners that scrolling finished. The
 * wheel does not wrap around.
 */
public class WheelView extends View {
    /**
     * With 5, buildViewForMeasuring builds the current item and two on each side.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Left and right padding of the item column. */
    private static final int PADDING = 10;
    /** Top and bottom shadow colours. */
    private static final int[] SHADOWS_COLORS = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    /**
     * Milliseconds for a justify, and for scroll when it is given a time of 0.
     */
    private static final int SCROLLING_DURATION = 400;
    /**
     * An offset of at most this many pixels counts as already settled in justify.
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    /**
     * A MESSAGE_SCROLL chain runs a fling or a scroll and then justifies; a MESSAGE_JUSTIFY chain
     * snaps and then finishes.
     */
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    /**
     * Index of the middle item; setCurrentItem only accepts indexes within the adapter's range.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * 0 until a child has been measured; after that it is cached, and getDesiredHeight re-reads it
     * on every measure.
     */
    private int itemHeight = 0;
    private int wheelBackground;
    private boolean drawShadows = true;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private boolean animated = false;

    /**
     * Makes onScrollingStarted and onScrollingFinished fire once per motion, however many drags,
     * flings or justifies it contains.
     */
    private boolean isScrollingPerformed;
    /**
     * Pixel shift of the column from rest; it is positive when the items have moved down, which
     * shows earlier items.
     */
    private int scrollingOffset;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Last Scroller Y that was read; it is reset to 0 before each fling or startScroll, because
     * the handler only uses differences.
     */
    private int lastScrollY;
    private float lastTouchedY;

    private LinearLayout itemsLayout;
    /**
     * Adapter index of the column's first child. It can be negative, because indexes outside the
     * adapter get blank views.
     */
    private int firstItem;
    private WheelViewAdapter viewAdapter;
    private final WheelViewRecycler recycle = new WheelViewRecycler(this);
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    /**
     * onChanged keeps the views and refills them, while onInvalidated drops them and resets the
     * offset. It is only attached to ArrayWheelAdapter.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    /**
     * Each message advances the scroller one step and reposts itself, so the animation runs as
     * fast as the main looper handles messages.
     */
    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // A fling started with -velocityY makes a fling upward move the scroller to positive
            // Y; the resulting negative delta moves the items up, toward later indexes.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // The scroller can stop a little short of its final position.
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                // A reading exactly at the final position ends the animation even if the scroller
                // still reports time left.
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                animationHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging is handled in onTouchEvent.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at 0 with effectively unbounded limits; the first and last
                // items are enforced in doScroll, and the overshoot is pulled back by justify.
                scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                setNextMessage(MESSAGE_SCROLL);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    /**
     * Number of items shown at once; the wheel's natural height is this many item heights.
     */
    public void setVisibleItems(int count) {
        // count must be above 0, since getItemHeight divides by it before any item exists.
        visibleItems = count;
    }

    /**
     * Background drawable resource of the wheel.
     */
    public void setWheelBackground(int resource) {
        wheelBackground = resource;
        setBackgroundResource(wheelBackground);
    }

    /**
     * Whether the top and bottom shadows are drawn over the items.
     */
    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
    }

    /**
     * Whether setCurrentItem(int) scrolls to the new item (true) or jumps to it (false, the
     * default).
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Always false: this wheel stops at its first and last item.
     */
    public boolean isCyclic() {
        return false;
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The observer moves from the old adapter to the new one, so changes to a replaced adapter
        // no longer touch this wheel.
        if (this.viewAdapter instanceof ArrayWheelAdapter) {
            ((ArrayWheelAdapter<?>) this.viewAdapter).unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter instanceof ArrayWheelAdapter) {
            ((ArrayWheelAdapter<?>) this.viewAdapter).registerDataSetObserver(dataObserver);
        }
        // The old views came from the previous adapter, so they are all dropped.
        invalidateWheel(true);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index (ignored when out of range), scrolling to it if the wheel is
     * animated.
     */
    public void setCurrentItem(int index) {
        setCurrentItem(index, animated);
    }

    private void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        if (index != currentItem) {
            if (animated) {
                // The animated path reaches the new index through doScroll as whole items pass the
                // middle, not in one step.
                scroll(index - currentItem, 0);
            } else {
                // The jump discards any partial offset so the new item rests exactly in the
                // middle.
                scrollingOffset = 0;
                currentItem = index;
                invalidate();
            }
        }
    }

    /**
     * Redraws the wheel. With clearCaches the item views are dropped and built anew; otherwise
     * they are recycled and refilled from the adapter.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycle.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            // Recycling against an empty range empties the column, so the next draw rebuilds it
            // from the adapter.
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
        }
        invalidate();
    }

    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }
        // Fallback before any child exists, e.g. a 250 px wheel with 5 visible items gives 50.
        return getHeight() / visibleItems;
    }

    /**
     * For example, a 40 px first child with 5 visible items wants 200 px, unless the minimum
     * height is larger.
     */
    private int getDesiredHeight(LinearLayout layout) {
        if (layout != null && layout.getChildAt(0) != null) {
            itemHeight = layout.getChildAt(0).getMeasuredHeight();
        }
        int desired = itemHeight * visibleItems;
        return Math.max(desired, getSuggestedMinimumHeight());
    }

    /**
     * The shadows are created here, so onDraw draws none before the first measure. The column is
     * first measured unconstrained for its natural width plus 2 * PADDING, clipped for AT_MOST,
     * then measured again exactly 2 * PADDING narrower. For example, items 100 wide with AT_MOST
     * 90 give 120, clipped to 90, and a column 70 wide.
     */
    private int calculateLayoutWidth(int widthSize, int mode) {
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        }
        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        }
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = itemsLayout.getMeasuredWidth();
        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width += 2 * PADDING;
            width = Math.max(width, getSuggestedMinimumWidth());
            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(width - 2 * PADDING, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The column needs children before its width and item height can be measured.
        buildViewForMeasuring();
        int width = calculateLayoutWidth(widthSize, widthMode);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getDesiredHeight(itemsLayout);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems(r - l, b - t);
    }

    private void layoutItems(int width, int height) {
        // The column gets the wheel's height; only the translation in drawItems decides which
        // items show.
        itemsLayout.layout(0, 0, Math.max(width - 2 * PADDING, 0), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // The column is rebuilt for every frame, so scrolling and data changes show up on the
            // next invalidate.
            updateView();
            drawItems(canvas);
        }
        if (drawShadows && topShadow != null) {
            // Each shadow covers one and a half item heights.
            int height = (int) (1.5 * getItemHeight());
            topShadow.setBounds(0, 0, getWidth(), height);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    private void drawItems(Canvas canvas) {
        canvas.save();
        // Example: item height 50, wheel 250, currentItem 5, firstItem 2: top = 3 * 50 + (50 -
        // 250) / 2 = 50, so the current item is drawn from 100 to 150, centred.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        canvas.translate(PADDING, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            // Touches are consumed even when disabled or empty, so they do not pass through the
            // wheel.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                // A new touch stops any fling or snap in progress, and the parent is kept from
                // taking over the drag.
                scroller.forceFinished(true);
                clearMessages();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down, which scrolls toward earlier items.
                int distanceY = (int) (event.getY() - lastTouchedY);
                if (distanceY != 0) {
                    startScrolling();
                    doScroll(distanceY);
                    lastTouchedY = event.getY();
                }
                break;
            default:
                break;
        }
        // On release the detector returns true only when onFling started a fling; otherwise the
        // wheel snaps at once.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    /**
     * Moves the items by delta pixels and, once a whole item has passed the middle, makes the
     * item now in the middle the current one.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        // Example: item height 50, currentItem 3, offset 80: count 1, pos 2, remainder 30 is past
        // half, so pos becomes 1 and count 2. Item 1 becomes current, and the offset becomes 80 -
        // 100 = -20.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();

        int fixPos = scrollingOffset % itemHeight;
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        // At an edge count stops at the edge item and the rest stays as offset. For example, at
        // item 0 an offset of 80 is kept whole, which lets the wheel be dragged past its first
        // item until justify pulls it back.
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }

        // setCurrentItem(pos, false) zeroes scrollingOffset, so the offset is saved before the
        // call.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        // What is left after the whole items that passed.
        scrollingOffset = offset - count * itemHeight;
        // A downward overscroll beyond the wheel's height is folded to between one and two
        // heights, e.g. 600 with height 250 becomes 350.
        if (scrollingOffset > getHeight() && getHeight() > 0) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    /**
     * Scrolls by itemsToScroll items (negative moves up to earlier items).
     */
    private void scroll(int itemsToScroll, int time) {
        // The current partial offset is subtracted from the whole-item distance, and the justify
        // that follows the scroll snaps whatever is left.
        int distance = itemsToScroll * getItemHeight() - scrollingOffset;
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    /**
     * Settles the wheel on the nearest whole item.
     */
    private void justify() {
        // With an offset of at most 1 px no snap is started, but the JUSTIFY message is still sent
        // so finishScrolling runs. For example, an offset of -20 is brought back by a scroller run
        // from 0 to -20.
        if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.forceFinished(true);
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, scrollingOffset, SCROLLING_DURATION);
            startScrolling();
        }
        setNextMessage(MESSAGE_JUSTIFY);
    }

    /**
     * Clearing both message kinds first means only one animation chain runs at a time.
     */
    private void setNextMessage(int message) {
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * The items that must be built to fill the wheel, given the current item and scroll offset.
     */
    private ItemsRange getItemsRange() {
        // Example: item height 50, height 250, currentItem 5: count grows 1, 3, 5 with first 3; an
        // offset of 20 adds an earlier item, giving items 2 to 7.
        if (getItemHeight() == 0) {
            return null;
        }
        int first = currentItem;
        int count = 1;
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2;
        }
        if (scrollingOffset != 0) {
            if (scrollingOffset > 0) {
                first--;
            }
            count++;
            int emptyItems = scrollingOffset / getItemHeight();
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ItemsRange(first, count);
    }

    private boolean rebuildItems() {
        ItemsRange range = getItemsRange();
        if (range == null) {
            return false;
        }
        boolean updated;
        if (itemsLayout != null) {
            // The recycler keeps the children that are still in range and returns the index of the
            // new first child.
            int first = recycle.recycleItems(itemsLayout, firstItem, range);
            updated = firstItem != first;
            firstItem = first;
        } else {
            createItemsLayout();
            updated = true;
        }
        if (!updated) {
            updated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount();
        }
        // When the kept children start inside the range, the missing earlier items are put in
        // front. Otherwise the column is filled fresh from the range's first index.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (!addViewItem(i, true)) {
                    break;
                }
                firstItem = i;
            }
        } else {
            firstItem = range.getFirst();
        }
        int first = firstItem;
        // The later items are appended until the column holds the range's count.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;
        return updated;
    }

    private void updateView() {
        // Only a changed column is measured again and laid out to the wheel's size.
        if (rebuildItems()) {
            calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
            layoutItems(getWidth(), getHeight());
        }
    }

    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Fills the column with the visible items around the current one, to measure it.
     */
    private void buildViewForMeasuring() {
        if (itemsLayout != null) {
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
        } else {
            createItemsLayout();
        }
        int addItems = visibleItems / 2;
        // The loop walks from the bottom up and inserts at the front, so children end in index
        // order. For example, currentItem 0 with 5 visible gives items 2 to -2, where -1 and -2
        // are blank rows.
        for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
            if (addViewItem(i, true)) {
                firstItem = i;
            }
        }
    }

    private boolean addViewItem(int index, boolean first) {
        View view = getItemView(index);
        if (view != null) {
            if (first) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }
            return true;
        }
        return false;
    }

    /**
     * Null only without data; an index outside the adapter gets a blank view, so the rows beyond
     * the ends draw empty.
     */
    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        boolean valid = index >= 0 && index < viewAdapter.getItemsCount();
        if (viewAdapter instanceof ArrayWheelAdapter) {
            ArrayWheelAdapter<?> adapter = (ArrayWheelAdapter<?>) viewAdapter;
            return valid ? adapter.getItemView(index, recycle.getItemView(), itemsLayout)
                    : adapter.getEmptyItemView(recycle.getEmptyItemView(), itemsLayout);
        }
        View convertView = valid ? recycle.getItemView() : recycle.getEmptyItemView();
        // A pooled view is reused only when it is a TextView; otherwise a new one is made.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(valid ? viewAdapter.getItem(index) : "");
        return textView;
    }
}
