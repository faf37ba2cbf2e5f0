/*
 * Builds the shared page shell for fragments: onCreateView inflates one layout holding a title, an
 * above, a content and a state container, fills the title from createAboveView, then hands off to
 * the subclass's initViews. Subclasses then switch between their content and a state view through
 * showContent and showStateView2, which both empty the above and state containers as they go. When
 * lazyLoad is set, the root is wrapped for swipe-back, and onFragmentShown turns swiping on. Each
 * time the page appears, onFragmentShown also sets up the status bar. The refresh helpers set both
 * pull-to-refresh switches of a list in one call.
 */
package cn.zenrevik.show.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.view.swipebacklayout.app.SwipeBackFragment;

import java.util.List;

/**
 * T is the item type passed to createContentView; no other member of this class uses it.
 */
public abstract class BaseFragment<T> extends SwipeBackFragment {

    static final String TAG = "BaseFragment";

    private LayoutInflater layoutInflater;
    private FrameLayout aboveContainer;
    private FrameLayout contentContainer;
    private FrameLayout stateContainer;

    protected View contentView;

    private View rootView;

    /**
     * When true, onCreateView wraps the page for swipe-back on API levels above 19,
     * super.onViewCreated runs, and onFragmentShown turns swiping on. onCreateView reads it, so a
     * subclass must set it before then for the wrapping to happen.
     */
    protected boolean lazyLoad = false;

    /**
     * Starts a stat event named after the concrete class. onFragmentHidden ends the event under the same
     * name, so the two must stay paired. Swipe is switched on here only for lazyLoad fragments.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        StatReporter.logEvent(this.getClass().getSimpleName());
        DisplayUtils.setupActivity(MainActivity.getCurrentActivity());
        DisplayUtils.fitStatusBar(getContext(), contentView, 0);
        DisplayUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 1);
        if (lazyLoad) {
            setSwipeEnabled(true);
        }
    }

    @Override
    public void onFragmentHidden() {
        StatReporter.endEvent(this.getClass().getSimpleName());
    }

    @Override
    public void closeScreen() {
        FragmentControl.getInstance().closeTopFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.online_base_fragment, container, false);
        aboveContainer = rootView.findViewById(R.id.v3_above_container);
        contentContainer = rootView.findViewById(R.id.v3_content_container);
        stateContainer = rootView.findViewById(R.id.v3_sateview_container);
        FrameLayout titleContainer = rootView.findViewById(R.id.v3_title_container);
        // flushTransactions defaults to true; a subclass returning false keeps the title container
        // hidden, and createAboveView is then never called.
        if (flushTransactions()) {
            // createAboveView gets the title container as its parent, not the above container; a
            // null result hides the title bar.
            View headerView = createAboveView(layoutInflater, titleContainer);
            if (headerView == null) {
                titleContainer.setVisibility(View.GONE);
            } else {
                titleContainer.setVisibility(View.VISIBLE);
                titleContainer.addView(headerView);
            }
        } else {
            titleContainer.setVisibility(View.GONE);
        }
        // initViews runs after every container has been found, so subclasses may call the
        // container getters and the show methods from it.
        initViews(savedInstanceState);
        // Setting a click listener makes the root clickable, so taps on empty areas of the page
        // are consumed by it instead of passing on.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // A lazyLoad page (on API levels above 19) swipes back: the fragment manager is handed its
        // swipe-back layout as its view, so it stacks the layout itself in the container.
        return lazyLoad && Build.VERSION.SDK_INT > 19 ? attachToSwipeBack(rootView) : rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated is reached only under the same condition on which onCreateView
        // wrapped the root for swipe-back, so the two checks must change together.
        if (lazyLoad) {
            if (Build.VERSION.SDK_INT > 19) {
                super.onViewCreated(view, savedInstanceState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // rootView is null if onCreateView never ran; dropping the listener releases the anonymous
        // class, which holds a reference to this fragment.
        if (rootView != null) {
            rootView.setOnClickListener(null);
        }
        super.onDestroyView();
    }

    protected FrameLayout getAboveContainer() {
        return aboveContainer;
    }

    protected FrameLayout getStateContainer() {
        return stateContainer;
    }

    protected View getRootView() {
        return rootView;
    }

    protected FrameLayout getContentContainer() {
        return contentContainer;
    }

    protected void setAboveView(View aboveView) {
        // A null view is ignored and the current above view stays; otherwise the new view replaces
        // whatever the above container held.
        if (aboveView == null) {
            return;
        }
        ViewGroup parent = getAboveContainer();
        parent.removeAllViews();
        parent.addView(aboveView);
    }

    protected abstract void initViews(Bundle savedInstanceState);

    protected boolean hasContent() {
        return getContentContainer().getChildCount() > 0;
    }

    /**
     * Acts only when content has already been added: it then makes the content container visible
     * and clears the above and state views, while the content views themselves stay.
     */
    protected void clearContent() {
        ViewGroup parent = getContentContainer();
        if (parent.getChildCount() > 0) {
            parent.setVisibility(View.VISIBLE);
            ViewGroup abovecontainer = getAboveContainer();
            abovecontainer.removeAllViews();
            ViewGroup stateContainer = getStateContainer();
            stateContainer.removeAllViews();
        }
    }

    protected void showContent(View contentView) {
        if (contentView == null) {
            return;
        }
        ViewGroup parent = getContentContainer();
        parent.setVisibility(View.VISIBLE);
        // Only the first view is ever added: once the container has a child, later calls just make
        // it visible and clear the other containers, so a different view passed later is not
        // shown.
        if (parent.getChildCount() == 0) {
            parent.addView(contentView);
        }
        ViewGroup abovecontainer = getAboveContainer();
        abovecontainer.removeAllViews();
        ViewGroup stateContainer = getStateContainer();
        stateContainer.removeAllViews();

    }

    /**
     * Shows a state view in place of the content: the content container is set to GONE but keeps
     * its children, so a later showContent reveals the same content again.
     */
    protected void showStateView2(View contentView) {
        if (contentView == null) {
            return;
        }
        ViewGroup abovecontainer = getAboveContainer();
        abovecontainer.removeAllViews();
        ViewGroup parent = getContentContainer();
        parent.setVisibility(View.GONE);
        ViewGroup stateContainer = getStateContainer();
        stateContainer.removeAllViews();
        stateContainer.addView(contentView);
    }

    /**
     * Each of these four helpers sets both switches, and a disabled end always gets a null
     * listener.
     */
    public void disableRefreshAndLoadMore(PullToRefreshBothEndRecyclerView recyclerView) {
        recyclerView.setRefreshEnabled(false, null);
        recyclerView.setLoadMoreEnabled(false, null);
    }

    public void enableLoadMore(PullToRefreshBothEndRecyclerView recyclerView, PullToRefreshBothEndRecyclerView.OnLoadMoreListener loadMoreListener) {
        recyclerView.setRefreshEnabled(false, null);
        recyclerView.setLoadMoreEnabled(true, loadMoreListener);
    }

    public void enableRefresh(PullToRefreshBothEndRecyclerView recyclerView, PullToRefreshBothEndRecyclerView.OnRefreshListener refreshListener) {
        recyclerView.setRefreshEnabled(true, refreshListener);
        recyclerView.setLoadMoreEnabled(false, null);
    }

    public void enableRefreshAndLoadMore(PullToRefreshBothEndRecyclerView recyclerView,
                                         PullToRefreshBothEndRecyclerView.OnRefreshListener refreshListener,
                                         PullToRefreshBothEndRecyclerView.OnLoadMoreListener loadMoreListener) {
        recyclerView.setRefreshEnabled(true, refreshListener);
        recyclerView.setLoadMoreEnabled(true, loadMoreListener);
    }

    protected boolean flushTransactions() {
        return true;
    }

    protected View createHeaderView(LayoutInflater layoutinflater) {
        return null;
    }

    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    protected View createAboveView(LayoutInflater layoutinflater, ViewGroup parent) {
        return null;
    }

    protected abstract View createContentView(LayoutInflater layoutinflater,
                                      T t, List<T> content);

    protected boolean hasStatusBar() {
        return false;
    }
}
