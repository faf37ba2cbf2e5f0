/*
 * Shows the current user's room administrators as a single, unpaged list that reloads on
 * pull-down. createContentView builds the views and calls loadManagers, which asks for the list by
 * user ID. The reply arrives in roomManagerCallback, which is registered in onCreate and removed
 * in onDestroy. The same callback also receives the outcome of an admin change: a success toast is
 * followed by another loadManagers call so the list shows the change, while a failure only shows a
 * toast. There is no page state, so every successful load replaces the whole list.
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
import cn.zenrevik.ui.adapter.RoomManagerAdapter2;

import java.util.ArrayList;
import java.util.List;

public class RoomManagerFragment extends BaseFragment {
    private static final int MODE_NONE = 0;
    private static final int MODE_PULL_DOWN = 1;
    private static final int MODE_PULL_UP = 2;
    private static final int MODE_BOTH = 3;
    private static final int MODE_MANUAL = 4;

    private View rootView = null;
    PullToRefreshListView listView = null;
    private RoomManagerAdapter2 adapter = null;
    LinearLayout noDataLayout = null;
    TextView noDataText = null;

    public RoomManagerFragment() {
    }

    public static RoomManagerFragment getInstance() {
        RoomManagerFragment instance = new RoomManagerFragment();
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Attached before any load, so both onManagersLoaded and onRoomAdminResult reach this
        // fragment until onDestroy.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, roomManagerCallback);
        lazyLoad = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, roomManagerCallback);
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
        adapter = new RoomManagerAdapter2(MainActivity.getInstance());
        // Refresh only, with no load-more.
        listView.setMode(MODE_PULL_DOWN);
        listView.setAdapter(adapter);
        setupTitleBar();
        setupRefreshListener();
        loadManagers();
        contentView = rootView;
        return rootView;
    }

    private void loadManagers() {
        // When offline, the empty-state view is hidden, a toast is shown and the refresh indicator
        // is stopped; there is no page counter to roll back.
        if (!NetworkStateUtil.isAvailable()) {
            noDataLayout.setVisibility(View.GONE);
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
            listView.onRefreshComplete();
            return;
        }
        String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        // Only the user ID is sent; the result comes back through onManagersLoaded.
        RoomManager.getUserRelations().loadAdmins(uid);
    }

    RoomSocialAdapter roomManagerCallback = new RoomSocialAdapter() {
        @Override
        public void onManagersLoaded(boolean isSuccess, ArrayList<RoomManagerInfo> roomMangers, String msg) {
            listView.onRefreshComplete();
            if (isSuccess) {
                // Each successful reply clears the adapter first, so the list never keeps rows
                // from an earlier load. An empty reply leaves it empty and shows the no-managers
                // text.
                adapter.clearList();
                if (roomMangers.size() != 0) {
                    noDataLayout.setVisibility(View.GONE);
                    adapter.setList(roomMangers);
                } else {
                    noDataText.setText(MainActivity.getInstance().getResources().getString(R.string.myfans_list_manage_none_tip));
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                // Called for both the empty and the non-empty case, so the cleared rows disappear
                // from the view.
                adapter.notifyDataSetChanged();
            } else {
                // On failure the current rows are left in place and only a toast is shown; when
                // there are none, the error text is shown in the empty-state view.
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.myfans_list_manage_data_error_tip));
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(MainActivity.getInstance().getResources().getString(R.string.myfans_list_manage_data_error_tip));
                }
            }
        }

        @Override
        public void onRoomAdminResult(boolean isSuccess, String uid, String msg) {
            if (isSuccess) {
                ToastUtils.show("撤销成功！");
                // Reloads the whole list after a successful change, using the same path as a
                // pull-down.
                loadManagers();
            } else {
                ToastUtils.show("撤销失败！");
            }
        }
    };

    /**
     * Only a pull down reloads; other directions do nothing.
     */
    private void setupRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                if (direction == MODE_PULL_DOWN) {
                    loadManagers();
                }
            }
        });
    }

    private void setupTitleBar() {
        KwTitleBar header = rootView.findViewById(R.id.roommanager_header);
        header.setTitle("房间管理员").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }
}
