package cn.zenrevik.show.ui.view.swipebacklayout.app;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.show.ui.view.swipebacklayout.SwipeBackLayout;

/**
 * 为了使显示的Fragment能够响应滑动，把响应滑动的Layout添加到该Fragment中
 * 需要为所有能够响应滑动的Fragment继承该类
 */
public class SwipeBackFragment extends EmptyViewBaseFragment implements SwipeBackHost {

    /**
     * Null until onViewCreated runs, so every method below first checks getSwipeBackLayout for
     * null.
     */
    private SwipeBackFragmentHelper swipeBackHelper;

    @Override
    public void getGameOverlay() {
        return;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new helper and a new layout are made on each onViewCreated, replacing any earlier
        // ones.
        swipeBackHelper = new SwipeBackFragmentHelper(this);
        swipeBackHelper.initSwipeBackLayout();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper == null ? null : swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeEnabled(boolean enable) {
        // Calls made before the view exists are dropped, not queued.
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().setEnableGesture(enable);
        }
    }

    @Override
    public void scrollToFinishActivity() {
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().scrollToFinishActivity();
        }
    }
}
