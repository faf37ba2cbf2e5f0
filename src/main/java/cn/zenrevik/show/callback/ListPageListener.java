package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

/**
 * Index and size changes come through separate callbacks.
 */
public interface ListPageListener extends EventObserver {
    void onShareCancel();

    void onShareSuccess(int position);

    void onShareFailed(int count);
}
