package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

/**
 * Share results: success and failure carry the platform that was shared to.
 */
public interface ListPageListener extends EventObserver {
    void onShareCancel();

    void onShareSuccess(int platform);

    void onShareFailed(int platform);
}
