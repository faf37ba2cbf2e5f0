/*
 * Shows a paged list of the user's followers, each with a follow button. loadFansList checks the
 * network and login, then requests page currentPage with PAGE_SIZE rows. The reply arrives in
 * onFollowersLoaded, which either replaces or extends fansList, and showFansList then rebuilds the
 * whole adapter from fansList. currentPage and isRefreshing are shared between the pull listener,
 * the request and the callback: a pull of way 1 resets to page 1 in replace mode, a pull of way 2
 * moves to the next page in append mode, and a failed append rolls the page back. A follow click
 * sends a follow request, and its result shows a toast and redraws the list.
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
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.ui.adapter.listview.item.FansListItem;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 我的粉丝列表:
 */
public class KWQTMyFansListFragment extends BaseFragment {
    private static final String TAG = "KWQTMyFansListFragment";

    /**
     * Sent with every request. It is not used to detect the end of the list.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * 刷新
     */
    private int currentPage = 1; //当前页
    /**
     * When true, the next successful non-null reply clears fansList before adding to it. It starts
     * true so the first load replaces, and it is cleared once a replacing reply has been applied.
     */
    private boolean isRefreshing = true; //是否刷新

    /**
     * 数据
     */
    private ArrayList<QTFollowBean> fansList = new ArrayList<>();//我的粉丝列表

    /**
     * UI
     */
    private ImageView backButton; //title back
    private PullToRefreshListView fansListView;  //可以上拉刷新的ListView
    private TextView noDataText; //nodata
    private View noDataView;
    private MultiTypeRankAdapter fansAdapter;  //listview
    /**
     * 用户信息观察者回调
     */
    private RoomSocialAdapter userInfoObserver = new RoomSocialAdapter() {

        @Override
        public void onFollowersLoaded(boolean isSuccess, ArrayList<QTFollowBean> totalFansList) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getMyFansList --> isSuccess:" + isSuccess + " ,totalFansList:" + totalFansList);
            fansListView.onRefreshComplete();
            if (isSuccess) {
                if (totalFansList != null) {
                    // For example, page 1 returns 20 fans and then a way-2 pull for page 2 returns
                    // 20 more, giving 40. A later way-1 pull clears the list and starts again from
                    // page 1.
                    if (isRefreshing) {
                        fansList.clear();
                        isRefreshing = false;
                    }
                    fansList.addAll(totalFansList);
                }
            } else if (!isRefreshing && currentPage > 1) {
                currentPage--;
            }
            showFansList();
        }

        // Redraws from the unchanged fansList. No fan entry is modified here.
        @Override
        public void onSettingResult(boolean isSuccess, String focusType, String errorStr) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getFocusOrCancelFocusUrl -->  isSuccess:" + isSuccess + " type:" + focusType + " errorStr:" + errorStr);
            if (isSuccess) { //成功关注
                ToastUtils.show("关注成功!");
            }
            showFansList();
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Attached in onCreate and detached in onDestroy, so replies are handled only during this
        // span.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
    }

    /**
     * Does not reload. Data is requested only when the view is created and on pulls.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    protected void initViews(Bundle args) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object context, List items) {
        View view = inflater.inflate(R.layout.kwqt_my_fans_total_fragment, null);
        bindViews(view);
        // bindViews must run first because loadFansList may call fansListView.onRefreshComplete.
        // The pull listeners are attached only after this first request.
        loadFansList();
        initListeners();
        contentView = view;
        return view;
    }


    /**
     * 前往获取服务器数据方法
     */
    private void loadFansList() {
        AppLogger.info(TAG, "initData --> page:" + currentPage);
        // A request is sent only when all three checks pass: the network is available, the user is
        // logged in, and the login info has both an id and an sid.
        if (NetworkStateUtil.isAvailable()) {
            if (RoomManager.getUserInfoMgr().isLogin()) {
                LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getId()) && !TextUtils.isEmpty(loginInfo.getSid())) {
                    /*  将自己的sid,uId,page当前页,page总大小作为参数是粉丝列表的接口  */
                    RoomManager.getQTUserInfoMgr().getMyFansList(loginInfo.getSid(), loginInfo.getId(), currentPage, PAGE_SIZE);
                } else {
                    // Incomplete login info just ends the refresh, with no toast and no page
                    // rollback.
                    fansListView.onRefreshComplete();
                }
            } else {
                fansListView.onRefreshComplete();
                ToastUtils.show("用户未登录!");
            }
        } else {
            // Without a network, a load-more is rolled back just like a failed reply, so the page
            // number never runs ahead of the data shown.
            if (!isRefreshing && currentPage > 1) {
                currentPage--;
            }
            fansListView.onRefreshComplete();
            ToastUtils.show("网络不可用,请检查网络链接!");
        }
    }


    /**
     * 设置UI的监听事件
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeIfOnTop();
            }
        });
        fansListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int pullWay) {
                // Way 2 appends the next page. Way 1 reloads page 1 and replaces the list. Other
                // values do nothing.
                if (pullWay == 2) {
                    isRefreshing = false;
                    currentPage = currentPage + 1;
                    loadFansList();
                } else if (pullWay == 1) {
                    isRefreshing = true;
                    currentPage = 1;
                    loadFansList();
                }
            }
        });
    }

    /**
     * adapter:增加关注事件
     * <p>也就是Item中要显示的"关注"按钮的点击事件逻辑:
     */
    private FansListItem.FollowClickListener followClickListener = new FansListItem.FollowClickListener() {
        // Null beans are skipped. Otherwise the follow request is handed to followUser.
        @Override
        public void onFollowClick(QTFollowBean bean) {
            AppLogger.info(TAG, "onFollowClick --> bean:" + bean);
            if (bean != null) {
                followUser(bean);
            }
        }
    };


    /**
     * The reply comes back through onSettingResult, not through a return value.
     */
    private void followUser(QTFollowBean bean) {
        AppLogger.info(TAG, "goFollow --> bean:" + bean);
        if (RoomManager.getUserInfoMgr().isLogin()) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getId()) && !TextUtils.isEmpty(loginInfo.getSid())) {
                if (!TextUtils.isEmpty(String.valueOf(bean.getUid()))) {
                    /* 点击关注的时候: sid当前自己的sid, id自己的id, 被关注者的uid */
                    RoomManager.getQTUserInfoMgr().focusOrCancelFocus(loginInfo.getSid(), loginInfo.getId(), String.valueOf(bean.getUid()), "1");
                }
            }
        } else {
            ToastUtils.show("用户未登录!");
        }
    }


    private void bindViews(View view) {
        backButton = view.findViewById(R.id.qt_my_fans_title_back);
        fansListView = view.findViewById(R.id.qt_my_fans_listview);
        noDataView = view.findViewById(R.id.qt_my_fans_no_data);
        noDataText = view.findViewById(R.id.kw_tip_no_message);
        // Set before the adapter so the list's pull behavior is in place from the start.
        fansListView.setMode(3);
        fansAdapter = new MultiTypeRankAdapter();
        fansListView.setAdapter(fansAdapter);
    }


    /**
     * 添加列表的item方法
     */

    private void addFanItem(QTFollowBean bean) {
        // Every item shares the single followClickListener, which receives the bean of the row
        // that was clicked.
        FansListItem fansListItem = new FansListItem(getContext(), bean);
        fansListItem.setListener(followClickListener);
        fansAdapter.addItem(fansListItem);
        fansAdapter.notifyDataSetChanged();
    }


    /**
     * 关闭当前Fragment
     */
    private void closeIfOnTop() {
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof KWQTMyFansListFragment) {
            FragmentControl.getInstance().closeTopFragment();
        }
    }

    /**
     * 用粉丝数据刷新列表显示
     */
    private void showFansList() {
        AppLogger.info(TAG, "goFollow --> fansLists.size():" + fansList.size());
        fansListView.onRefreshComplete();
        if (fansAdapter != null && fansList != null) {
            // Rebuilds from scratch on every call. For example, 40 fans means clearing the adapter
            // and re-adding 40 items, with one notify per add.
            fansAdapter.clearItems();
            fansAdapter.notifyDataSetChanged();
            // Only the no-data view is toggled. The list view's own visibility is left as it is.
            if (fansList.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                noDataText.setText("您没有粉丝哦~");
            } else {
                noDataView.setVisibility(View.GONE);
                for (int i = 0; i < fansList.size(); i++) {
                    addFanItem(fansList.get(i));
                }
            }
        }
    }

}
