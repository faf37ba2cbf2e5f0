/*
 * Wraps a fragment's content view in a freshly inflated SwipeBackLayout and returns whatever
 * attachToFragment gives back, for use as the fragment's root view. findViewById and
 * getSwipeBackLayout return null until initSwipeBackLayout has run.
 */
package cn.zenrevik.show.ui.view.swipebacklayout.app;

import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.view.swipebacklayout.SwipeBackLayout;

public class SwipeBackFragmentHelper {
    private SwipeBackFragment fragment;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackFragmentHelper(SwipeBackFragment mFragment) {
        this.fragment = mFragment;
    }

    public View initSwipeBackLayout(View view) {
        // Uses the fragment's activity as the inflation context, so this needs the fragment to be
        // attached to an activity, as it is during onCreateView.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.kwjx_swipeback_layout, null);
        return swipeBackLayout.attachToFragment(fragment, view);
    }

    public View findViewById(int id) {
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
