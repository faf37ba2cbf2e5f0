/*
 * Declares argument-free tab signals for show, hide, select, refresh and reset.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface TabCallback extends EventObserver {
    public void onShow();

    public void onHide();

    public void onSelect();

    public void onRefreshTab();

    public void onReset();
}
