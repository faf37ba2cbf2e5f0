/*
 * Shows one category of singers as a paged list with two singers per row and a footer row, and
 * previews a live room on one of the visible rows. loadCategoryData sends a page request through
 * the hall manager. The result comes back through hallObserver, which keeps only results for
 * categoryTypeId, merges them into singerList and rebuilds the adapter in updateList. For
 * previews, previewTimer ticks into previewStart, which hands the visible row delegates to the
 * singer player. The player reports the chosen row through selectedListener into previewItemCode
 * and previewItemIndex. Visibility changes, scrolling, phone calls and destroy call resetPreview
 * to stop the player and clear that choice.
 */
package cn.zenrevik.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.mod.smallplay.LiveSmallPlayer;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.uilib.pulltorefresh.NestedPullToRefreshListView;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.StartStopListener;
import cn.zenrevik.show.callback2.AppObserverAdapter;
import cn.zenrevik.show.callback2.QTRankAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.phonestate.PhoneStateMonitor;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.view.NestedRefreshListView;
import cn.zenrevik.show.ui.view.common.KwTipView;
import cn.zenrevik.ui.adapter.items.HallFollowRecommendAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the tip view button listener so the tip shown when there is no network can retry the
 * load through onPrimaryClick.
 */
public class KWQTHallCategoryFragment extends BaseFragment implements KwTipView.OnButtonClickListener {

    private static final String TAG = "KWQTHallCategoryFragment";

    private NestedPullToRefreshListView listView;
    private KwTipView tipView;
    private View emptyView;
    private MultiTypeRankAdapter adapter;


    private static final int PAGE_SIZE = 20;
    /**
     * Must be set before the view is created, because the first load in createContentView sends
     * it. hallObserver also compares it with requestType, so results for other categories are
     * ignored.
     */
    public int categoryTypeId;
    /**
     * Starts at 1. It is raised before a load-more request and lowered again when that page fails,
     * so the failed page is requested again next time.
     */
    private int pageIndex = 1;
    private ArrayList<Singer> singerList = new ArrayList<Singer>();
    /**
     * Set when a matching response arrives, not when a request is sent, so refreshes are throttled
     * against the last answer.
     */
    private long lastRequestTime;
    /**
     * True only while createContentView runs the first load. It makes isNetworkAvailable show the
     * full tip view instead of a toast.
     */
    private boolean isFirstLoad = true;

    /**
     * 0 means no row is being previewed. previewStart returns early while it is nonzero, so only a
     * reset lets a new row be picked.
     */
    private int previewItemCode;
    private int previewItemIndex = -1;//当前播放直播间在ListView中的position
    /**
     * Mirrors the last setUserVisibleHint value and gates timer starts, previewStart and
     * selectedListener.
     */
    private boolean isVisibleToUser;
    private CountdownTimer previewTimer;
    private PhoneStateObserver phoneStateObserver = new PhoneStateObserver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both observers are detached in onDestroy. hallObserver is the only path by which loaded
        // pages reach the list.
        ObserverManager.attach(ObserverType.OBSERVER_QT_HALL, hallObserver);
        ObserverManager.attach(ObserverType.OBSERVER_APP, appObserver);
        phoneStateObserver.register();
        // Also recreated lazily in previewTimerStart if it is null.
        previewTimer = new CountdownTimer(timerListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        AppLogger.info(TAG, "setUserVisibleHint --> isVisibleToUser: " + isVisibleToUser);
        // Hiding stops the player and clears the choice. Showing only restarts the countdown,
        // which previewTimerStart still skips while the app is in the background.
        if (!isVisibleToUser) {
            resetPreview();
        }
        if (isVisibleToUser) {
            previewTimerStart();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Acts only when this page is the user-visible one, so a parent change does not touch
        // previews of sibling pages.
        boolean visibleToUser = getUserVisibleHint();
        AppLogger.info(TAG, "ParentVisible --> isParentVisible: " + visible + " visibleHint: " + visibleToUser);
        if (visibleToUser) {
            if (!visible) {
                resetPreview();
            } else {
                previewTimerStart();
            }
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        AppLogger.info(TAG, "Resume -->");
        previewTimerStart();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        AppLogger.info(TAG, "Pause -->");
        // The timer stops first so that a pending tick cannot start a new preview after the reset.
        previewTimeStop();
        resetPreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info(TAG, "onDestroy -->");
        ObserverManager.detach(ObserverType.OBSERVER_QT_HALL, hallObserver);
        ObserverManager.detach(ObserverType.OBSERVER_APP, appObserver);
        phoneStateObserver.unregister();
        previewTimeStop();
        resetPreview();
        if (singerList != null) {
            singerList.clear();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // No data or embed ids are passed, and the inflater comes from the activity.
        View view = createContentView(getActivity().getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List embedIds) {
        View view = inflater.inflate(R.layout.kwqt_hall_category_fragment, null);
        findViews(view);
        bindListeners();
        // The first load runs while isFirstLoad is still true, so a missing network shows the full
        // tip view. Later failures show only a toast.
        loadCategoryData(true);
        isFirstLoad = false;
        return view;
    }

    private void loadCategoryData(boolean isRefresh) {
        //刷新间隔需大于0.5秒
        if (isRefresh && System.currentTimeMillis() - lastRequestTime < 500) {
            // Closes the pull indicator even though no request is sent. Load-more calls are never
            // throttled.
            listView.onRefreshComplete();
            return;
        }
        // isNetworkAvailable also ends the refresh and shows the tip or toast, so this method adds
        // nothing on failure.
        if (isNetworkAvailable()) {
            if (isRefresh) {
                // Example: after pages 1 to 3 are loaded, a refresh sends page 1 again, while a
                // load-more sends page 4.
                pageIndex = 1;
            } else {
                pageIndex++;
            }
            RoomManager.getQTHallMgr().loadCategoryList(categoryTypeId, isRefresh, pageIndex, PAGE_SIZE);
            if (isRefresh) {
                // A refresh rebuilds the rows, so the old row choice is stale. It is dropped
                // unless the player reports a live session in progress, and only while this page
                // is visible.
                boolean isLive = RoomManager.getSingerPlayer().isLiveInProgress();
                AppLogger.info(TAG, "initCategoryData --> isLive: " + isLive + " ,this.getUserVisibleHint(): " + this.getUserVisibleHint());
                if (!isLive && getUserVisibleHint()) {
                    resetPreview();
                }
            }
        }
    }

    private void findViews(View view) {
        listView = (NestedPullToRefreshListView) view.findViewById(R.id.category_show_list);
        tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        emptyView = view.findViewById(R.id.category_un_data_rel);
        // The adapter outlives a recreated view. An existing one keeps its rows and is notified so
        // the new list shows them.
        if (adapter == null) {
            adapter = new MultiTypeRankAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setAdapter(adapter);
        ((NestedRefreshListView) listView.getRefreshableView()).setItemsCanFocus(true);
        listView.setMode(3);
    }

    private boolean isNetworkAvailable() {
        // Returns false with the refresh already completed. The tip view is hidden again as soon
        // as the network is available.
        if (!NetworkStateUtil.isAvailable()) {
            listView.onRefreshComplete();
            if (isFirstLoad) {
                tipView.setVisibility(View.VISIBLE);
                tipView.showTip(R.drawable.kwqt_default_image, R.string.net_unavailable, -1, R.string.set_net_connection, -1);
            } else {
                ToastUtils.show("无网络,请检查网络链接!");
            }
            return false;
        } else {
            tipView.setVisibility(View.GONE);
            return true;
        }
    }

    private void bindListeners() {
        tipView.setOnButtonClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int tag) {
                // Tag 2 loads the next page and tag 1 refreshes. Any other tag is ignored.
                if (tag == 2) {
                    loadCategoryData(false);
                } else if (tag == 1) {
                    loadCategoryData(true);
                }
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Settling with the last position visible loads the next page, in addition to the
                // pull-up path.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    loadCategoryData(false);
                }
                // Every idle state tries a preview. previewStart returns at once while a row is
                // already chosen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    previewStart();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Resets once the previewed row (index 0 or above) has left the visible range, so the
                // next idle scroll state can pick new rows.
                if (previewItemIndex >= 0 && (previewItemIndex < view.getFirstVisiblePosition() || previewItemIndex > view.getLastVisiblePosition())) {
                    AppLogger.info(TAG, "onScroll --> previewItemIndex: " + previewItemIndex + " fp: " + view.getFirstVisiblePosition() + " lp: " + view.getLastVisiblePosition());
                    resetPreview();
                }
            }
        });
    }

    private void previewTimerStart() {
        AppLogger.info(TAG, " previewTimerStart ---> isVisibleToUser: " + isVisibleToUser);
        // Returns without starting anything while the app is in the background or the page is
        // hidden.
        if (!AppInfo.isForeground || !isVisibleToUser) {
            return;
        }
        if (previewTimer == null) {
            previewTimer = new CountdownTimer(timerListener);
        }
        if (previewTimer != null) {
            // Restarting means that repeated calls from visibility, phone or refresh events begin
            // a fresh countdown instead of stacking.
            if (previewTimer.isRunning()) {
                previewTimer.stop();
            }
            previewTimer.start(3000, 1);
        }
    }

    //关闭预览Timer
    private void previewTimeStop() {
        AppLogger.info(TAG, " previewTimeStop ---> ");
        if (previewTimer != null) {
            previewTimer.stop();
        }
    }

    /**
     * Stops the player from RoomManager and clears both selection fields, so the next previewStart
     * may pick a row again.
     */
    private void resetPreview() {
        RoomManager.getSingerPlayer().stop();
        previewItemCode = 0;
        previewItemIndex = -1;
    }

    private void previewStart() {
        AppLogger.info(TAG, "previewStart --> isVisibleToUser: " + isVisibleToUser);
        // A hidden page clears its choice but does not stop the player.
        if (!isVisibleToUser) {
            previewItemCode = 0;
            previewItemIndex = -1;
            return;
        }

        // Leaves the current choice untouched when the user cannot watch more.
        if (!UserInfoUtil.canWatchMore()) {
            return;
        }
        /***
         * 条件:
         * 1. 进入隐藏
         * 2. 直播间或者主播端在开播
         ***/

        boolean isLive = RoomManager.getSingerPlayer().isLiveInProgress();
        AppLogger.info(TAG, "previewStart --> isLive: " + isLive);
        // While the player reports a live session, the choice is cleared and no preview is
        // offered.
        if (isLive) {
            AppLogger.info(TAG, "直播间或者主播端在开播");
            previewItemCode = 0;
            previewItemIndex = -1;
            return;
        }
        AppLogger.info(TAG, " previewStart ---> previewHashCode: " + previewItemCode);
        if (listView == null) {
            return;
        }
        if (previewItemCode != 0) {
            return;
        }

        ListView refreshableView = listView.getRefreshableView();

        // This is the difference of the positions. With positions 3 to 6 showing it is 3, and the
        // loop visits 3, 4 and 5. A single visible row gives 0 and returns.
        int visibleItemCount = refreshableView.getLastVisiblePosition() - refreshableView.getFirstVisiblePosition();

        if (visibleItemCount <= 0) {
            return;
        }
        AppLogger.info(TAG, " visibleItemCount： " + visibleItemCount);

        // Keyed by list position. Only delegates of HallFollowRecommendAdapter are offered, which
        // includes the footer row.
        HashMap<Integer, HallFollowRecommendAdapter> tempMap = new HashMap<Integer, HallFollowRecommendAdapter>();
        for (int i = 0; i < visibleItemCount; i++) {
            int index = refreshableView.getFirstVisiblePosition() + i;
            AppLogger.info(TAG, " previewStart ---> index: " + index);
            ItemDelegate item = adapter.getItemDelegate(index);
            if (item instanceof HallFollowRecommendAdapter) {//自己的adapter
                tempMap.put(index, (HallFollowRecommendAdapter) item);
            }
        }

        AppLogger.info(TAG, " previewStart ---> tempMap.size(): " + tempMap.size());
        if (tempMap.size() > 0) {
            // The listener is set before the map and preStartPlay so the player's choice comes
            // back through selectedListener.
            RoomManager.getSingerPlayer().setPlayStartListener(selectedListener);
            RoomManager.getSingerPlayer().setPlayItemMap(tempMap);
            RoomManager.getSingerPlayer().preStartPlay();
        }
        // Stops the timer even when no row was offered. The next attempt then comes from an idle
        // scroll, a visibility change, a call ending or a refresh.
        previewTimeStop();
    }


    private void addFooterItem() {
        // The footer row is built with null singers and the true flag.
        adapter.addItem(new HallFollowRecommendAdapter(getContext(), null, true));
    }


    private void updateList(boolean isRfresh) {
        // Rebuilds every row from singerList on each response instead of appending.
        adapter.clearItems();
        if (singerList != null && singerList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            int size = singerList.size();
            // Example: 5 singers give rows {0,1}, {2,3} and {4}, and then the footer, for 4 items.
            // Null singers are skipped, so a row may hold fewer than two.
            for (int i = 0; i < size; i+=2) {
                List<Singer> singers = new ArrayList<>(2);
                for (int j = i; j < size && j < i + 2; j++) {
                    Singer singer = singerList.get(j);
                    if (singer != null) {
                        singers.add(singer);
                    }
                }
                adapter.addItem(new HallFollowRecommendAdapter(getContext(), singers, false));
            }
            addFooterItem();
            adapter.notifyDataSetChanged();
            if (isRfresh) {//刷新才出预览
                if (CollectionUtils.isEmpty(singerList) == false) {
                    previewTimerStart();
                }
            }
        } else {
            // With no singers there is no footer. The cleared rows are dropped and the empty view
            // is shown.
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    private QTRankAdapter hallObserver = new QTRankAdapter() {
        @Override
        public void onCategoryListLoaded(boolean isSuccess, int requestType, boolean isRefresh, ArrayList<Singer> categoryList) {
            AppLogger.info(TAG, "IQTHallMgrObserver_getCategoryListByType --> isSuccess: " + isSuccess + " ,当前categoryTypeId: " + categoryTypeId + " ,requestType: " + requestType + " ,isRefresh: " + isRefresh + " ,categoryList: " + categoryList);
            // Several fragments may listen on the same observer type, so responses for another
            // category are ignored.
            if (requestType == categoryTypeId) {
                lastRequestTime = System.currentTimeMillis();
                listView.onRefreshComplete();
                tipView.hideTip();
                // A refresh clears the list even when it failed. The list then shows the empty
                // view.
                if (isRefresh) {
                    singerList.clear();
                } else if (!isSuccess && pageIndex > 1) {
                    // Example: a failed load-more of page 3 sets pageIndex back to 2, so the next
                    // load-more asks for page 3 again.
                    pageIndex--;
                }
                if (isSuccess && categoryList != null) {
                    singerList.addAll(categoryList);
                }
                updateList(isRefresh);
            }
        }
    };

    private AppObserverAdapter appObserver = new AppObserverAdapter() {
        @Override
        public void onNetworkStateChanged(boolean mobileNetworkConnnect, boolean isWifi) {
            AppLogger.info(TAG, "IAppObserver_NetworkStateChanged --> state: " + mobileNetworkConnnect + " ,isWifi: " + isWifi);
            // Refreshes only when the mobile network flag is true and the app is in the
            // foreground. The 500 throttle still applies.
            if (mobileNetworkConnnect && AppInfo.isForeground) {
                loadCategoryData(true);
            }
        }
    };

    //预览Timer
    private CountdownTimer.TickListener timerListener = new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer t) {
            // Checked again at tick time because the app or page may have gone to the background
            // since the timer started.
            if (AppInfo.isForeground && isVisibleToUser) {
                previewStart();
            }
        }
    };

    //当前选中直播间
    private LiveSmallPlayer.PlayStartListener selectedListener = new LiveSmallPlayer.PlayStartListener() {
        @Override
        public void onSelectedEnd(int curHashcode, int curPosition) {
            AppLogger.info(TAG, "onSelectedEnd --> selectedItemCode: " + curHashcode + " selectedItemIndex: " + curPosition);
            // The position is stored only while visible. onScroll later compares it with the
            // visible range.
            if (isVisibleToUser) {
                previewItemCode = curHashcode;
                previewItemIndex = curPosition;
            } else {
                previewItemCode = 0;
                previewItemIndex = -1;
            }
        }
    };

    private class PhoneStateObserver implements StartStopListener {

        public void register() {
            PhoneStateMonitor.getInstance();
            ObserverManager.attach(ObserverType.OBSERVER_PHONESTATE, this);
        }

        public void unregister() {
            ObserverManager.detach(ObserverType.OBSERVER_PHONESTATE, this);
        }

        @Override
        public void onIdle() {
            AppLogger.info(TAG, "IPhoneStateObserver_onIdle --> 电话挂断，继续播放 --> isVisibleToUser: " + isVisibleToUser);
            // When a call ends, the preview resumes through the countdown instead of at once.
            if (isVisibleToUser) {
                previewTimerStart();
            }
        }

        @Override
        public void onPhoneCall() {
            AppLogger.info(TAG, "IPhoneStateObserver_onPhoneCall --> 电话行为, 暂停播放 --> isVisibleToUser: " + isVisibleToUser);
            // A call leaves the player running while a live session is in progress or the app is
            // in the background.
            if (AppInfo.isForeground && isVisibleToUser && !RoomManager.getSingerPlayer().isLiveInProgress()) {
                resetPreview();
            }
        }
    }


    @Override
    public void onPrimaryClick(View v) {
        loadCategoryData(true);
    }

    @Override
    public void onSecondaryClick(View v) {

    }
}
