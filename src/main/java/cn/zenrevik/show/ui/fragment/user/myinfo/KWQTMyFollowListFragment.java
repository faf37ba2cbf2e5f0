/*
 * Shows the signed-in user's follow list in a pull-to-refresh list, 20 rows per page, and lets a
 * row be unfollowed. Requests go out through RoomManager's follow manager. Results come back
 * asynchronously to the observer that is registered under OBSERVER_QT_USER_INFO from onCreate to
 * onDestroy. followList is the local copy of loaded rows: list callbacks replace or extend it, a
 * successful unfollow removes one entry, and each change is pushed to the adapter, which also
 * toggles the empty-state view. page tracks the last requested page and is stepped back when a
 * load-more cannot be sent or fails.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.listview.FollowListAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import java.util.ArrayList;
import java.util.List;

public class KWQTMyFollowListFragment extends BaseFragment {

    private static final String TAG = "KWQTMyFollowListFragment";

    private ImageView backButton;

    private PullToRefreshListView refreshListView;

    private static final int PAGE_SIZE = 20;

    private View noDataView;

    private TextView noDataTipView;

    /**
     * Rows shown by the list, passed to the adapter through setFollows after each change.
     */
    private ArrayList<QTFollowBean> followList = new ArrayList<>();
    /**
     * One-based number of the latest requested page; it never drops below 1 because every
     * decrement is guarded by page > 1.
     */
    private int page = 1;

    /**
     * Set just before an unfollow request so that the next onSettingResult is handled as that
     * request's reply; cleared when the reply arrives.
     */
    private boolean isCancelFollow;

    /**
     * Row whose unfollow is in flight; it is removed from followList only if the reply reports
     * success.
     */
    private QTFollowBean pendingCancelBean;

    private FollowListAdapter adapter;

    private FollowListAdapter.OnFollowActionListener followActionListener = new FollowListAdapter.OnFollowActionListener() {
        @Override
        public void onDeleteClick(QTFollowBean qtFollowBean) {
            AppLogger.info(TAG, "itemCancelFollowClick --> bean:" + qtFollowBean);
            if (qtFollowBean != null) {
                pendingCancelBean = qtFollowBean;
                cancelFollow(qtFollowBean);
            }
        }
    };

    private RoomSocialAdapter
            userInfoObserver = new RoomSocialAdapter() {
        // When an unfollow is pending, a successful reply removes pendingCancelBean (found by
        // equals) and the list is redrawn whether it succeeded or not. Any other successful
        // setting result reloads the list from page 1.
        @Override
        public void onSettingResult(boolean isSuccess, String operator, String errorMsg) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getFocusOrCancelFocusUrl --> isSuccess:" + isSuccess + " type:" + operator + " errorStr:" + errorMsg);
            // Stops the pull-to-refresh indicator whatever the outcome.
            refreshListView.onRefreshComplete();
            if (isCancelFollow) {
                if (isSuccess && pendingCancelBean != null) {
                    if (followList.contains(pendingCancelBean)) {
                        followList.remove(pendingCancelBean);
                    }
                }
                isCancelFollow = false;
                refreshFollowUI();
            } else {
                if (isSuccess) {
                    page = 1;
                    loadFollowList(true);
                }
            }
        }

        // A refresh result replaces followList and a load-more result is appended to it. If a
        // load-more fails or brings a null list, page is stepped back so the next pull-up asks for
        // the same page again: page 3 pulled up becomes 4, the load fails, and page returns to 3.
        @Override
        public void onFollowListMore(boolean isRefresh, boolean isSuccess, ArrayList<QTFollowBean> totalFollowList) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getMyFocusTotal --> isSuccess:" + isSuccess + " ,isRefresh:" + isRefresh
                    + " ,totalFollowList:" + totalFollowList);
            refreshListView.onRefreshComplete();
            if (isSuccess && totalFollowList!=null) {
                AppLogger.info(TAG, "totalFollowList的个数： " + totalFollowList.size());

                if (isRefresh) {
                    followList.clear();
                }
                followList.addAll(totalFollowList);
                refreshUI();
            } else if (!isRefresh && page > 1) {
                page = page - 1;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info(TAG, "onDestroy --> ");
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    protected void initViews(Bundle bundle) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object contentData, List contentOverlay) {
        View view = inflater.inflate(R.layout.kwqt_my_follow_total_fragment, null);
        // bindViews must run first, because loadFollowList and setListeners use refreshListView,
        // backButton and adapter, which it assigns.
        bindViews(view);
        loadFollowList(true);
        setListeners();
        contentView = view;
        return view;
    }

    /**
     * Sends a request for the current page only when the network is up, the user is logged in and
     * the login info has both an id and a sid. When offline or logged out, a load-more undoes the
     * page increment made by the refresh listener, the spinner is stopped and a toast is shown.
     * Replies to a sent request arrive in onFollowListMore.
     */
    private void loadFollowList(boolean refresh) {
        if (NetworkStateUtil.isAvailable()) {
            if (RoomManager.getUserInfoMgr().isLogin()) {
                LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getId()) && !TextUtils.isEmpty(loginInfo.getSid())) {
                    RoomManager.getFollowMgr().fetchFollowList(refresh, loginInfo.getSid(), loginInfo.getId(), page, PAGE_SIZE);
                }
            } else {
                if (!refresh && page > 1) page = page - 1;
                refreshListView.onRefreshComplete();
                ToastUtils.show("用户未登录!");
            }
        } else {
            if (!refresh && page > 1) page = page - 1;
            refreshListView.onRefreshComplete();
            ToastUtils.show("网络不可用,请检查网络链接!");
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeIfTop();
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshType) {
                // Type 2 advances page and appends to the list; type 1 resets to page 1 and
                // replaces the list; any other type does nothing.
                if (refreshType == 2) {
                    page = page + 1;
                    loadFollowList(false);
                } else if (refreshType == 1) {
                    page = 1;
                    loadFollowList(true);
                }
            }
        });
        // Needs the adapter created in bindViews.
        adapter.setOnFollowActionListener(followActionListener);
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.qt_my_follow_title_back);
        refreshListView = view.findViewById(R.id.qt_my_follow_listview);
        noDataView = view.findViewById(R.id.qt_my_follow_no_data);
        noDataTipView = view.findViewById(R.id.kw_tip_no_message);

        refreshListView.setMode(3);

        adapter = new FollowListAdapter(getContext());
        refreshListView.setAdapter(adapter);
    }

    /**
     * Called after an unfollow reply or when an unfollow is tried while logged out; it does
     * nothing until bindViews has created the adapter.
     */
    private void refreshFollowUI() {
        AppLogger.info(TAG, "refreshFollowUI --> ");
        if (adapter != null) {
            adapter.setFollows(followList);
            adapter.notifyDataSetChanged();
            refreshUI();
        }
    }

    /**
     * Redraws the list from followList. When the list is empty it shows the empty-state view with
     * a prompt; otherwise it hides that view.
     */
    private void refreshUI() {
        AppLogger.info(TAG, "refreshUI --> dataList.size():" + followList.size());
        refreshListView.onRefreshComplete();
        adapter.setFollows(followList);
        adapter.notifyDataSetChanged();
        if (followList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            noDataTipView.setText("还没有关注的主播～赶快去关注吧!");
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * When the login info is complete, sends an unfollow request with the row's uid and sets
     * isCancelFollow so the reply goes to the removal branch. When logged out nothing is sent and
     * the list is only redrawn.
     */
    private void cancelFollow(QTFollowBean qtFollowBean) {
        AppLogger.info(TAG, "goCancelFollow --> bean:" + qtFollowBean);
        if (RoomManager.getUserInfoMgr().isLogin()) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getId()) &&
                    !TextUtils.isEmpty(loginInfo.getSid()) && !TextUtils.isEmpty(String.valueOf(qtFollowBean.getUid()))) {
                isCancelFollow = true;
                RoomManager.getFollowMgr().follow(loginInfo.getSid(), loginInfo.getId(), String.valueOf(qtFollowBean.getUid()), "2");
            }
        } else {
            refreshFollowUI();
        }
    }

    /**
     * 判断关注列表是否需要关闭
     */
    private void closeIfTop() {
        // Closes the top fragment only if it is a follow-list screen, so the back tap has no
        // effect when another screen sits on top.
        Fragment topFragment = FragmentControl.getInstance().getTopFragment();
        if (topFragment != null && topFragment instanceof KWQTMyFollowListFragment) {
            FragmentControl.getInstance().closeTopFragment();
        }
    }
}
