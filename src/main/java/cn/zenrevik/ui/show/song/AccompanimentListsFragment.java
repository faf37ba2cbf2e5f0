/*
 * Shows a paged list of Music items with pull-to-refresh, load-more, a search entry row and retry
 * on the error view. requestPage asks RoomManager.getNotifier() for page pageIndex. The list
 * changes only when observer.onMusicLoaded runs, and it then either replaces or appends items and
 * switches the view state. pageIndex and refreshing are shared state: the listeners set them
 * before each request, and onMusicLoaded reads them to decide whether to clear, append, show the
 * empty tip, or step pageIndex back. A second observer, downloadObserver, writes download progress
 * into matching list items. Both observers are attached in onCreate and detached in onDestroy.
 */
package cn.zenrevik.ui.show.song;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.AccompanyListener;
import cn.zenrevik.show.callback2.SongSearchAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.ui.helper.JumpUtils;
import cn.zenrevik.ui.show.recyclerview.adapter.AccompanimentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccompanimentListsFragment extends BaseFragment {
    public static final int MAX_RETRY = 3;
    /**
     * Arguments for setViewState. onMusicLoaded passes only STATE_CONTENT and STATE_EMPTY.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_LIST_HIDDEN = 1;
    private static final int STATE_CONTENT = 2;
    private static final int STATE_EMPTY = 6;
    public String filterTag;
    private View rootView = null;
    View errorView = null;
    View headerView = null;
    TextView emptyTipView = null;
    private PullToRefreshBothEndRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private PullToRefreshBothEndRecyclerView.OnRefreshListener refreshListener;
    private PullToRefreshBothEndRecyclerView.OnLoadMoreListener loadMoreListener;
    /**
     * When true, the next result replaces the list, and an empty or failed result shows the empty
     * tip. When false, the result is appended, and an empty or failed result undoes the page step.
     */
    private boolean refreshing;
    /**
     * Load-more advances this before the request, and onMusicLoaded moves it back when that page
     * is empty or fails. It therefore stays at the last page that delivered items.
     */
    private int pageIndex = 1; // 默认分页页码为 1
    private int pageSize = 10;
    /**
     * The search entry row. setupViews makes it visible and routes its clicks to clickListener.
     */
    private View accompanimentView;
    /**
     * setupViews registers this listener on the retry button and on the search row.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lay_header:
                    FragmentControl.getInstance().closeTopFragment();
                    return;
                case R.id.ll_acompaniment:
                    JumpUtils.jumpToAccompanimentSearch();
                    return;
                case R.id.online_error_refresh:
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                        return;
                    } else {
                        // Only pageIndex is reset here. Whether the result replaces or appends the
                        // list still follows the current value of refreshing.
                        AccompanimentListsFragment.this.pageIndex = 1;
                        AccompanimentListsFragment.this.requestPage();
                        return;
                    }
                default:
                    return;
            }
        }
    };
    SongSearchAdapter observer = new SongSearchAdapter() {
        @Override
        public void onMusicLoaded(boolean success, ArrayList<Music> arrayList, String text) {
            // The refresh or load-more indicator is stopped for every outcome: success, empty or
            // failure.
            recyclerView.onRefreshComplete();
            if (success) {
                // An empty page on load-more undoes the increment. For example, load-more at page
                // 3 makes pageIndex 4, an empty reply sets it back to 3, and the next load-more
                // asks for page 4 again.
                if (arrayList == null || arrayList.size() == 0) {
                    if (refreshing) {
                        setViewState(STATE_EMPTY);
                        return;
                    }
                    // The guard keeps pageIndex at 1 or above.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    return;
                }
                // Any non-empty page switches back to the list, even if an earlier empty result
                // had shown the tip.
                setViewState(STATE_CONTENT);
                // A refresh replaces the list, while load-more appends to it. For example, a first
                // page of 10 items followed by a second page of 10 gives 20 rows.
                if (refreshing) {
                    adapter.items.clear();
                }
                adapter.items.addAll(arrayList);
                adapter.notifyDataSetChanged();
                return;
            }
            // A failure during refresh shows the empty tip and leaves pageIndex at 1. A failed
            // load-more only undoes its page step.
            if (refreshing) {
                setViewState(STATE_EMPTY);
            } else if (pageIndex > 1) {
                pageIndex--;
            }
        }
    };

    public String getFilterTag() {
        return filterTag;
    }

    public void setFilterTag(String filterTag) {
        this.filterTag = filterTag;
    }

    /**
     * refreshing is set to true before the first request, so the first page replaces the cleared
     * list and an empty first page shows the empty tip.
     */
    @Override
    protected View createContentView(LayoutInflater layoutInflater, Object bundle, List list) {
        rootView = layoutInflater.inflate(R.layout.acompaniment_listview_fragment, null, false);
        setupViews();
        refreshing = true;
        requestPage();
        return rootView;
    }

    @Override
    protected void initViews(Bundle bundle) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, this.observer);
        ObserverManager.detach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, this.downloadObserver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, this.observer);
        ObserverManager.attach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, this.downloadObserver);
        super.onCreate(bundle);
    }

    /**
     * The request carries only the page number. The result is handled later in
     * observer.onMusicLoaded, not here.
     */
    private void requestPage() {
        RoomManager.getNotifier().loadPage(pageIndex);
    }

    private void setupViews() {
        errorView = rootView.findViewById(R.id.online_error_content);
        emptyTipView = (TextView) rootView.findViewById(R.id.online_none_tip);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(clickListener);
        recyclerView = rootView.findViewById(R.id.content_list);
        accompanimentView = rootView.findViewById(R.id.ll_acompaniment);
        // The choose and native fragments inflate this same layout, but only this fragment shows
        // and wires the ll_acompaniment row.
        accompanimentView.setVisibility(View.VISIBLE);
        accompanimentView.setOnClickListener(clickListener);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        refreshListener = new PullToRefreshBothEndRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                //刷新
                refreshing = true;
                requestPage();
            }
        };

        loadMoreListener = new PullToRefreshBothEndRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载更多
                refreshing = false;
                pageIndex++;
                requestPage();
            }
        };
        adapter = new AccompanimentListAdapter(48,getActivity());
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        enableRefreshAndLoadMore(recyclerView, refreshListener, loadMoreListener);
    }

    /**
     * Starts with all three views visible and hides some per state. STATE_CONTENT leaves just the
     * list, and STATE_EMPTY leaves just the empty tip until a later non-empty page switches back.
     */
    void setViewState(int i) {
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.VISIBLE);
        if (i != STATE_EMPTY) {
            switch (i) {
                case STATE_HIDDEN:
                    errorView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.GONE);
                    break;
                case STATE_LIST_HIDDEN:
                    errorView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.GONE);
                    break;
                case STATE_CONTENT:
                    errorView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.GONE);
                    break;
            }
        } else {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Of the download callbacks, only progress changes anything here; the others have empty
     * bodies.
     */
    AccompanyListener downloadObserver = new AccompanyListener() {
        @Override
        public void onAccompanyDownloadFail(AccompanyMusic accompanyMusic, int code, String message) {

        }

        @Override
        public void onAccompanyExists(AccompanyMusic accompanyMusic) {

        }

        @Override
        public void onAccompanyDownloaded(AccompanyMusic accompanyMusic) {

        }

        @Override
        public void onAccompanyDownloadStart(AccompanyMusic accompanyMusic) {

        }

        @Override
        public void onAccompanyDownloadProgress(AccompanyMusic accompanyMusic, int progress) {
            // The cast holds because onMusicLoaded adds only Music items. Every item whose id
            // matches is updated, not just the first.
            ArrayList<Music> items = (ArrayList<Music>) adapter.items;
            for (int i = 0; i < items.size(); i++) {
                Music music = items.get(i);
                if (music.getId().equals(accompanyMusic.getId())) {
                    music.downLoadProgress = progress;// 下载进度
                }
            }
            // The whole list is redrawn on each progress event, even when no item matched.
            adapter.notifyDataSetChanged();
        }
    };

}
