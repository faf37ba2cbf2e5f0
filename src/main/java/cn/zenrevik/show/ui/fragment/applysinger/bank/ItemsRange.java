package cn.zenrevik.show.ui.fragment.applysinger.bank;

/**
 * A run of wheel item indexes, from first to first + count - 1. The no-argument range is empty
 * and contains no index, so recycling against it pools every child.
 */
public class ItemsRange {
    private final int first;
    private final int count;

    public ItemsRange() {
        this(0, 0);
    }

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return first + count - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean contains(int index) {
        return index >= getFirst() && index <= getLast();
    }
}
