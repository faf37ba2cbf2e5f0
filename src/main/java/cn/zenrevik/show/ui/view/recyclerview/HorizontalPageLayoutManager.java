/*
 * Places adapter items in fixed grids of rows by columns, one grid per page, with pages side by
 * side at multiples of the inner width. All pages scroll together as one strip. onLayoutChildren
 * works out the cell size, page count and total width, clamps the stored offset and calls fill.
 * fill scraps every child and re-adds only the cells that overlap the visible window.
 * scrollHorizontallyBy clamps offsetX and fills again, and offsetX is the state that layout,
 * scrolling and scrollToPosition share.
 */
package cn.zenrevik.show.ui.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows x columns cells that follow each other horizontally, each page
 * as wide as the RecyclerView. Used with PageSnapper for the gift panels.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    private final int rows;
    private final int columns;
    /**
     * Items per page; position p falls on page p / pageSize.
     */
    private final int pageSize;
    /**
     * Pixels scrolled from the left edge of the first page. It is clamped to 0..totalWidth -
     * pageWidth at each layout and scroll.
     */
    private int offsetX;
    private int totalWidth;
    private int itemWidth;
    private int itemHeight;

    /** Number of pages the current items fill. */
    public int totalPageCount;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.pageSize = rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    /**
     * How far the content is scrolled, in pixels from the first page.
     */
    public int getOffsetX() {
        return offsetX;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private Rect cellRect(int position) {
        // Example with 2 rows and 4 columns (pageSize 8): position 13 is on page 1, at index 5,
        // row 1, column 1.
        int page = position / pageSize;
        int index = position % pageSize;
        int row = index / columns;
        int column = index % columns;
        // This rectangle is in content coordinates; fill subtracts offsetX to turn it into view
        // coordinates.
        int left = getPaddingLeft() + page * pageWidth() + column * itemWidth;
        int top = getPaddingTop() + row * itemHeight;
        return new Rect(left, top, left + itemWidth, top + itemHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view is recycled and the state is reset, so a refilled adapter
        // starts on the first page.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            totalPageCount = 0;
            offsetX = 0;
            return;
        }
        // Nothing is placed during the pre-layout pass.
        if (state.isPreLayout()) {
            return;
        }
        // Integer division drops the remainder: with an inner width of 1001 and 4 columns, each
        // cell is 250 and 1px is left unused.
        itemWidth = pageWidth() / columns;
        itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        // Ceiling division: 13 items with a pageSize of 8 make 2 pages.
        totalPageCount = (getItemCount() + pageSize - 1) / pageSize;
        totalWidth = totalPageCount * pageWidth();
        // Keeps the offset valid when items or size shrink. If it pointed past the last page, it
        // moves to the start of the last page, or to 0.
        offsetX = Math.max(0, Math.min(offsetX, totalWidth - pageWidth()));
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every attached child goes to scrap first; getViewForPosition below can then reuse them
        // for the cells that are still visible.
        detachAndScrapAttachedViews(recycler);
        // The window uses the full getWidth, so cells under the right padding also count as
        // visible.
        Rect visible = new Rect(offsetX, 0, offsetX + getWidth(), getHeight());
        for (int i = 0; i < getItemCount(); i++) {
            Rect rect = cellRect(i);
            if (!Rect.intersects(visible, rect)) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Passing getWidth() - itemWidth as the width used leaves the child itemWidth, less
            // the layout's padding, its margins and its decoration insets.
            measureChildWithMargins(child, getWidth() - itemWidth, getHeight() - itemHeight);
            layoutDecorated(child, rect.left - offsetX, rect.top, rect.right - offsetX, rect.bottom);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns only the part of dx that was applied. Example: at offsetX 0 a dx of -30 gives
        // target 0, so 0 is consumed and RecyclerView sees the edge.
        int max = Math.max(0, totalWidth - pageWidth());
        int target = Math.max(0, Math.min(offsetX + dx, max));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (pageWidth() > 0) {
            // Jumps to the start of the page that holds the position, not to the item itself: with
            // pageSize 8, position 13 gives 1 * pageWidth. Before the first layout pageWidth is 0,
            // and the call does nothing.
            offsetX = position / pageSize * pageWidth();
            requestLayout();
        }
    }
}
