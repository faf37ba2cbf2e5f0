/*
 * Shows the live-start reminder switch and a paged list of followed anchors with their reminder
 * flag. The switch in the list header reads and writes LiveRemindSettings directly. The list fills
 * asynchronously: pull-to-refresh and load-more set page and call loadFollowAnchors, and the
 * follow manager in RoomManager answers through followAdapter. followAdapter is registered with
 * ObserverManager between onAttach and onDetach. showAnchors sorts each page and then replaces or
 * appends adapter items, and setting results from the same observer update the flag on loaded
 * anchors in place.
 */
package cn.zenrevik.ui.user.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.setting.QTFollowAnchor;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.FollowAnchorAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerCommonAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.common.KwTitleBar;
import cn.zenrevik.show.core.manager.RoomManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 开播提醒功能
 */
public class LiveRemindFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ImageView switchImg;
    /**
     * Holds only the most recently loaded page, not the whole list; onSettingResult searches it by
     * uid.
     */
    private List<QTFollowAnchor> anchors;
    private KWRecyclerBaseAdapter adapter;

    private int startPage = 1;
    /**
     * Page requested next: 1 makes the list rebuild, and higher values append. showAnchors reads
     * it when the results arrive, so it must still hold the requested page at that point.
     */
    private int page = 1;
    private int pageSize = 10;
    private PullToRefreshBothEndRecyclerView.OnRefreshListener refreshListener;
    private PullToRefreshBothEndRecyclerView.OnLoadMoreListener loadMoreListener;
    private PullToRefreshBothEndRecyclerView recyclerView;

    public static LiveRemindFragment getInstance() {
        return new LiveRemindFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lazyLoad = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // followAdapter is a field initialized at construction, so it exists by the time the
        // fragment attaches; onDetach removes the same instance.
        ObserverManager.attach(ObserverType.OBSERVER_QT_ISETTING, followAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_QT_ISETTING, followAdapter);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        View contentView = createContentView(getLayoutInflater(), null, null);
        showContent(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object cacheContentView, List cacheDatas) {
        rootView = inflater.inflate(R.layout.live_remind_fragment, null);
        contentView = rootView;
        initTitleBar();
        initRecyclerView();
        return rootView;
    }

    public void loadFollowAnchors() {
        RoomManager.getFollowMgr().requestFollowAnchors(page);
    }

    private void initTitleBar() {
        ((KwTitleBar) rootView.findViewById(R.id.rl_records_header)).setTitle("").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }

    /**
     * Receives follow-manager results while the fragment is attached. onFollowAnchorsLoaded always
     * stops the refresh indicator, even for an empty or null result, but an empty page leaves
     * anchors and the list untouched.
     */
    FollowAnchorAdapter followAdapter = new FollowAnchorAdapter() {
        @Override
        public void onFollowAnchorsLoaded(List<QTFollowAnchor> followAnchors) {
            super.onFollowAnchorsLoaded(followAnchors);
            recyclerView.onRefreshComplete();
            if (followAnchors != null && followAnchors.size() > 0) {
                anchors = followAnchors;
                showAnchors(followAnchors);
            }
        }

        @Override
        public void onSettingResult(boolean success, int code, String msg) {
            super.onSettingResult(success, code, msg);
            // On success, code 1 gives the anchor whose uid equals msg the flag "1", code 2 gives
            // it the flag "0", and code 3 shows the too-frequent toast. The flags change on the
            // same objects adapter.items holds; nothing here re-sorts the list or calls
            // notifyDataSetChanged.
            if (success) {
                // 1 为添加成功 2 为删除成功 3 操作过于频繁
                if (code == 1) {
                    if (anchors != null && anchors.size() > 0)
                        for (QTFollowAnchor anchor : anchors) {
                            if (anchor.getUid().equals(msg)) {
                                anchor.setFlag("1");
                            }
                        }
                } else if (code == 2) {
                    if (anchors != null && anchors.size() > 0)
                        for (QTFollowAnchor anchor : anchors) {
                            if (anchor.getUid().equals(msg)) {
                                anchor.setFlag("0");
                            }
                        }
                } else if (code == 3) {
                    ToastUtils.show("操作过于频繁");
                } else {
                    ToastUtils.show("");
                }
            } else {
                ToastUtils.show("");
            }
        }
    };

    private void initRecyclerView() {
        recyclerView = (PullToRefreshBothEndRecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new KWRecyclerCommonAdapter(20,getActivity());
        // The header view carries the reminder switch, and its image starts from the saved
        // LiveRemindSettings state.
        View headerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.live_remind_header, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        switchImg = (ImageView) headerView.findViewById(R.id.live_remind_switch_img);
        if (LiveRemindSettings.getInstance().isEnabled()) {
            switchImg.setImageResource(R.drawable.kwqt_button_on);
        } else {
            switchImg.setImageResource(R.drawable.kwqt_button_close);
        }
        switchImg.setOnClickListener(this);
        // Items are cleared before the header is added and the adapter is attached, so a rebuilt
        // view starts from an empty list.
        adapter.items.clear();
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        refreshListener = new PullToRefreshBothEndRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, which makes showAnchors clear the list before
                // adding. Load-more advances page, so showAnchors appends instead.
                page = 1;
                loadFollowAnchors();
            }
        };
        loadMoreListener = new PullToRefreshBothEndRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadFollowAnchors();
            }
        };
        enableRefreshAndLoadMore(recyclerView, refreshListener, loadMoreListener);
        // Initial request for page 1, made once both listeners are in place.
        loadFollowAnchors();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_remind_switch_img:
                // Sets the image to the opposite of the current state first, then flips the
                // setting and saves it. Example: with enabled true, the image becomes
                // kwqt_button_close, enabled becomes false, and saveToPrefs persists false.
                if (LiveRemindSettings.getInstance().isEnabled()) {
                    switchImg.setImageResource(R.drawable.kwqt_button_close);
                } else {
                    switchImg.setImageResource(R.drawable.kwqt_button_on);
                }
                LiveRemindSettings.getInstance().setEnabled(!LiveRemindSettings.getInstance().isEnabled());
                LiveRemindSettings.getInstance().saveToPrefs();
                break;
            default:
                break;
        }
    }

    public void showAnchors(List<QTFollowAnchor> anchors) {
        if (anchors != null && anchors.size() > 0) {
            // Sorts this page in place by flag, descending, using Long.parseLong, so each flag
            // must be a numeric string or parsing throws. Flags "0","1","0" order as "1","0","0",
            // and because Collections.sort is stable, equal flags keep their server order. Only
            // the new page is sorted, so the order holds within each page, not across the whole
            // list.
            Collections.sort(anchors, new Comparator() { // 排序
                @Override
                public int compare(Object o1, Object o2) {
                    QTFollowAnchor tmp1 = (QTFollowAnchor) o1;
                    QTFollowAnchor tmp2 = (QTFollowAnchor) o2;
                    int sortValue2 = compareByFlag(tmp1, tmp2);
                    return sortValue2;
                }

                public int compareByFlag(QTFollowAnchor t1, QTFollowAnchor t2) {
                    Long v1 = Long.parseLong(t1.getFlag());
                    Long v2 = Long.parseLong(t2.getFlag());
                    if (v1 > v2) {
                        return -1;
                    } else if (v1 < v2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            if (page == 1) {
                adapter.items.clear();
            }
            adapter.items.addAll(anchors);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
