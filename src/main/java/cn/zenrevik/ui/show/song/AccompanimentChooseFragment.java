/*
 * Shows a list of songs split into two header-led sections, with pull-to-refresh and a retry
 * button on the error view. createContentView inflates the layout, and setupViews wires the views,
 * listeners and adapter. setupViews also fills the list with only the two section headers, by
 * passing null to sortByStatus. Song results arrive through observer, which is attached to
 * OBSERVER_SELECT_SONG in onCreate and detached in onDestroy. onSongsLoaded regroups each result
 * with sortByStatus and replaces the adapter items, while onSearchHeaderLoaded reports an agree or
 * reject outcome as a toast. The refresh listener and the retry button both reset pageIndex to 1
 * and then call loadSongs.
 */
package cn.zenrevik.ui.show.song;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.SongSearchAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.recyclerview.adapter.AccompanimentAlreadySongAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccompanimentChooseFragment extends BaseFragment {
    public static final int DEFAULT_TYPE = 3;
    /**
     * Arguments for setViewState. STATE_HIDDEN and STATE_CONTENT give the same result: only the
     * list stays visible.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_LIST_HIDDEN = 1;
    private static final int STATE_CONTENT = 2;
    private static final int STATE_EMPTY = 6;
    public String selectedTag;
    private View rootView = null;
    View errorView = null;
    View headerView = null;
    TextView emptyTipView = null;
    /**
     * Assigned in setupViews. Every observer callback that ends a refresh calls onRefreshComplete
     * on it, so results must arrive only after the view has been built.
     */
    private PullToRefreshBothEndRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private PullToRefreshBothEndRecyclerView.OnRefreshListener refreshListener;
    private PullToRefreshBothEndRecyclerView.OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private int pageIndex = 1; // 默认分页页码为 1
    private int pageSize = 10;
    /**
     * setupViews registers this listener only on online_error_refresh, so the lay_header branch
     * runs only for views that register it elsewhere.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lay_header:
                    FragmentControl.getInstance().closeTopFragment();
                    return;
                case R.id.online_error_refresh:
                    // With no network, nothing is requested and pageIndex is left unchanged. The
                    // user only sees the localized no-network text.
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                        return;
                    } else {
                        // Resetting to page 1 before loading makes a retry start again from the
                        // first page.
                        AccompanimentChooseFragment.this.pageIndex = 1;
                        AccompanimentChooseFragment.this.loadSongs();
                        return;
                    }
                default:
                    return;
            }
        }
    };
    /**
     * Receives song events from ObserverManager for as long as the fragment sits between onCreate
     * and onDestroy.
     */
    SongSearchAdapter observer = new SongSearchAdapter() {
        @Override
        public void onSearchHeaderLoaded(boolean success, String songId, int op, String msg) {
            // On success, op == 1 shows the agree message and any other op shows the reject message.
            // On failure, msg is shown when it is non-empty, otherwise a generic failure text.
            if (success) {
                if (op == 1) {
                    ToastUtils.show("同意成功");
                    return;
                } else {
                    ToastUtils.show("拒绝成功");
                    return;
                }
            }
            if (StringUtils.isNotEmpty(msg)) {
                ToastUtils.show(msg);
            } else {
                ToastUtils.show("操作失败");
            }
        }

        @Override
        public void onSongSelected(boolean success, Song song) {
            // Ends the pull-to-refresh indicator whatever the outcome, and changes nothing else.
            recyclerView.onRefreshComplete();
        }

        @Override
        public void onSongsLoaded(boolean success, ArrayList<Song> arrayList, String text) {
            // The indicator is stopped before success is checked, so a failed load does not leave
            // it running. On failure the current items stay as they were.
            recyclerView.onRefreshComplete();
            if (!success) {
                return;
            }
            // The whole list is replaced on every successful result and nothing is appended, so each result
            // must hold every song to show.
            ArrayList<Song> sortByStatus = sortByStatus(arrayList);
            // The adapter's own items list is cleared and refilled in place rather than replaced,
            // and notifyDataSetChanged then redraws every row.
            adapter.items.clear();
            adapter.items.addAll(sortByStatus);
            adapter.notifyDataSetChanged();
        }
    };

    public String getSelectedTag() {
        return selectedTag;
    }

    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    public static AccompanimentChooseFragment newInstance() {
        AccompanimentChooseFragment fragment = new AccompanimentChooseFragment();
        return fragment;
    }

    /**
     * initViews calls this with a null bundle and list, and both are ignored. The built root is
     * returned so that initViews can pass it to showContent. loadSongs runs last, after setupViews
     * has installed the adapter.
     */
    @Override
    protected View createContentView(LayoutInflater layoutInflater, Object bundle, List list) {
        // setupViews looks up views inside rootView, so it must run after the inflate.
        rootView = layoutInflater.inflate(R.layout.acompaniment_listview_fragment, null, false);
        setupViews();
        loadSongs();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected void initViews(Bundle bundle) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    /**
     * Detaching here mirrors the attach in onCreate, so ObserverManager stops calling observer
     * once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, this.observer);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The attach happens before any view exists. The callbacks use recyclerView and adapter,
        // which only setupViews assigns, so results are expected only after createContentView has
        // run.
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, this.observer);
        super.onCreate(bundle);
    }

    /**
     * Needs rootView to be inflated already. It builds both listeners and the adapter before
     * handing them to the list, so the list never runs without an adapter.
     */
    private void setupViews() {
        errorView = rootView.findViewById(R.id.online_error_content);
        emptyTipView = (TextView) rootView.findViewById(R.id.online_none_tip);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(clickListener);
        recyclerView = rootView.findViewById(R.id.content_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Tells RecyclerView that changes to the items do not change the list's own size, so
        // updates skip a full relayout of the list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        refreshListener = new PullToRefreshBothEndRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from page 1 and marks the load as a refresh.
                pageIndex = 1;
                refreshing = true;
                loadSongs();
            }
        };

        loadMoreListener = new PullToRefreshBothEndRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        };
        // 对接数据
        adapter = new AccompanimentAlreadySongAdapter(49, getActivity());
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        enableRefreshAndLoadMore(recyclerView, refreshListener, loadMoreListener);
        // 缺省数据
        ArrayList<Song> sortByStatus = sortByStatus((ArrayList<Song>) null);
        adapter.items.clear();
        adapter.items.addAll(sortByStatus);
        adapter.notifyDataSetChanged();
    }

    /**
     * Every view is made visible first, then each state hides some of
     * them. 6 leaves only the empty tip, 1 hides all three, and 0 and 2 leave only the list. Any
     * other value leaves all three visible. The STATE_ constants name these values.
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

    private void loadSongs() {
    }

    // 类型1表头 + 状态为"1"的歌曲，随后类型2表头 + 状态为"2"或"3"的歌曲
    public ArrayList<Song> sortByStatus(ArrayList<Song> arrayList) {
        // Builds a new list on each call and never changes the input. For example, statuses a="2",
        // b="1", c="3", d="", e="1" give [header1, b, e, header2, a, c]: six entries, with d
        // dropped. Input order is kept within each section.
        ArrayList<Song> en = new ArrayList<>();
        ArrayList<Song> ls0 = new ArrayList<>();
        // Each header is a fresh Song with only type set, so even a null or empty input returns
        // both headers.
        Song sortName = new Song();
        sortName.type = 1;
        ls0.add(sortName);
        ArrayList<Song> ls1 = new ArrayList<>();
        Song sortApply = new Song();
        sortApply.type = 2;
        ls1.add(sortApply);
        if (!(arrayList == null || arrayList.size() == 0)) {
            Iterator<Song> it = arrayList.iterator();
            while (it.hasNext()) {
                Song song = it.next();
                String status = song.status;
                // A song is left out if its status fails isNotEmpty or is anything other than "1",
                // "2" or "3".
                if (StringUtils.isNotEmpty(status)) {
                    if (StringUtils.isEqual("1", status)) {
                        ls0.add(song);
                    } else if (StringUtils.isEqual("2", status) || StringUtils.isEqual("3", status)) {
                        ls1.add(song);
                    }
                }
            }
        }
        // ls0 is added first, so the type-1 section always comes before the type-2 section.
        en.addAll(ls0);
        en.addAll(ls1);
        return en;
    }
}
