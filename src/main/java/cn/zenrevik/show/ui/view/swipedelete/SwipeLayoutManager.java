/*
 * A process-wide singleton that lets at most one SwipeLayout be open at a time. canOpen allows a
 * layout only when it is already the current one or when none is current. closeCurrent closes the
 * current layout and forgets it, so the next layout may open.
 */
package cn.zenrevik.show.ui.view.swipedelete;

public class SwipeLayoutManager {

    private SwipeLayout currentSwipeLayout;

    private SwipeLayoutManager() {

    }

    public static SwipeLayoutManager getInstance() {
        return SwipeLayoutManager.InstanceHolder.INSTANCE;
    }

    public void setCurrentLayout(SwipeLayout view) {
        currentSwipeLayout = view;
    }

    public boolean canOpen(SwipeLayout shouldOpen) {
        if (isCurrent(shouldOpen)) {
            return true;
        } else {
            return (currentSwipeLayout == null);
        }
    }

    public boolean hasOpenLayout() {
        return currentSwipeLayout != null;
    }

    public boolean isCurrent(SwipeLayout swipe) {
        return swipe == currentSwipeLayout;
    }

    public void closeCurrent() {
        if (currentSwipeLayout != null) {
            currentSwipeLayout.close();
            currentSwipeLayout = null;
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built lazily
     * and without locks through class initialization.
     */
    private static class InstanceHolder {
        private static final SwipeLayoutManager INSTANCE = new SwipeLayoutManager();
    }

}
