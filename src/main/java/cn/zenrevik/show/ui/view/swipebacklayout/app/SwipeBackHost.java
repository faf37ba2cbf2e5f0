/*
 * Lists what a screen exposes to swipe-back handling: closing itself, giving out its layout,
 * toggling the gesture, and sliding out to finish.
 */
package cn.zenrevik.show.ui.view.swipebacklayout.app;

import cn.zenrevik.show.ui.view.swipebacklayout.SwipeBackLayout;

public interface SwipeBackHost {
    public void closeScreen();
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeEnabled(boolean enable);

    void scrollToFinishActivity();
}
