/*
 * Shows the singers the current user manages as a paged list with pull-down refresh and pull-up
 * load-more. createContentView inflates the layout, wires the title bar and refresh listener, and
 * requests the first page. Every request goes through loadSingers, and the reply arrives in
 * userInfoCallback, which is registered in onCreate and removed in onDestroy. The fields page and
 * isFirstPage are shared by the refresh listener, loadSingers and the callback: the listener sets
 * them before a request, and both the offline path and a failed reply step page back so the next
 * pull-up asks for the same page again.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.RoomManagerInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.common.KwTitleBar;
import cn.zenrevik.ui.adapter.RoomManagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyManageSingerFragment extends BaseFragment {
    private static final int MODE_NONE = 0;
    private static final int MODE_PULL_DOWN = 1;
    private static final int MODE_PULL_UP = 2;
    private static final int MODE_BOTH = 3;
    private static final int MODE_MANUAL = 4;

    private View rootView = null;
    PullToRefreshListView listView = null;
    private RoomManagerAdapter adapter = null;
    /**
     * True when the next reply should replace the list rather than append to it; the refresh
     * listener sets it before each request.
     */
    private boolean isFirstPage = true;
    /**
     * One-based page number of the latest request; moved forward before a pull-up request and
     * stepped back if that request cannot be made or fails.
     */
    private int page = 1;
    private int pageSize = 10;
    LinearLayout noDataLayout = null;
    TextView noDataText = null;

    public MyManageSingerFragment() {
    }

    public static MyManageSingerFragment getInstance() {
        MyManageSingerFragment instance = new MyManageSingerFragment();
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered for the fragment's whole lifetime so that replies to loadMyManageSingers
        // reach onManagedSingersLoaded.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, userInfoCallback);
        lazyLoad = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, userInfoCallback);
        super.onDestroy();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Object args, List dataList) {
        rootView = inflater.inflate(R.layout.kwqt_room_manager_fragment, null, false);
        listView = rootView.findViewById(R.id.content_list);
        noDataLayout = rootView.findViewById(R.id.ll_manager_no_data);
        noDataText = rootView.findViewById(R.id.online_none_tip);
        adapter = new RoomManagerAdapter(MainActivity.getInstance());
        // Both pull-down refresh and pull-up load-more are enabled.
        listView.setMode(PullToRefreshBase.MODE_BOTH);
        listView.setAdapter(adapter);
        setupTitleBar();
        setupRefreshListener();
        // The first request uses page 1 with isFirstPage true, so its reply replaces the empty
        // adapter.
        loadSingers();
        contentView = rootView;
        return rootView;
    }

    private void loadSingers() {
        if (!NetworkStateUtil.isAvailable()) {
            noDataLayout.setVisibility(View.GONE);
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
            listView.onRefreshComplete();
            // The pull-up listener has already moved page forward, so it is undone here. For
            // example, page 3 becomes 4 on pull-up and goes back to 3 when offline, and the next
            // pull-up asks for 4 again. A first-page request keeps page at 1.
            if (!isFirstPage) {
                page = page - 1;
            }
            return;
        }
        String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        String sid = RoomManager.getUserInfoMgr().getSessionId();
        // Nothing is returned here; the reply is handled by onManagedSingersLoaded in
        // userInfoCallback.
        RoomManager.getUserRelations().loadMyManageSingers(uid, sid, page, pageSize);
    }

    RoomSocialAdapter userInfoCallback = new RoomSocialAdapter() {
        @Override
        public void onManagedSingersLoaded(boolean isSuccess, ArrayList<RoomManagerInfo> list, String msg) {
            // Stops the refresh indicator for every reply, whether it succeeded or failed.
            listView.onRefreshComplete();
            if (isSuccess) {
                // A first page clears the rows and, when the reply is non-empty, installs the new
                // list. Later pages are appended to the adapter's existing list, and nothing is
                // appended when that list is null.
                if (isFirstPage) {
                    adapter.clear();
                    if (list.size() != 0) {
                        adapter.setRoomManagers(list);
                    }
                } else {
                    if (adapter.getRoomManagers() != null) {
                        adapter.getRoomManagers().addAll(list);
                    }
                }
                // The empty-state view is shown whenever the adapter holds no rows after the
                // update, including after an empty first page.
                if (adapter.getRoomManagers() == null || adapter.getRoomManagers().size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(MainActivity.getInstance().getResources().getString(R.string.managesinger_list_none_tip));
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Same rollback as the offline path in loadSingers, so a failed load-more can be
                // retried by pulling up again.
                if (!isFirstPage) {
                    page = page - 1;
                }
                // Rows already shown are kept and the error only appears as a toast; with nothing
                // shown, the error text goes into the empty-state view instead.
                if (adapter.getRoomManagers() != null && adapter.getRoomManagers().size() > 0) {
                    ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.myfans_list_manage_data_error_tip));
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(MainActivity.getInstance().getResources().getString(R.string.myfans_list_manage_data_error_tip));
                }
            }
        }
    };

    private void setupRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // 2 loads the next page, 1 reloads from the first page
                if (direction == MODE_PULL_UP) {
                    isFirstPage = false;
                    page = page + 1;
                    loadSingers();
                } else if (direction == MODE_PULL_DOWN) {
                    isFirstPage = true;
                    page = 1;
                    loadSingers();
                }
            }
        });
    }

    private void setupTitleBar() {
        KwTitleBar header = rootView.findViewById(R.id.roommanager_header);
        header.setTitle("我管理的").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }
}
