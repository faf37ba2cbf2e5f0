package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.ListPageListener;

/**
 * All three page callbacks are no-ops. Override only those needed.
 */
public class IntEventAdapter implements ListPageListener {
    @Override
    public void onListReset() {
    }

    @Override
    public void onPageIndexChanged(int value) {
    }

    @Override
    public void onPageSizeChanged(int value) {
    }
}
