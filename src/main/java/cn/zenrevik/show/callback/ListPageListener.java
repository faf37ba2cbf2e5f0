package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

/**
 * Index and size changes come through separate callbacks.
 */
public interface ListPageListener extends EventObserver {
    void onListReset();

    void onPageIndexChanged(int position);

    void onPageSizeChanged(int count);
}
