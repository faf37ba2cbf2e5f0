/*
 * Shows one of three relationship lists for the logged-in user (mutual follows, people the user
 * follows, or fans) in a pull-to-refresh list, with a box that filters the rows already loaded.
 * Requests go out through RoomManager's follow manager. Their results come back later to
 * listener2, which is registered in onAttach and removed in onDetach. The fetch methods set
 * loading and the matching callback clears it, so only one request runs at a time. type2 picks the
 * request, the refresh mode and which callback acts, while pageIndex tracks follow and fans pages
 * so a failed page can be rolled back.
 */
package cn.zenrevik.show.ui.fragment.prichat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshRecyclerView;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.UserPageListAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.adapter.recyclerview.QTContectAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.ClearTextEditText;

import java.util.ArrayList;
import java.util.List;

public class QTContectFragment extends BaseFragment {
    /**
     * Values stored in type2; they are compared in switch statements and carried in the arguments
     * Bundle, so they must stay distinct.
     */
    public static final int TYPE_MUTUAL = 0; // 互相关注
    public static final int TYPE_FOLLOW = 1; // 关注列表
    public static final int TYPE_FANS = 2; // 粉丝列表

    private View rootView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private QTContectAdapter adapter;
    private View searchBar;
    private ClearTextEditText searchEdit; //通讯录搜索框
    private View emptyView;
    private TextView emptyText;

    /**
     * Set by newInstance and read back from the arguments in onAttach; it selects which fetch runs
     * and which of listener2's three callbacks does any work.
     */
    private int type2;
    /**
     * Page of the follow or fans list last requested. loadFirstPage resets it to 1 and
     * loadNextPage raises it before sending. A failed callback lowers it again unless it is 1, so
     * if page 2 fails the value drops back to 1 and the next pull asks for page 2 again.
     */
    private int pageIndex = 1; // 起始页数
    /**
     * Becomes true when a fetch is sent and false only in the listener2 callback for this
     * fragment's type; while it is true, both fetch methods just end the refresh spinner instead
     * of sending another request.
     */
    private boolean loading = false; // 是否在进行网络请求
    /**
     * Sent with every follow and fans request; the mutual list request takes no paging arguments.
     */
    private int pageSize = 20; // 页面数据大小
    private String searchKeyword;
    /**
     * Rows matching the last search; cleared and refilled on each search, then handed to the
     * adapter as its user list.
     */
    private ArrayList searchResults = new ArrayList();

    /**
     * Stores the type both in the field and in the arguments Bundle; the Bundle copy is what
     * onAttach reads back when the fragment is rebuilt from its arguments.
     */
    public static QTContectFragment newInstance(int type) {
        QTContectFragment instance = new QTContectFragment();
        instance.type2 = type;
        Bundle args = new Bundle();
        args.putInt("type2", type);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Builds the content view with the fragment's own inflater; createContentView never reads the
     * two null arguments.
     */
    @Override
    protected void initViews(Bundle bundle) {
        showContent(createContentView(getLayoutInflater(),null,null));
    }

    /**
     * Runs before the view is built, so type2 is settled by the time createContentView picks the
     * refresh mode. Attaching listener2 here means results are received for as long as the
     * fragment is attached, even while it is hidden.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            type2 = getArguments().getInt("type2", type2);
        }
        ObserverManager.attach(ObserverType.OBSERVER_QT_RELATIONSHIP, listener2);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_QT_RELATIONSHIP, listener2);
    }

    /**
     * Inflates the list and wires the refresh, search-box and scroll listeners, then starts the
     * first load. The adapter is created before loadFirstPage because the callbacks write into it.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, Object object, List list) {
        rootView = inflater.inflate(R.layout.kwqt_contectlist_fragment, null);
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.list_user);
        recyclerView = (RecyclerView) refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new QTContectAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Mode 1 for the mutual list, mode 3 for follow and fans. The refresh listener below
        // reloads on mode 1 and pages on mode 2, and only the follow and fans types send paged
        // requests.
        switch (type2) {
            case TYPE_MUTUAL:
                refreshView.setMode(1);
                break;
            case TYPE_FOLLOW:
            case TYPE_FANS:
                refreshView.setMode(3);
                break;

        }
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int mode) {
                switch (mode) {
                    case 1:
                        // While the box holds text, the list shows local search results, so a pull
                        // to refresh only ends the spinner instead of replacing them with a fresh
                        // server list.
                        if (StringUtils.isNotEmpty(searchEdit.getText().toString())) {
                            refreshView.onRefreshComplete();
                        } else {
                            loadFirstPage();
                        }
                        break;

                    case 2:
                        loadNextPage();
                        break;
                }
            }
        });

        searchBar = rootView.findViewById(R.id.qt_search_bar_rel);
        // The fans list has no search bar, so search is reachable only for the mutual and follow
        // types.
        if (type2 == TYPE_FANS) {
            searchBar.setVisibility(View.GONE);
        }
        searchEdit = (ClearTextEditText) rootView.findViewById(R.id.search_bar_et);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionID, KeyEvent keyEvent) {
                // Reacts to the keyboard's search action or an Enter key and returns true to
                // consume it; an empty box only shows a toast and no search runs.
                if (actionID == EditorInfo.IME_ACTION_SEARCH || (null != keyEvent && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtils.isNotEmpty(searchEdit.getText().toString())) {

                        search(searchEdit.getText().toString());
                    } else {
                        ToastUtils.show("请输入需要查找的内容!");
                    }
                    return true;
                }
                return false;
            }
        });

        //清除搜索框
        searchEdit.setRightEmptyListener(new ClearTextEditText.OnRightEmptyClickListener() {

            @Override
            public void onRightEmptyClick() {
                clearSearch();
            }
        });
        searchEdit.setOnTextChangedListener(new ClearTextEditText.OnTextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept in a field so a later run of createContentView can restore the keyword.
                searchKeyword = null == s ? null : s.toString();

            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on an already empty box reloads the full list. The listener sees both key
                // down and key up, so loadFirstPage can be called twice; the loading flag turns
                // the second call into a spinner stop. Returning false lets the key still reach
                // the text field.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!StringUtils.isNotEmpty(searchEdit.getText().toString())) {
                        loadFirstPage();
                    }
                }
                return false;
            }
        });


        emptyView = rootView.findViewById(R.id.empty);
        emptyText = (TextView) rootView.findViewById(R.id.empty_type);
        // A kept keyword is put back in the box. Page 1 is always loaded from the server.
        if (StringUtils.isNotEmpty(searchKeyword)) {
            searchEdit.setText(searchKeyword);
        }
        loadFirstPage();

        // 滑动隐藏软键盘
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a positive dy hides the keyboard.
                if (dy > 0) {
                    UiUtils.hideKeyboardForEditText(getContext(), searchEdit);
                }
            }
        });
        return rootView;
    }

    /**
     * Hides the keyboard whenever the fragment is hidden, so it does not stay open over the next
     * screen.
     */
    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        UiUtils.hideKeyboardForFragment(this);
    }

    /**
     * 获取用户列表，type 0/1/2
     */
    private void loadFirstPage() {
        // Three outcomes are possible. If a request is already running, only the spinner stops. If
        // the user is logged out, the logout dialog shows and nothing is sent. Otherwise the list
        // restarts at page 1 and the fetch for type2 is sent, with the result arriving in
        // listener2.
        if (loading) {
            refreshView.onRefreshComplete();
        } else if (!RoomManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.logout();
        } else {
            UiUtils.hideKeyboardForFragment(this);
            pageIndex = 1;
            loading = true;
            // The mutual request carries no page arguments; the follow and fans requests send
            // pageIndex 1 and pageSize 20.
            switch (type2) {
                case TYPE_MUTUAL: // 互相关注的好友
                    RoomManager.getFollowMgr().fetchMutualFollowList(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId());
                    break;
                case TYPE_FOLLOW: // 关注列表
                    RoomManager.getFollowMgr().fetchFollowList(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), pageIndex, pageSize);
                    break;
                case TYPE_FANS: // 粉丝列表
                    RoomManager.getFollowMgr().fetchFansList(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), pageIndex, pageSize);
                    break;
            }
        }
    }

    /**
     * Uses the same guards as loadFirstPage, then moves to the next page before sending. Only the
     * follow and fans types send a request here, and their callbacks append later pages.
     */
    private void loadNextPage() {

        if (loading) {
            refreshView.onRefreshComplete();
        } else if (!RoomManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.logout();
        } else {
            loading = true;
            // Raised before the request so the callback can tell a first page from a later one;
            // the failure branch in the callbacks undoes this.
            pageIndex++;

            switch (type2) {
                case TYPE_FOLLOW: // 关注列表
                    RoomManager.getFollowMgr().fetchFollowList(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), pageIndex, pageSize);
                    break;
                case TYPE_FANS:
                    RoomManager.getFollowMgr().fetchFansList(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), pageIndex, pageSize);
                    break;
            }

        }
    }

    /**
     * 根据搜索关键字 进行搜索 模糊 本地搜索 type 0/1/2
     */
    private void search(String searchContent) {

        // Filters only the rows the adapter holds now, with no server call. A row matches if its
        // nickname or id contains the text as a case-sensitive substring, so "ab" matches "xabc"
        // but not "AB". Matches replace the adapter's list; no match hides the list and shows the
        // empty view.
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.logout();
        } else {
            UiUtils.hideKeyboardForFragment(this);
            searchResults.clear();
            ArrayList<UserPageInfo> data = adapter.getUsers();
            if (data != null && data.size() > 0) {
                for (UserPageInfo user : data) {
                    if (user.getNickname().contains(searchContent)
                            || user.getId().contains(searchContent)) {
                        searchResults.add(user);
                    }
                }
            }

            if(searchResults.size() == 0){
                refreshView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText("没有搜索结果");
            } else {
                refreshView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setUsers(searchResults);
                adapter.notifyDataSetChanged();
            }

        }
    }
    /**
     * Empties the box and reloads page 1 from the server, which replaces any local search result.
     */
    public void clearSearch() {
        searchEdit.setText(null);
        loadFirstPage();
    }

    /**
     * Receives results for every relationship request of this observer type; each callback first
     * checks type2, so a fragment only acts on the list it asked for.
     */
    private UserPageListAdapter listener2 = new UserPageListAdapter() {

        @Override
        public void onVisitorsLoaded(boolean isSuccess, ArrayList<UserPageInfo> userlist) {
            // The mutual list arrives in one piece, so there is no page handling. The spinner and
            // loading are reset first. An empty success shows the empty text, and a failure leaves
            // the current rows untouched and shows a toast.
            if (type2 == TYPE_MUTUAL) {
                emptyView.setVisibility(View.GONE);
                loading = false;
                refreshView.onRefreshComplete();
                if (isSuccess) {
                    if (userlist == null || userlist.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.setUsers(userlist);
                        emptyText.setText("你还没有相互关注的好友");
                    } else {
                        refreshView.setVisibility(View.VISIBLE);
                        adapter.setUsers(userlist);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show("获取数据失败");
                }
            }
        }

        @Override
        public void onFansLoaded(boolean isSuccess, ArrayList<UserPageInfo> userlist) {
            if (type2 == TYPE_FANS) {
                loading = false;
                if (isSuccess) {
                    // Page 1 replaces the adapter's rows, passing the empty or null list in the
                    // empty case. A later page is appended only when it has rows, so an empty page
                    // leaves the list as it is.
                    if (pageIndex == 1) {
                        if (userlist == null || userlist.size() == 0) {
                            adapter.setUsers(userlist);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyText.setText("还没有人成为你的粉丝");
                        } else {
                            emptyView.setVisibility(View.GONE);
                            refreshView.setVisibility(View.VISIBLE);
                            adapter.setUsers(userlist);
                        }
                    } else {
                        if (userlist != null && userlist.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            adapter.addUsers(userlist);
                        }
                    }
                } else {
                    // Rolls back the increment made by loadNextPage; on page 1 there is nothing to
                    // roll back.
                    if (pageIndex != 1) {
                        pageIndex--;
                    }
                    ToastUtils.show("获取数据失败");
                }
                // Runs on success and on failure, after loading has been cleared, so the spinner
                // stops once the callback for this type arrives.
                adapter.notifyDataSetChanged();
                refreshView.onRefreshComplete();
            }
        }

        @Override
        public void onFollowsLoaded(boolean isSuccess, ArrayList<UserPageInfo> userlist) {
            // Same flow as onFansLoaded, with its own empty text.
            if (type2 == TYPE_FOLLOW) {
                loading = false;
                if (isSuccess) {
                    if (pageIndex == 1) {
                        if (userlist == null || userlist.size() == 0) {
                            adapter.setUsers(userlist);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyText.setText("你还没有关注别人");
                        } else {
                            refreshView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter.setUsers(userlist);
                        }
                    } else {
                        if (userlist != null && userlist.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            adapter.addUsers(userlist);
                        }
                    }
                } else {
                    if (pageIndex != 1) {
                        pageIndex--;
                    }
                    ToastUtils.show("获取数据失败");
                }
                adapter.notifyDataSetChanged();
                refreshView.onRefreshComplete();
            }
        }
    };

}
