/*
 * Shows the accompaniment tracks read through MusicDao, with pull-to-refresh and retry on the
 * error view. loadMusics hands a Runnable to HttpClient.execute. The Runnable stores the DAO
 * result in cachedMusics and then, through ObserverManager.asyncRun, passes it to showMusics.
 * showMusics either replaces the adapter items or shows the empty tip. The list is reloaded when
 * the view is created, on pull-to-refresh, on retry, and each time downloadObserver reports a
 * finished download. downloadObserver is attached in onCreate and detached in onDestroy.
 */
package cn.zenrevik.ui.show.song;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.db.dao.MusicDao;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.AccompanyListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.recyclerview.adapter.AccompanimentNativeAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccompanimentNativeFragment extends BaseFragment {
    public static final int DEFAULT_TYPE = 3;
    /**
     * Arguments for setViewState. STATE_HIDDEN and STATE_CONTENT both leave only the list visible.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_LIST_HIDDEN = 1;
    private static final int STATE_CONTENT = 2;
    private static final int STATE_EMPTY = 6;
    public String filterTag;
    private PullToRefreshBothEndRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private PullToRefreshBothEndRecyclerView.OnRefreshListener refreshListener;
    private PullToRefreshBothEndRecyclerView.OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private View rootView = null;
    View errorView = null;
    View headerView = null;
    TextView emptyTipView = null;
    private int pageIndex = 1; // 默认分页页码为 1
    private int pageSize = 10;
    /**
     * setupViews registers this listener only on online_error_refresh.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lay_header:
                    FragmentControl.getInstance().closeTopFragment();
                    return;
                case R.id.online_error_refresh:
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                        return;
                    } else {
                        // loadMusics reads every stored track whatever pageIndex is, so this reset
                        // does not change which items come back.
                        AccompanimentNativeFragment.this.pageIndex = 1;
                        AccompanimentNativeFragment.this.loadMusics();
                        return;
                    }
                default:
                    return;
            }
        }
    };

    AccompanyListener downloadObserver = new AccompanyListener() {
        @Override
        public void onAccompanyDownloadProgress(AccompanyMusic music, int progress) {

        }

        @Override
        public void onAccompanyDownloadFail(AccompanyMusic music, int code, String message) {

        }

        @Override
        public void onAccompanyExists(AccompanyMusic music) {

        }

        @Override
        public void onAccompanyDownloaded(AccompanyMusic music) {
            // Every finished download reloads the whole list from the database.
            loadMusics();
        }

        @Override
        public void onAccompanyDownloadStart(AccompanyMusic music) {

        }
    };

    /**
     * Holds the last list read from MusicDao. The loadMusics task writes it, and the asyncRun
     * callback reads it when it calls showMusics.
     */
    ArrayList<AccompanyMusic> cachedMusics;

    public String getFilterTag() {
        return filterTag;
    }

    public void setFilterTag(String filterTag) {
        this.filterTag = filterTag;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Object bundle, List list) {
        rootView = layoutInflater.inflate(R.layout.acompaniment_listview_fragment, null, false);
        setupViews();
        loadMusics();
        return rootView;
    }

    @Override
    protected void initViews(Bundle bundle) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    /**
     * Detaching here mirrors the attach in onCreate, so finished downloads stop triggering reloads
     * once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, this.downloadObserver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // onAccompanyDownloaded can trigger a reload whose result touches recyclerView and
        // emptyTipView. Those views exist only after the view has been built.
        ObserverManager.attach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, this.downloadObserver);
        super.onCreate(bundle);
    }

    private void loadMusics() {
        // Nothing is returned to the caller. The result reaches the list only through the callback
        // below.
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                cachedMusics = MusicDao.getInstance().getAccompanyMusics();
                // The callback passes the stored list to showMusics, which touches the views.
                ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                    @Override
                    public void call() {
                        showMusics(cachedMusics);
                    }
                });
            }
        });
    }

    /**
     * The tip is hidden first and shown again only for a null or empty list. A null or empty list
     * leaves the adapter items untouched and sets the tip to a fixed text. A non-empty list
     * replaces all items and redraws them.
     */
    public void showMusics(ArrayList<AccompanyMusic> arrayList) {
        recyclerView.onRefreshComplete();
        emptyTipView.setVisibility(View.GONE);
        if(arrayList != null && arrayList.size() > 0) {
            adapter.items.clear();
            adapter.items.addAll(arrayList);
            adapter.notifyDataSetChanged();
        } else {
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText("暂时还没有歌曲哦");
        }
    }

    /**
     * Needs rootView to be inflated already. The adapter is set on the list before pull-to-refresh
     * is turned on.
     */
    private void setupViews() {
        errorView = rootView.findViewById(R.id.online_error_content);
        emptyTipView = (TextView) rootView.findViewById(R.id.online_none_tip);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(clickListener);
        recyclerView = rootView.findViewById(R.id.content_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        refreshListener = new PullToRefreshBothEndRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                //刷新
                refreshing = true;
                loadMusics();
            }
        };

        loadMoreListener = new PullToRefreshBothEndRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        };
        adapter = new AccompanimentNativeAdapter(52,getActivity());
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        // Only pull-to-refresh is turned on here. The whole stored list arrives in one read, so
        // there is no paging.
        recyclerView.setRefreshEnabled(true, refreshListener);
    }

    /**
     * Starts with all three views visible. 6 leaves only the empty tip, 0 and 2 leave only the
     * list, and 1 hides all three. Any other value returns with all three still visible.
     */
    void setViewState(int i) {
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.VISIBLE);
        if (i == STATE_EMPTY) {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            switch (i) {
                case STATE_HIDDEN:
                    errorView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.GONE);
                    return;
                case STATE_LIST_HIDDEN:
                    errorView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.GONE);
                    return;
                case STATE_CONTENT:
                    errorView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.GONE);
                    return;
                default:
                    return;
            }
        }
    }

}
