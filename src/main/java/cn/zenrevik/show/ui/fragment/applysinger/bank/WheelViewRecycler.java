/*
 * Keeps detached wheel item views for reuse in two queues: one for views that stood for real
 * adapter items, and one for empty padding views outside the item range of a non-cyclic wheel.
 * recycleItems moves children outside the visible range from the wheel's layout into these queues.
 * getItemView and getEmptyItemView hand them back oldest first, or return null when a queue is
 * empty or was never created.
 */
package cn.zenrevik.show.ui.fragment.applysinger.bank;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

public class WheelViewRecycler {
    private WheelView wheelView;
    private List<View> emptyViews;
    private List<View> itemViews;

    public WheelViewRecycler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * Walks the children alongside their item indexes, starting at firstItem; removing a child
     * shifts the next one into slot i, so i advances only when a child is kept. It returns the new
     * first index: with children 10 to 14 and a range starting at 12, items 10 and 11 are removed
     * from slot 0 and 12 is returned.
     */
    public int recycleItems(LinearLayout linearLayout, int firstItem, ItemsRange range) {
        int index = firstItem;
        int i = 0;
        while (i < linearLayout.getChildCount()) {
            if (!range.contains(index)) {
                recycleView(linearLayout.getChildAt(i), index);
                linearLayout.removeViewAt(i);
                if (i == 0) {
                    firstItem++;
                }
            } else {
                i++;
            }
            index++;
        }
        return firstItem;
    }

    public View getItemView() {
        return pollView(this.itemViews);
    }

    public View getEmptyItemView() {
        return pollView(this.emptyViews);
    }

    /**
     * Indexes outside 0 to count-1 go to the empty queue only on a non-cyclic wheel; on a cyclic
     * wheel every view goes to the item queue.
     */
    private void recycleView(View view, int index) {
        int count = wheelView.getViewAdapter().getItemsCount();
        if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
            this.emptyViews = addToList(view, this.emptyViews);
            return;
        }
        while (index < 0) {
            index += count;
        }
        this.itemViews = addToList(view, this.itemViews);
    }

    private View pollView(List<View> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        View view = list.get(0);
        list.remove(0);
        return view;
    }

    public void clearAll() {
        if (this.itemViews != null) {
            this.itemViews.clear();
        }
        if (this.emptyViews != null) {
            this.emptyViews.clear();
        }
    }

    /**
     * Creates the list lazily, so callers must store the returned list because it may be a new
     * one.
     */
    private List<View> addToList(View view, List<View> list) {
        if (list == null) {
            list = new LinkedList();
        }
        list.add(view);
        return list;
    }
}
