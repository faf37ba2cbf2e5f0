/*
 * Shows the hall's follow tab: a paged list of followed singers, then recommended singers, then a
 * footer. All of these are typed item adapters held in one MultiTypeRankAdapter. Loading is a
 * chain: loadRecommend asks for recommendations, and onFollowRecommendLoaded then asks for the
 * first follow page, whose result calls rebuildList. Pull-down, network recovery, login, the tip
 * button and a five-minute timer all restart that chain; the timer runs only while the fragment is
 * shown. Pulling up instead loads the next follow page. followBeans, recommendSingers, pageIndex
 * and totalFollowNumber are the shared state that rebuildList reads, and observers live from
 * onCreate to onDestroy.
 */
package cn.zenrevik.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback2.AppObserverAdapter;
import cn.zenrevik.show.callback2.QTRankAdapter;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.common.KwTipView;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.ui.adapter.items.HallFollowEmptyAdapter;
import cn.zenrevik.ui.adapter.items.HallFollowItemAdapter;
import cn.zenrevik.ui.adapter.items.HallFollowRecommendAdapter;
import cn.zenrevik.ui.adapter.items.HallFollowRecommendTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class KWQTHallFollowFragment extends BaseFragment implements KwTipView.OnButtonClickListener {

    private static final String TAG = "KWQTHallFollowFragment";
    private KwTipView tipView;
    private PullToRefreshListView followListView;
    private MultiTypeRankAdapter followAdapter;
    private ArrayList<QTFollowBean> followBeans = new ArrayList<>();
    private ArrayList<Singer> recommendSingers = new ArrayList<>();

    /**
     * One-based page last requested. It is reset to 1 on refresh, raised before a next-page
     * request, and stepped back when that request fails.
     */
    private int pageIndex = 1;
    private static final int PAGE_SIZE = 20;
    /**
     * True only during createContentView's first load, so a missing network shows the full tip
     * view there and a toast afterwards.
     */
    private boolean isInitialLoad = true;
    private ImageView contactButton;
    private static final int REFRESH_INTERVAL = 1000 * 60 * 5;// 5 minutes
    private CountdownTimer refreshTimer;
    /**
     * Last value passed to setUserVisibleHint; timer ticks load only while it is true.
     */
    private boolean visibleToUser;
    /**
     * Total follows reported with the last page, which can exceed followBeans.size().
     * addFollowItems uses it to tell "follows nobody" apart from "nothing loaded".
     */
    private int totalFollowNumber;

    private CountdownTimer.TickListener timerListener =  new CountdownTimer.TickListener() {

        @Override
        public void onTick(CountdownTimer kwTimer) {
            AppLogger.info(TAG, "onTimer --> AppInfo.IS_FORGROUND: " + AppInfo.isForeground + " ,isVisibleToUser: " + visibleToUser + " ,this: " + KWQTHallFollowFragment.this);
            // A tick loads only while the app is in the foreground and the fragment counts as
            // visible by both its own flag and getUserVisibleHint.
            if (AppInfo.isForeground && visibleToUser && KWQTHallFollowFragment.this != null && getUserVisibleHint()) {
                loadRecommend();
            }
        }
    };

    private QTRankAdapter hallMgrObserver = new QTRankAdapter() {
        @Override
        public void onFollowRecommendLoaded(boolean isSuccess, ArrayList<Singer> recommendList) {
            AppLogger.info(TAG, "IQTHallMgrObserver_getFollowRecommendResult --> isSuccess: " + isSuccess + " ,recommendList: " + recommendList);
            // Hides the tip and ends any pull refresh whatever the result.
            tipView.hideTip();
            followListView.onRefreshComplete();
            if (isSuccess && recommendList != null) {
                AppLogger.info(TAG, "IQTHallMgrObserver_getFollowRecommendResult --> recommendList.size(): " + recommendList.size());
                recommendSingers.clear();
                recommendSingers.addAll(recommendList);
            } else {
                // A failed or null result empties the recommendations instead of keeping the
                // earlier ones.
                recommendSingers.clear();
            }
            // Always chains into a first-page follow load, even after a failure, so every
            // recommendation request also refreshes the follows.
            loadFollowData(true);
        }

        @Override
        public void onFollowListLoaded(boolean refresh, boolean isSuccess, int number, ArrayList<QTFollowBean> followList) {
            AppLogger.info(TAG, "IQTHallMgrObserver_getFollowResult --> isRefresh: " + refresh + " ,isSuccess: " + isSuccess + " ,totalNumber: " + number + " ,followList: " + followList);
            totalFollowNumber = number;
            tipView.hideTip();
            followListView.onRefreshComplete();
            // A refresh result replaces the list. A failed next-page result undoes the increment
            // made in loadFollowData: a failed request for page 3 leaves pageIndex at 2, so the
            // next pull asks for page 3 again.
            if (refresh) {
                followBeans.clear();
            } else if (!isSuccess && pageIndex > 1) {
                pageIndex -= 1;
            }
            if (isSuccess && followList != null) {
                // Pages are appended with no check for duplicates.
                followBeans.addAll(followList);
            }
            rebuildList();
        }
    };

    private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {

        @Override
        public void onLoginInfoLoaded(boolean success, LoginInfo info) {
            AppLogger.info(TAG, "IQTHallMgrObserver_getFollowRecommendResult --> sucess: " + success + " ,loginInfo: " + info);
            if (success) {
                if (info != null) {
                    // A successful login with non-null info restarts the whole load chain.
                    loadRecommend();
                }
            }
        }

        @Override
        public void onLogoutFinished(boolean success, LoginInfo info) {
            AppLogger.info(TAG, "IUserInfoObserver_onOutloginFinish --> sucess: " + success + " ,loginInfo: " + info);
            if (success) {
                // Rebuilds without loading; with the user logged out, addFollowItems then clears
                // the follow rows.
                rebuildList();
            }
        }

    };

    private AppObserverAdapter appObserver =  new AppObserverAdapter() {

        @Override
        public void onNetworkStateChanged(boolean state, boolean isWifi) {
            AppLogger.info(TAG, "IAppObserver_NetworkStateChanged --> state: " + state + " ,isWifi: " + isWifi);
            if (state) {
                loadRecommend();
            }
        }
    };

    private RoomSocialAdapter qtUserInfoObserver =  new RoomSocialAdapter() {
        @Override
        public void onSettingResult(boolean isSuccess, String type, String errorStr) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getFocusOrCancelFocus --> isSuccess: " + isSuccess + " ,type: " + type + " ,errorStr: " + errorStr);
            if (isSuccess) {
                // After a setting change succeeds, only the follow list is reloaded from page 1;
                // recommendations stay as they are.
                loadFollowData(true);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.attach(ObserverType.OBSERVER_QT_HALL, hallMgrObserver);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, qtUserInfoObserver);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object param, List objList) {
        View rootView = inflater.inflate(R.layout.kwqt_hall_follow_fragment, null);
        initViews(rootView);
        bindListeners();
        loadRecommend();
        // Cleared after the first load, so later network failures toast instead of showing the tip
        // view.
        isInitialLoad = false;
        return rootView;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        toggleRefreshTimer(true);
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        toggleRefreshTimer(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_QT_HALL, hallMgrObserver);
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, qtUserInfoObserver);
        followBeans.clear();
        recommendSingers.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored before the timer is toggled, so a tick sees the new value.
        this.visibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.info(TAG, "setUserVisibleHint --> isVisibleToUser: " + isVisibleToUser);
        toggleRefreshTimer(isVisibleToUser);
    }

    /**
     * A true argument creates the timer once and reuses it. Start is skipped while the timer runs,
     * so repeated show calls do not restart the five-minute interval.
     */
    private void toggleRefreshTimer(boolean isStart) {
        AppLogger.info(TAG, "isStart: " + isStart + " ,kwTimer: " + refreshTimer);
        if (isStart) {
            if (refreshTimer == null) {
                refreshTimer = new CountdownTimer(timerListener);
            }
            if (!refreshTimer.isRunning()) {
                refreshTimer.start(REFRESH_INTERVAL);
                AppLogger.info(TAG, "\u5f00\u542f\u5b9a\u65f6\u5237\u65b0");
            }
        } else {
            if (refreshTimer != null && refreshTimer.isRunning()) {
                refreshTimer.stop();
                AppLogger.info(TAG, "\u5173\u95ed\u5b9a\u65f6\u5237\u65b0");
            }
        }
   }

    private void initViews(View rootView) {
        followAdapter = new MultiTypeRankAdapter();
        tipView = rootView.findViewById(R.id.kw_tip_view);
        followListView = rootView.findViewById(R.id.hall_follow_list);
        contactButton = rootView.findViewById(R.id.hall_follow_title_contact);

        DisplayUtils.fitStatusBar(getContext(), rootView.findViewById(R.id.hall_follow_title_rel), DisplayUtils.dip2px(10.0F));

        followListView.setMode(3);
        followListView.setAdapter(followAdapter);
    }

    private void bindListeners() {
        tipView.setOnButtonClickListener(this);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils.showTypedContent();
            }
        });
        followListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int type) {
                // 2: load the next page, 1: refresh from the start
                if (type == 2) {
                    loadFollowData(false);
                } else if (type == 1) {
                    loadRecommend();
                }
            }
        });
    }

    /**
     * With no network nothing changes, not even pageIndex. When logged out, no request is sent and
     * the list is rebuilt from the data held now.
     */
    private void loadFollowData(boolean isRefresh) {
        if (checkNetwork()) {
            if (isRefresh) {
                pageIndex = 1;
            }
            if (RoomManager.getUserInfoMgr().isLogin()) {
                LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (loginInfo != null) {
                    if (!isRefresh) {
                        // The page is raised only for a next-page request, so from page 1 this
                        // asks for page 2.
                        pageIndex += 1;
                    }
                    RoomManager.getQTHallMgr().loadFollowList(isRefresh, loginInfo.getId(), loginInfo.getSid(), pageIndex, PAGE_SIZE);
                }
            } else {
                followListView.onRefreshComplete();
                rebuildList();
            }
        }
    }

    private void loadRecommend() {
        if (checkNetwork()) {
            // The recommendation count reuses PAGE_SIZE, so up to 20 singers are asked for.
            RoomManager.getQTHallMgr().loadFollowRecommend(PAGE_SIZE);
        }
    }

    // returns false and shows a hint when there is no network
    private boolean checkNetwork() {
        if (!NetworkStateUtil.isAvailable()) {
            // Ends any pull refresh before returning false, so the list does not stay in its
            // refreshing state.
            followListView.onRefreshComplete();
            if (isInitialLoad) {
                tipView.setVisibility(View.VISIBLE);
                tipView.showTip(R.drawable.kwqt_default_image, R.string.net_unavailable, -1, R.string.set_net_connection, -1);
            } else {
                ToastUtils.show("\u65e0\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5!");
            }
            return false;
        }
        // A passing check also hides a tip view shown by an earlier failure.
        tipView.setVisibility(View.GONE);
        return true;
    }

    private void addFollowItems() {
        AppLogger.info(TAG, " addFollowItem -->  followLists.size(): " + followBeans.size() + " ,totalFollowNumber:" + totalFollowNumber);

        // The first three branches each add one placeholder row, built on an empty QTFollowBean
        // with types 2, 3 or 4; the last adds one type 1 row per loaded follow. Logging out also
        // resets the follow data here.
        if (!RoomManager.getUserInfoMgr().isLogin()) {           // not logged in
            followBeans.clear();
            totalFollowNumber = 0;
            HallFollowItemAdapter adapter = new HallFollowItemAdapter(getContext(), new QTFollowBean());
            adapter.setType(2);
            followAdapter.addItem(adapter);
        } else if (totalFollowNumber == 0) {  // logged in, follows nobody
            HallFollowItemAdapter adapter = new HallFollowItemAdapter(getContext(), new QTFollowBean());
            adapter .setType(3);
            followAdapter.addItem(adapter);
        } else if (followBeans.size() == 0) { // logged in, follows someone but no follow data loaded
            HallFollowItemAdapter adapter = new HallFollowItemAdapter(getContext(), new QTFollowBean());
            adapter .setType(4);
            followAdapter.addItem(adapter);
        } else {                    // logged in, follow data present
            for (int i = 0, size = followBeans.size(); i < size; i++) {
                HallFollowItemAdapter adapter = new HallFollowItemAdapter(getContext(), followBeans.get(i));
                adapter.setType(1);
                followAdapter.addItem(adapter);
            }
        }
    }

    private void addRecommendHeader() {
        HallFollowRecommendTextAdapter adapter = new HallFollowRecommendTextAdapter(getContext());
        followAdapter.addItem(adapter);
    }

    // adds the recommend header and the recommended singers, two per row
    private void addRecommendItems() {
        // Groups singers two per row: 5 singers give rows holding indices 0-1, 2-3 and 4. Null
        // entries are dropped, so a row can hold fewer than two.
        if (recommendSingers.size() > 0) {
            addRecommendHeader();
            int size = recommendSingers.size();
            for (int i = 0; i < size; i += 2) {
                List<Singer> singers = new ArrayList<>(2);
                for (int j = i; j < size && j < i + 2; j++) {
                    Singer singer = recommendSingers.get(j);
                    if (singer != null) {
                        singers.add(singer);
                    }
                }
                followAdapter.addItem(new HallFollowRecommendAdapter(getContext(), singers, false));
            }
        }
    }

    private void addFooterItem() {
        // Footer row, built with a null singer list and the footer flag set to true.
        followAdapter.addItem(new HallFollowRecommendAdapter(getContext(), null, true));
    }

    // rebuilds the whole list from the follow and recommend data
    private void rebuildList() {
        AppLogger.info(TAG, "addItem --> followLists.size():" + followBeans.size() + " ,recommendLists.size(): " + recommendSingers.size());
        // Every rebuild also ends any pull refresh.
        followListView.onRefreshComplete();
        if (followAdapter != null) {
            followAdapter.clearItems();
            followAdapter.notifyDataSetChanged();
            // With no data at all, a logged-in user sees a single empty item; a logged-out user
            // sees the logged-out placeholder and the footer.
            if (followBeans.size() == 0 && recommendSingers.size() == 0) {
                if (RoomManager.getUserInfoMgr().isLogin()) {
                    addEmptyItem();
                } else {
                    addFollowItems();
                    addFooterItem();
                }
            } else {
                addFollowItems();
                // Recommendations show only when fewer than 10 follows are loaded or the user is
                // logged out; 12 loaded follows hide them.
                if (followBeans.size() < 10 || !RoomManager.getUserInfoMgr().isLogin()) {
                    addRecommendItems();
                }
                addFooterItem();
            }
            followAdapter.notifyDataSetChanged();
        }
    }

    private void addEmptyItem() {
        HallFollowEmptyAdapter adapter = new HallFollowEmptyAdapter(getContext());
        followAdapter.addItem(adapter);
    }

    @Override
    public void onPrimaryClick(View v) {
        // The tip view's main button restarts the load chain from recommendations.
        loadRecommend();
    }

    /**
     * The secondary tip button has no action here.
     */
    @Override
    public void onSecondaryClick(View v) {

    }
}
