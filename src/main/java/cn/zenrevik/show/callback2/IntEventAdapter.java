package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.ListPageListener;

/**
 * All three share callbacks are no-ops. Override only those needed.
 */
public class IntEventAdapter implements ListPageListener {
    @Override
    public void onShareCancel() {
    }

    @Override
    public void onShareSuccess(int platform) {
    }

    @Override
    public void onShareFailed(int platform) {
    }
}
