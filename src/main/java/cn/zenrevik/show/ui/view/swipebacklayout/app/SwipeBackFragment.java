package cn.zenrevik.show.ui.view.swipebacklayout.app;

import android.view.View;

import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.show.ui.view.swipebacklayout.SwipeBackLayout;

/**
 * 为了使显示的Fragment能够响应滑动，把响应滑动的Layout添加到该Fragment中
 * 需要为所有能够响应滑动的Fragment继承该类
 */
public class SwipeBackFragment extends EmptyViewBaseFragment implements SwipeBackHost {

    /**
     * Null until attachToSwipeBack runs, so every method below first checks getSwipeBackLayout for
     * null.
     */
    private SwipeBackFragmentHelper swipeBackHelper;

    @Override
    public void closeScreen() {
        return;
    }

    /**
     * Returns the view wrapped in a new swipe-back layout, for onCreateView to return in its
     * place. A new helper and a new layout are made on each call, replacing any earlier ones.
     */
    protected View attachToSwipeBack(View view) {
        swipeBackHelper = new SwipeBackFragmentHelper(this);
        return swipeBackHelper.initSwipeBackLayout(view);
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
