/*
 * Runs a singer search screen made of a keyword box, a panel of saved history labels and a paged
 * result list that supports pull-to-refresh and load-more. The keyboard search action, a history
 * label tap and pull-to-refresh all go through search(). It checks the network and the trimmed
 * text, sends an asynchronous request with pageNum and PAGE_SIZE, and records the keyword in the
 * history. Results come back through the observer attached in onCreate. The observer appends them
 * to searchResults and copies that list into the adapter. pageNum is reset to 1 on refresh,
 * advanced on load-more, and stepped back when a load-more fails or there is no network. Clearing
 * the text brings the history panel back, and the history is written out in onDestroyView.
 */
package cn.zenrevik.ui.main.showsearch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.QTRankAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerCommonAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.ClearTextEditText;
import cn.zenrevik.show.ui.view.LabelsView;
import cn.zenrevik.show.ui.view.common.KwTipView;
import cn.zenrevik.ui.main.showsearch.support.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class KWQTSearchFragment extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = "KWQTSearchFragment";
    private ClearTextEditText searchEditText; //搜索输入框
    private TextView searchButton;  //搜索按钮
    private View historyLayout; //历史layout
    private ImageView historyClearButton; //清楚历史记录
    private LabelsView labelsView; //历史记录
    private PullToRefreshBothEndRecyclerView resultListView; //搜索结果列表
    private KwTipView tipView;
    private KWRecyclerBaseAdapter resultAdapter; //搜索结果适配器
    private SearchHistory searchHistory;    //搜索历史

    private PullToRefreshBothEndRecyclerView.OnRefreshListener refreshListener;
    private PullToRefreshBothEndRecyclerView.OnLoadMoreListener loadMoreListener;

    /**
     * One-based page index sent with each request, so a refresh always asks for page 1.
     */
    private int pageNum = 1; //当前页码
    private static final int PAGE_SIZE = 20;
    private String keyword = ""; //当前搜索关键词
    /**
     * Holds every page loaded since the last refresh. The adapter's items are rebuilt from this
     * list on each result, so it is the source of truth for the list contents.
     */
    private ArrayList<Singer> searchResults = new ArrayList<>();//搜索结果集合


    /**
     * 搜索结果监听器
     */
    private QTRankAdapter observer = new QTRankAdapter() {
        // Called with the result of the request made in search(). This hides the loading tip that
        // search() showed and ends the pull-to-refresh animation whether or not the request
        // succeeded.
        @Override
        public void onSearchResultLoaded(boolean isSuccess, ArrayList<Singer> list, boolean isRefresh) {
            AppLogger.info(LOG_TAG, "IQTHallMgrObserver_getSearchResult --> isSuccess: " + isSuccess + " ,searchList: " + list);
            tipView.setVisibility(View.GONE);
            resultListView.onRefreshComplete();
            if (isSuccess) {//查询成功
                // The adapter is emptied and refilled from searchResults, never appended to
                // directly. For example, two pages of 20 leave searchResults and the adapter with
                // 40 items each.
                resultAdapter.items.clear();
                if (isRefresh) {//刷新结果需要清空原有集合
                    searchResults.clear();
                }
                if (list != null) {
                    searchResults.addAll(list);
                }
                resultAdapter.items.addAll(searchResults);
                // An empty reply only counts as "no match" on a refresh. An empty later page
                // simply adds nothing.
                if (isRefresh && list != null && list.size() == 0) {
                    ToastUtils.show("没有找到匹配的结果!");
                }
                resultAdapter.notifyDataSetChanged();
            } else {
                // On a failed load-more the page is stepped back so the next load-more asks for
                // the same page again. For example, a failed page 3 leaves pageNum at 2, and the
                // next load-more requests 3 again.
                if (isRefresh) {
                    ToastUtils.show("没有找到匹配的结果!");
                } else if (pageNum > 1) {
                    --pageNum;
                }
            }
        }

    };

    public static KWQTSearchFragment getInstance() {
        return new KWQTSearchFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the detach in onDestroy, so results keep reaching this fragment across view
        // re-creation until the fragment itself is destroyed.
        ObserverManager.attach(ObserverType.OBSERVER_QT_HALL, observer);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object obj, List list) {
        View view = inflater.inflate(R.layout.kwqt_search_fragment, null, false);
        // The order matters. bindViews must fill the view fields before listeners are set.
        // setListeners must run before setupRecyclerView, because setupRecyclerView passes
        // refreshListener and loadMoreListener, which stay null until setListeners assigns them.
        bindViews(view);
        setListeners();
        setupRecyclerView();
        contentView = view;

        return view;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // searchHistory is created in setupRecyclerView, so this save depends on createContentView
        // having run. In-memory changes such as clear() are only persisted here.
        searchHistory.save();
        searchResults.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_QT_HALL, observer);
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        AppLogger.info(LOG_TAG, "Pause --> ");
        UiUtils.hideKeyboardForEditText(getActivity(), searchEditText);
    }

    private void setupRecyclerView() {
        resultAdapter = new KWRecyclerCommonAdapter(36, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        resultListView.setHasFixedSize(true);
        resultListView.setLayoutManager(layoutManager);
        // Loaded before updateHistoryVisibility below, which needs the stored entries to decide
        // between the history panel and the result list.
        searchHistory = new SearchHistory("SearchHistoryList");
        resultAdapter.items.clear();
        resultListView.setAdapter(resultAdapter);
        enableRefreshAndLoadMore(resultListView, refreshListener, loadMoreListener);
        updateHistoryVisibility();
        UiUtils.showSoftInputDelayed(searchEditText);
    }

    private void bindViews(View view) {
        searchEditText = view.findViewById(R.id.search_bar_et);
        searchButton = view.findViewById(R.id.qt_search_bar_btn);
        historyLayout = view.findViewById(R.id.qt_search_history_rel);
        historyClearButton = view.findViewById(R.id.qt_search_history_clear);
        labelsView = view.findViewById(R.id.qt_labels);
        resultListView = view.findViewById(R.id.qt_search_recyclerView);
        tipView = view.findViewById(R.id.kw_tip_view);
    }

    private void setListeners() {
        searchButton.setOnClickListener(this);
        historyClearButton.setOnClickListener(this);

        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(View label, String labelText, int position) {
                // The label text is written into the box because search() reads the keyword from
                // the edit text, not from the label. The caret is moved to the end of the new
                // text.
                if (!TextUtils.isEmpty(labelText)) {
                    searchEditText.setText(labelText);
                    searchEditText.setSelection(labelText.length());
                    showResults();
                    clearResults();
                    UiUtils.hideKeyboardOnMainActivity();
                    search(true);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware Enter key. Returning true
                // consumes the event, including when the empty-input toast is shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // This check does not trim, so input of only spaces passes here. search() then
                    // trims it to empty and shows the same toast.
                    if (StringUtils.isNotEmpty(searchEditText.getText().toString())) {
                        clearResults();
                        showResults();
                        UiUtils.hideKeyboardOnMainActivity();
                        search(true);
                    } else {
                        ToastUtils.show("请输入需要查找的内容!");
                    }
                    return true;
                }
                return false;
            }
        });

        searchEditText.setOnTextChangedListener(new ClearTextEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a change to empty text has an effect: the list is hidden and history is
                // shown again. Typing non-empty text never starts a search by itself.
                if (s != null && s.length() == 0) {
                    AppLogger.info(LOG_TAG, "没有输入任何内容，显示搜索历史数据");
                    resultListView.setVisibility(View.GONE);
                    updateHistoryVisibility();
                    clearResults();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setRightEmptyListener(new ClearTextEditText.OnRightEmptyClickListener() {
            @Override
            public void onRightEmptyClick() {
                AppLogger.info(LOG_TAG, "rightEmptyClick --> ");
                resultListView.setVisibility(View.GONE);
                updateHistoryVisibility();
                clearResults();
            }
        });

        refreshListener = new PullToRefreshBothEndRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                search(true);
            }
        };
        loadMoreListener = new PullToRefreshBothEndRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page advances before the request is sent. It is moved back if that request
                // fails.
                ++pageNum;
                search(false);
            }
        };
    }


    /**
     * The adapter is created in setupRecyclerView, after the text listeners are attached, so it
     * may still be null when this runs.
     */
    private void clearResults() {
        searchResults.clear();
        if (resultAdapter != null) {
            resultAdapter.items.clear();
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The bar button does not search. It hides the keyboard and closes this screen; searching
        // goes through the keyboard action or a history label.
        if (id == R.id.qt_search_bar_btn) {
            UiUtils.hideKeyboardForEditText(getContext(), searchEditText);
            FragmentControl.getInstance().closeTopFragment();
        } else if (id == R.id.qt_search_history_clear) {
            // Only the in-memory list is emptied. The stored value changes when save() runs in
            // onDestroyView.
            searchHistory.clear();
            updateHistoryVisibility();
        }
    }

    private void showResults() {
        historyLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
    }

    private void updateHistoryVisibility() {
        // History is shown only when it has entries. With none, the result list is shown instead,
        // even if it is empty.
        if (searchHistory.getHistory() != null && !searchHistory.getHistory().isEmpty()) {
            historyLayout.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
            labelsView.setLabels(searchHistory.getHistory());
        } else {
            showResults();
        }
    }

    private void search(boolean isRefresh) {
        // a new search always starts from the first page
        if (isRefresh) {
            pageNum = 1;
        }
        // Without a network no request is sent. A pending load-more gives back its page advance
        // below, and the refresh animation is ended.
        if (NetworkStateUtil.isAvailable()) {
            // The trimmed text is stored in keyword and used both for the request and for the
            // history entry.
            keyword = searchEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                tipView.setVisibility(View.VISIBLE);
                // The call returns without results. The outcome arrives later in the observer's
                // onSearchResultLoaded.
                RoomManager.getQTHallMgr().searchResults(keyword, pageNum, PAGE_SIZE, isRefresh);
                if (!TextUtils.isEmpty(keyword)) {
                    // The keyword is recorded when the request is sent, before any result is
                    // known. Repeating a term moves it to the front of the history.
                    searchHistory.add(keyword);
                }
            } else {
                resultListView.onRefreshComplete();
                ToastUtils.show("请输入需要查找的内容!");
            }
        } else {
            if (!isRefresh && pageNum > 1) {
                --pageNum;
            }
            resultListView.onRefreshComplete();
            ToastUtils.show("无网络,请检查网络链接!");
        }
    }
}
