/*
 * Shows a paged pull-to-refresh blacklist of users and opens a listed user's profile on tap.
 * Loading goes request then callback: loadBlackList sends the current user id, session id,
 * pageIndex and pageSize through RoomManager, and the result comes back later in
 * blackListListener. That listener is attached in onCreate and detached in onDestroy. The refresh
 * listener sets isRefresh and pageIndex before each load, and the callback reads them to decide
 * whether the page replaces the rows or is appended to them. A successful removal callback reloads
 * the first page and also drops the matching row from the local list.
 */
package cn.zenrevik.show.ui.fragment.blacklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.BlackUserInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.listview.BlackListAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.util.ArrayList;
import java.util.List;

public class BlackListFragment extends BaseFragment {
    private View rootView = null;
    PullToRefreshListView listView = null;
    private BlackListAdapter adapter = null;
    /**
     * When true, the next page that arrives replaces the adapter's rows. When false, it is
     * appended. It starts true, so the first load replaces.
     */
    private boolean isRefresh = true;
    LinearLayout noDataLayout = null;
    TextView noDataTip = null;
    /**
     * One-based page number sent with each request. A pull-down or a successful removal resets it
     * to 1, and each next-page pull adds one.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private static final String TAG = "BlackListFragment";

    public static BlackListFragment getInstance() {
        return new BlackListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so load and removal results reach this
        // fragment between those two calls.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, this.blackListListener);
        this.lazyLoad = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, this.blackListListener);
        super.onDestroy();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List extraData) {
        rootView = inflater.inflate(R.layout.kwqt_black_list_fragment, null, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_blacklist_no_data);
       noDataTip = (TextView) rootView.findViewById(R.id.online_none_tip);
        adapter = new BlackListAdapter(getActivity());
        listView.setMode(3);
        listView.setAdapter(adapter);
        setupTitleBar();
        setupRefresh();
        // The first load runs with pageIndex 1 and isRefresh true, so its result fills the freshly
        // created adapter.
        loadBlackList();
        contentView = rootView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The clicked position is used directly as an index into the adapter's user list,
                // and the numeric uid is turned into a string for JumpUtils.
                String uid = String.valueOf(adapter.getUsers().get(position).getUid());

                JumpUtils.showAnchorInfo(uid,2);
            }
        });
        return rootView;
    }

    private void loadBlackList() {

        // With no network, no request is sent. The empty-state layout is hidden, a toast is shown,
        // and onRefreshComplete ends any pull spinner, since no callback will arrive to do it.
        if (!NetworkStateUtil.isAvailable()) {
            noDataLayout.setVisibility(View.GONE);
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
            listView.onRefreshComplete();
            return;
        }

        // siteid carries the current user id. The page values are sent as strings, and the result
        // arrives in onBlackListLoaded.
        String siteid = RoomManager.getUserInfoMgr().getCurrentUserId();
        String sessionId = RoomManager.getUserInfoMgr().getSessionId();
        String pageIndexStr = String.valueOf(pageIndex);
        String pageSizeStr = String.valueOf(pageSize);

        RoomManager.getQTUserInfoMgr().requestBlackList(siteid, sessionId, pageIndexStr, pageSizeStr);
    }

    private void setupRefresh() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            // 2: load the next page, 1: reload from the first page
            @Override
            public void onRefresh(int requestCode) {
                // For example, after two pages have loaded (pageIndex 2), a pull-up makes it 3 and
                // appends the result. A pull-down sets it back to 1 and replaces the rows.
                if (requestCode == 2) {
                    isRefresh = false;
                    pageIndex = pageIndex + 1;
                    loadBlackList();
                } else if (requestCode == 1) {
                    isRefresh = true;
                    pageIndex = 1;
                    loadBlackList();
                }
            }
        });
    }


    private void setupTitleBar() {
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.roommanager_header);
        titleBar.setTitle("房间黑名单").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }

    /**
     * Handles both page results and removal results from the OBSERVER_QT_USER_INFO channel, using
     * the isRefresh and pageIndex values set before the request.
     */
    RoomSocialAdapter blackListListener = new RoomSocialAdapter() {
        @Override
        public void onBlackListLoaded(boolean isOK, ArrayList<BlackUserInfo> list, String msg) {
            // Ends the pull spinner first, whatever the outcome.
            listView.onRefreshComplete();

            if (isOK) {
                // On a refresh the adapter is cleared first. An empty page leaves it cleared
                // instead of setting an empty list.
                if (isRefresh) {
                    adapter.clear();
                    if (list.size() != 0) {
                        adapter.setUsers(list);
                    }
                } else {
                    // For a next page, rows are appended only if the adapter already holds a list,
                    // so an empty page adds nothing.
                    if (adapter.getUsers() != null) {
                        adapter.getUsers().addAll(list);
                    }
                }

                // The empty state appears when no rows remain after the merge.
                // notifyDataSetChanged is only called when there are rows to show.
                if (adapter.getUsers() == null ||  adapter.getUsers().size() == 0) {
                    noDataTip.setText("暂时没有黑名单");
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }


            } else {
                // On failure, rows already on screen stay visible and only a toast appears. With
                // no rows, the error text goes into the empty-state layout instead.
                if (adapter.getUsers() != null && adapter.getUsers().size()>0) {
                    ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.myfans_list_manage_data_error_tip));
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataTip.setText(MainActivity.getInstance().getResources().getString(R.string.myfans_list_manage_data_error_tip));

                }
            }

        }

        @Override
        public void onManageBlackListFinish(boolean isOK, String uid, String type,
                      String errorMsg) {
            if (isOK) {
                ToastUtils.show("撤销成功！");
                // Reloads from the first page, and the removed user is also taken out of the
                // local list below without waiting for that result.
                isRefresh = true;
                pageIndex = 1;
                loadBlackList();
                // Looks for the row whose uid, as a string, equals the removed uid.
                matchIndex = -1;
                for(int i = 0;i<adapter.getUsers().size();i++) {
                    if (String.valueOf(adapter.getUsers().get(i).getUid()).equals(uid)) {
                        matchIndex = i;
                        break;
                    }
                }
                // The row is removed only when a match was found within the current list. For
                // example, removing the only row leaves size 0, which starts another first-page
                // load.
                if (matchIndex >= 0 && adapter.getUsers().size() > 0 && matchIndex <= adapter.getUsers().size() - 1) {
                    adapter.getUsers().remove(matchIndex);
                    adapter.notifyDataSetChanged();
                    if (adapter.getUsers().size() <= 0) {
                        pageIndex = 1;
                        loadBlackList();
                    }

                }
            } else {
                ToastUtils.show("撤销失败！");
            }
        }
    };
    /**
     * Index of the row matched in onManageBlackListFinish, or -1 when no row matched. Only that
     * callback uses it.
     */
    int matchIndex;

}
