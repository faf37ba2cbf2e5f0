/*
 * Shows a pull-to-refresh hall list of banners, recommended singers in two-per-row items and a
 * rank block, and plays a small preview of one visible singer row. A full refresh is a chain of
 * server calls: loadBanners, whose result callback calls loadRankList, whose callback calls
 * loadHomeRecommend for page 1, whose callback clears and rebuilds every adapter item from the
 * shared singers, bannerList and rankBean fields. Load-more starts at the last step and appends
 * the next page after dropping singers whose ids are already recorded. A five-minute refresh timer
 * and a three-second preview timer act only while the app is in the foreground and the page is
 * visible to the user. Scrolling, visibility changes, phone calls and a live in progress start or
 * stop the preview.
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
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTRankBean;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.bean.banner.BannerList;
import cn.zenrevik.show.base.uilib.pulltorefresh.NestedPullToRefreshListView;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.FocusCacheUtils;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.StartStopListener;
import cn.zenrevik.show.callback2.AppObserverAdapter;
import cn.zenrevik.show.callback2.QTRankAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.mod.phonestate.PhoneStateMonitor;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.adapter.listview.item.banner.BannerViewPageItem;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.view.NestedRefreshListView;
import cn.zenrevik.show.ui.view.common.KwTipView;
import cn.zenrevik.ui.adapter.items.HallFollowRecommendAdapter;
import cn.zenrevik.ui.adapter.items.QTHallRankItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class KWQTHallHotFragment extends BaseFragment implements KwTipView.OnButtonClickListener {
	/**
	 * Last banner item built by addBannerItem; show, hide and destroy use it to drive auto-scroll
	 * and release.
	 */
	private BannerViewPageItem bannerItem = null;
	private NestedPullToRefreshListView listView;
	private MultiTypeRankAdapter hallAdapter;
	/**
	 * All loaded pages in order; singerIds holds the ids added since the last refresh, and both
	 * are cleared together when a refresh result arrives.
	 */
	private ArrayList<Singer> singers = new ArrayList<Singer>();
	private HashSet<Long> singerIds = new HashSet<Long>();
	private BannerList bannerList = new BannerList();
	private KwTipView tipView;
	private View emptyView;
	public int viewType;
	/**
	 * 1-based page index. Reset to 1 on refresh, raised before each load-more request and lowered
	 * again when that request fails.
	 */
	private int pageNum = 1;
	/**
	 * True only during the first createContentView, so a network failure then shows the full-page
	 * tip, and later failures show a toast instead.
	 */
	private boolean isFirstShow = true;
	private QTHallRankItem rankAdapter;
	/**
	 * Kept from the last successful rank load; a failed load leaves the previous value in place.
	 */
	private QTRankBean rankBean;
	private static final String TAG = "KWQTHallHotFragment";
	
	private static final int PAGE_SIZE = 20;
	private static final int REFRESH_INTERVAL = 300000; // 5分钟

	private boolean isUserVisible;
	/**
	 * 当前上架播放的user的hashCode,改用code代替
	 */
	private int previewItemCode;
	/**
	 * 上次预览item的index，如果上次预览的item当前不在列表中，就需要在滚动时关闭
	 */
	private int previewItemIndex = -1;

	// 直播头部的刷新时间倒计时(间隔5分钟)
	private CountdownTimer refreshTimer;

	/**
	 * Delays previewStart; restarted by previewTimerStart and stopped once previewStart gets past
	 * its early returns.
	 */
	private CountdownTimer previewTimer;
	/**
	 * 上次刷新时间
	 */
	private long lastRequestTime;

	/**
	 * 监听电话的状态
	 */
	private PhoneStateObserver phoneStateObserver = new PhoneStateObserver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info(TAG, "onCreate");
		ObserverManager.attach(ObserverType.OBSERVER_QT_HALL, hallObserver);
		ObserverManager.attach(ObserverType.OBSERVER_APP, networkObserver);
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		previewTimer = new CountdownTimer(previewTimerListener);
		phoneStateObserver.register();
	}

	/**
	 * Re-checks foreground and visibility at tick time, since either may have changed during the
	 * delay.
	 */
	private CountdownTimer.TickListener previewTimerListener = new CountdownTimer.TickListener() {

		@Override
		public void onTick(CountdownTimer countdownTimer) {
			if (AppInfo.isForeground && isUserVisible) {
				previewStart();
			}
		}
	};
	/**
	 * Records the hash code and list position of the row the player picked; when hidden it stores
	 * 0 and -1 instead, so a later previewStart is not blocked by a leftover code.
	 */
	private LiveSmallPlayer.PlayStartListener previewSelectListener = new LiveSmallPlayer.PlayStartListener() {
		@Override
		public void onSelectedEnd(int selectedHashCode,int selectIndex) {
			AppLogger.info(TAG, "onSelectedEnd --> selectedItemCode: " + selectedHashCode
					+ " selectedItemIndex: " + selectIndex);
			if (isUserVisible) {
				previewItemCode = selectedHashCode;
				previewItemIndex = selectIndex;
			} else {
				previewItemCode = 0;
				previewItemIndex = -1;
			}
		}

	};

	/**
	 * A running timer is stopped and restarted, so each call pushes the preview back a full 3
	 * seconds; two calls one second apart give a single preview 3 seconds after the second.
	 */
	private void previewTimerStart() {
		AppLogger.info(TAG, " previewTimerStart ---> isVisibleToUser: " + isUserVisible);
		if (AppInfo.isForeground && isUserVisible) {
			if (previewTimer == null) {
				previewTimer = new CountdownTimer(previewTimerListener);
			}
			if (previewTimer != null) {
				if (previewTimer.isRunning()) {
					previewTimer.stop();
				}
				previewTimer.start(3 * 1000, 1);
			}
		}
	}

	private void previewTimeStop() {
		AppLogger.info(TAG, " previewTimeStop ---> ");
		if (previewTimer != null) {
			previewTimer.stop();
		}
	}

	/**
	 * This picks the visible recommendation rows and asks AppSession to start a
	 * preview among them. It does nothing when hidden, when no more can be watched, when a live is
	 * in progress, or when a preview already exists.
	 */
	private void previewStart() {
		AppLogger.info(TAG, "previewStart --> isVisibleToUser: " + isUserVisible);
		if (!isUserVisible) {
			previewItemCode = 0;
			previewItemIndex = -1;
			return;
		}
		if (!UserInfoUtil.canWatchMore()) {
			return;
		}
		boolean isLive = RoomManager.getSingerPlayer().isLiveInProgress();
		AppLogger.info(TAG, "previewStart --> isLive: " + isLive);
		if (isLive) {
			AppLogger.info(TAG, "直播间或者主播端在开播");
			previewItemCode = 0;
			previewItemIndex = -1;
			return;
		}
		AppLogger.info(TAG, " previewStart ---> previewHashCode: " + previewItemCode);
		if (listView == null) {// 为空 返回直接
			return;
		}
		// A nonzero code means a row is already selected; it is cleared by stopPreview or by the
		// hidden and live branches here and in previewSelectListener.
		if (previewItemCode != 0) {
			return;
		}
		ListView mListView = (ListView) listView.getRefreshableView();
		int count = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition();
		if (count <= 0) {
			return;
		}
		HashMap<Integer, HallFollowRecommendAdapter> tempMap = new HashMap<Integer, HallFollowRecommendAdapter>();
		// i starts at 1 and stops before count, so the first and last visible rows are never
		// offered; with first 3 and last 8, count is 5 and positions 4 to 7 are checked.
		for (int i = 1; i < count; i++) {
			int firstVisibilePos = mListView.getFirstVisiblePosition() + i;
			ItemDelegate item = hallAdapter.getItemDelegate(firstVisibilePos);
			if (item instanceof HallFollowRecommendAdapter) {
				tempMap.put(firstVisibilePos, (HallFollowRecommendAdapter) item);
			}
		}
		AppLogger.info(TAG, " previewStart ---> tempMap.size(): " + tempMap.size());
		// Only HallFollowRecommendAdapter rows, keyed by list position, go to the player; the
		// listener is set before preStartPlay so the selection reaches this fragment.
		if (tempMap.size() > 0) {
			// 上架直播的有效canvase的位置
            RoomManager.getSingerPlayer().setPlayStartListener(previewSelectListener);
            RoomManager.getSingerPlayer().setPlayItemMap(tempMap);
            RoomManager.getSingerPlayer().preStartPlay();

		}
		// Stopped even when no candidate row was found, so nothing retries until another
		// previewTimerStart or an idle scroll.
		previewTimeStop(); // 结束预览计时器
	}

	/**
	 * Clears both markers after stopping the player so the next previewStart may choose a row
	 * again.
	 */
	private void stopPreview() {
		RoomManager.getSingerPlayer().stop();
		previewItemCode = 0;
		previewItemIndex = -1;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		AppLogger.info(TAG, "setUserVisibleHint --> isVisibleToUser: " + isVisibleToUser);
		isUserVisible = isVisibleToUser;
		if (!isVisibleToUser) {
			stopPreview();
		}
		setRefreshTimerEnabled(isVisibleToUser);
		previewTimerStart();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		boolean mIsVisibleToUser = getUserVisibleHint();
		AppLogger.info(TAG, "ParentVisible --> isParentVisible: " + visible
				+ " visibleHint: " + mIsVisibleToUser);
		if (mIsVisibleToUser) {
			if (!visible) {
				stopPreview();
			} else {
				previewTimerStart();
			}
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = createContentView(inflater, null, null);
		showContent(view);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object data, List existDatas) {
		AppLogger.info(TAG, "onCreateContentView");
		View view = inflater.inflate(R.layout.kwqt_hall_hot_fragment, null);
		initViews(view);
		bindListeners();
		requestBannerListIfNeeded();
		isFirstShow = false;
		return view;
	}

	/**
	 * This only checks the network. On failure it also ends the pull-to-refresh
	 * spinner, because no result callback will come.
	 */
	private boolean checkNetwork() {
		if (!NetworkStateUtil.isAvailable()) {
			listView.onRefreshComplete();
			// 无网络 弹出提示
			if (isFirstShow) {
				tipView.setVisibility(View.VISIBLE);
				tipView.showTip(R.drawable.kwqt_default_image,
						R.string.net_unavailable, -1, R.string.set_net_connection, -1);
			} else {
				ToastUtils.show("无网络,请检查网络链接!");
			}
			return false;
		} else {
			tipView.setVisibility(View.GONE);
		}
		return true;
	}
	private void requestBannerListIfNeeded() {
		// 当前时间距离上次刷新小于0.5秒时，不请求刷新
		if (System.currentTimeMillis() - lastRequestTime < 500) {
			listView.onRefreshComplete();
			return;
		}

		if(checkNetwork()){
			// 请求banner数据（向服务器请求）
			RoomManager.getQTHallMgr().loadBanners();
		}

		// Runs whether or not the request was sent: with no live running and the page visible, the
		// current preview is stopped.
		boolean isLive = RoomManager.getSingerPlayer().isLiveInProgress();
		AppLogger.info(TAG, "initBannerData --> isLive: " + isLive + " ,this.getUserVisibleHint(): "
				+ this.getUserVisibleHint());
		if (!isLive && this.getUserVisibleHint()) {
			stopPreview();
		}
	}

	private void requestRankList() {
		if(checkNetwork()){
			// 获取排行榜数据(向服务器请求)
			RoomManager.getQTHallMgr().loadRankList();
		}
	}

	/**
	 * Each callback starts the next request, so results always arrive in banner, rank, recommend
	 * order for a full refresh.
	 */
	private QTRankAdapter hallObserver = new QTRankAdapter() {

		@Override
		public void onBannersLoaded(boolean isSuccess,
				ArrayList<Banner> bannerList) {
			AppLogger.info(TAG, "IQTHallMgrObserver_getBannerListResult --> isSuccess: "
					+ isSuccess + " ,bannerList: " + bannerList);
			// 记录当前刷新的时间
			lastRequestTime = System.currentTimeMillis();
			tipView.hideTip();
			listView.onRefreshComplete();
			// Rank is requested even when banners failed; a failed banner load clears stored
			// banners so the rebuilt list shows none.
			requestRankList();
			if (isSuccess) {
				KWQTHallHotFragment.this.bannerList.setBannerList(bannerList);
			} else {
				KWQTHallHotFragment.this.bannerList.setBannerList(null);
			}
		};

		@Override
		public void onSingerRankLoaded(boolean isSuccess, QTRankBean rankBean) {
			AppLogger.info(TAG, "IQTHallMgrObserver_getRankTopResult --> isSuccess: "
					+ isSuccess + " ,rankBean: " + rankBean);
			tipView.hideTip();
			listView.onRefreshComplete();
			// Page 1 of the recommendations is requested whether the rank load succeeded or not.
			if (isSuccess && rankBean != null) {
				KWQTHallHotFragment.this.rankBean = rankBean;
			}
			requestRecommendList(true);
		}

		@Override
		public void onHomeRecommendLoaded(boolean isSuccess,
				boolean isRefresh, ArrayList<Singer> recommendList) {
			FocusCacheUtils.clear();
			AppLogger.info(TAG, "IQTHallMgrObserver_getHomeRecommendResult --> isSuccess: "
					+ isSuccess + " ,recommendList: " + recommendList + " ,isRefresh: "
					+ isRefresh);
			listView.onRefreshComplete();
			// Old singers are dropped even when the refresh failed, leaving only banners and rank;
			// on a failed load-more pageNum goes back, e.g. from 4 to 3, so the next scroll asks
			// for page 4 again.
			if (isRefresh) {
				singers.clear();
				singerIds.clear();
			} else if (!isSuccess && pageNum > 1) {
				pageNum--;
			}

			if (isSuccess && recommendList != null) {
				AppLogger.info(TAG, "返回的推荐个数: " + recommendList.size());
				// Compared only with ids from earlier pages, because this page's ids are recorded
				// after it is appended.
				removeDuplicateSingers(recommendList);
				singers.addAll(recommendList);
				recordSingerIds(recommendList);
			}

			refreshListView(isRefresh);
		}

	};

	/**
	 * pageNum changes only when the network check passes; from 1, a load-more asks for page 2 with
	 * 20 items.
	 */
	private void requestRecommendList(boolean isRefresh) {
		if(checkNetwork()){
			if(isRefresh){
				pageNum = 1;
			}else{
				pageNum ++;
			}
			RoomManager.getQTHallMgr().loadHomeRecommend(isRefresh, pageNum, PAGE_SIZE);
		}
	}
	/**
	 * The adapter outlives the view, so its items re-attach to a newly inflated list.
	 */
	private void initViews(View v) {
		listView = (NestedPullToRefreshListView) v.findViewById(R.id.show_list);
		tipView = (KwTipView) v.findViewById(R.id.kw_tip_view);
		emptyView = v.findViewById(R.id.hall_home_un_data_rel);
		if (hallAdapter == null) {
			hallAdapter = new MultiTypeRankAdapter();
		} else {
			hallAdapter.notifyDataSetChanged();
		}
		listView.setAdapter(hallAdapter);
		((NestedRefreshListView) listView.getRefreshableView()).setItemsCanFocus(true);
		listView.setMode(3);
	}

	/**
	 * 设置提示按钮、刷新和滚动监听
	 */
	private void bindListeners() {
		tipView.setOnButtonClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int refreshMode) {

				// Mode 2 loads the next page; mode 1 reruns the whole chain through the throttled
				// banner request.
				if (refreshMode == 2) {
					requestRecommendList(false);
				} else if (refreshMode == 1) {
					requestBannerListIfNeeded();
				}

			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more fires when the last adapter row is visible and scrolling has stopped.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (scrollState == SCROLL_STATE_IDLE) {
						requestRecommendList(false);
					}
				}
				if (scrollState == SCROLL_STATE_IDLE) {// 滚动停止时开始预览
					AppLogger.info(TAG, "onScrollStateChanged -->");

					previewStart();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// 如果当前有正在上架的item,但是上架的item已经不在列表中了，就不再上架
				if (previewItemIndex > 0 && (previewItemIndex < view.getFirstVisiblePosition()
						|| previewItemIndex > view.getLastVisiblePosition())) {
					AppLogger.info(TAG, "onScroll --> previewItemIndex: " + previewItemIndex
							+ " fp: " + view.getFirstVisiblePosition() + " lp: "
							+ view.getLastVisiblePosition());
					stopPreview();
				}

			}
		});

	}

	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
		AppLogger.info(TAG, "Resume --> ");
		if (bannerItem != null) {
			bannerItem.startAutoScroll();
		}
		if (rankAdapter != null) {
			rankAdapter.startAutoScroll();
		}
		setRefreshTimerEnabled(true);
		previewTimerStart();
	}

	@Override
	public void onFragmentHidden() {
		super.onFragmentHidden();
		AppLogger.info(TAG, "Pause");
		if (bannerItem != null) {
			bannerItem.stopAutoScroll();
		}
		if (rankAdapter != null) {
			rankAdapter.pauseAutoScroll();
		}
		setRefreshTimerEnabled(false);
		// The timer is stopped before the preview so a pending tick cannot start a new one.
		previewTimeStop();
		stopPreview();
	}

	private void setRefreshTimerEnabled(boolean isEnable) {
		if (isEnable) {
			if (refreshTimer == null) {
				refreshTimer = new CountdownTimer(refreshTimerListener);
			}
			// A running timer is left alone, so repeated enables do not reset the five-minute
			// countdown.
			if (!refreshTimer.isRunning()) {
				refreshTimer.start(REFRESH_INTERVAL);
			}
		} else {
			if (refreshTimer != null && refreshTimer.isRunning()) {
				refreshTimer.stop();
			}
		}
	}

	private CountdownTimer.TickListener refreshTimerListener = new CountdownTimer.TickListener() {

		@Override
		public void onTick(CountdownTimer timer) {
			// Ticks are ignored while backgrounded or not visible.
			if (AppInfo.isForeground && isUserVisible) {
				KWQTHallHotFragment.this.requestBannerListIfNeeded();
			}
		}

	};

	/**
	 * Appends one HallFollowRecommendAdapter with a null list as the last item of a non-empty
	 * list.
	 */
	private void addHallAdapter() {
		hallAdapter.addItem(new HallFollowRecommendAdapter(getContext(), null, true));
	}

	/**
	 * Layout after the banner: with 9 singers, three pair rows, the rank item, then rows of two
	 * and one; with 4 singers, two rows then rank; with none, rank only.
	 */
	private void updateAdapter() {
		if (hallAdapter != null) {
			if (singers.size() > 0) {
				if (singers.size() >= 6) {
					ArrayList<Singer> list1 = new ArrayList<Singer>();
					for (int i = 0; i < 6; i++) {
						list1.add(singers.get(i));
					}
					addSingerItems(list1);
					addRankItem();
					ArrayList<Singer> list2 = new ArrayList<Singer>();
					list2.addAll(singers);
					// Removing index 0 six times drops the first six singers, leaving those from
					// index 6 on.
					for (int i = 0; i < 6; i++) {
						list2.remove(0);
					}
					addSingerItems(list2);
				} else {
					addSingerItems(singers);
					addRankItem();
				}
			} else {
				addRankItem();
			}

		}
	}

	/**
	 * Groups singers two per row item; null entries are skipped, so a row can hold one singer.
	 */
	private void addSingerItems(ArrayList<Singer> singers) {
		if (singers.size() > 0) {
			int size = singers.size();
			for (int i = 0; i < size; i += 2) {
				List<Singer> list = new ArrayList<Singer>(2);
				for (int j = i; j < size && j < i + 2; j++) {
					Singer singer = singers.get(j);
					if (singer != null) {
						list.add(singer);
					}
				}
				hallAdapter.addItem(new HallFollowRecommendAdapter(getContext(), list,
						false));
			}
		}
	}

	/**
	 * Skipped when rankBean is null, all three lists are null, or all three are present and empty;
	 * e.g. an empty hour list, null day list and empty user list still adds the item.
	 */
	private void addRankItem() {
		if (rankBean == null) {
			return;
		}
		if (rankBean.getHourList() != null || rankBean.getDayList() != null
				|| rankBean.getUserList() != null) {
			if (rankBean.getHourList() != null && rankBean.getHourList().size() == 0
					&& rankBean.getDayList() != null && rankBean.getDayList().size() == 0
					&& rankBean.getUserList() != null && rankBean.getUserList().size() == 0) {
				return;
			}
		} else {
			return;
		}
		if (rankBean != null) {
			// Replaces rankAdapter so auto-scroll and release calls reach the newest rank item.
			rankAdapter = new QTHallRankItem(getContext(), rankBean);
			hallAdapter.addItem(rankAdapter);
		}
	}

	private void addBannerItem() {
		if (bannerList != null && CollectionUtils.isNotEmpty(bannerList.getBannerList())) {
			bannerItem = new BannerViewPageItem(getContext(), bannerList, 0);
			hallAdapter.addItem(bannerItem);
		}
	}

	/**
	 * Rebuilds every item from current state, so load-more pages also trigger a full rebuild.
	 */
	private void refreshListView(boolean isRefresh) {
		hallAdapter.clearItems();
		// 刷新完毕后 直播信息为空时 ，隐藏数据展示页面
		if (CollectionUtils.isEmpty(bannerList.getBannerList()) && CollectionUtils.isEmpty(singers)) {
			// 隐藏轮播和列表 显示空布局
			if (rankBean != null) {
				if (rankBean.getHourList() != null || rankBean.getDayList() != null
						|| rankBean.getUserList() != null) {
					if (rankBean.getHourList() != null && rankBean.getHourList().size() == 0
							&& rankBean.getDayList() != null && rankBean.getDayList().size() == 0
							&& rankBean.getUserList() != null && rankBean.getUserList().size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
						addRankItem();
					}
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			emptyView.setVisibility(View.GONE);
			addBannerItem();
			updateAdapter();
			addHallAdapter();
		}
		hallAdapter.notifyDataSetChanged();
		// The preview delay starts only after a refresh with singers, not after load-more.
		if (isRefresh && !CollectionUtils.isEmpty(singers)) {
			previewTimerStart();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bannerItem != null) {
			bannerItem.releaseAdapters();
		}
		if (rankAdapter != null) {
			rankAdapter.releaseAdapter();
		}
		if (singers != null) {
			singers.clear();
		}
		previewTimeStop();
		stopPreview();
		ObserverManager.detach(ObserverType.OBSERVER_QT_HALL, hallObserver);
		ObserverManager.detach(ObserverType.OBSERVER_APP, networkObserver);
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		phoneStateObserver.unregister();
	}

	private void removeDuplicateSingers(ArrayList<Singer> recommendList) {
		if (recommendList != null) {
			// Matches are collected first and removed in one removeAll, so the indexed loop never
			// sees a shrinking list.
			ArrayList<Singer> duplicateSingers = new ArrayList<Singer>();

			for (int i = 0; i < recommendList.size(); i++) {
				Singer singer = recommendList.get(i);
				Long id = singer.getId();
				if (singerIds.contains(id)) {
					duplicateSingers.add(singer);
				}
			}
			AppLogger.info(TAG, "出现重复数据的个数 --> " + duplicateSingers.size());
			if (duplicateSingers.size() > 0) {
				recommendList.removeAll(duplicateSingers);
			}
		}
	}

	private void recordSingerIds(ArrayList<Singer> recommendList) {
		if (recommendList != null) {
			for (int i = 0; i < recommendList.size(); i++) {
				// Singers with a null id are never recorded, so they never count as duplicates.
				if (recommendList.get(i).getId() != null) {
					singerIds.add(recommendList.get(i).getId());
				}
			}
		}
	}

	@Override
	public void onPrimaryClick(View button) {
		requestBannerListIfNeeded();
	}

	@Override
	public void onSecondaryClick(View button) {

	}

	private AppObserverAdapter networkObserver = new AppObserverAdapter() {
		@Override
		public void onNetworkStateChanged(boolean isConnected, boolean isWifiNetwork) {
			AppLogger.info(TAG, "IAppObserver_NetworkStateChanged --> state: "
					+ isConnected + " ,isWifi: " + isWifiNetwork);
			// Only a reconnect triggers a refresh; losing the network is ignored.
			if (isConnected) {
				requestBannerListIfNeeded();
			}
		};
	};

	private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
		@Override
		public void onLoginInfoLoaded(boolean isSuccess, LoginInfo loginInfo) {
			AppLogger.info(TAG, "IUserInfoObserver_onLoginFinish --> sucess: " + isSuccess
					+ " ,loginInfo: " + loginInfo);
			if (isSuccess) {
				requestBannerListIfNeeded();
			}
		}

		@Override
		public void onLogoutFinished(boolean isSuccess, LoginInfo loginInfo) {
			AppLogger.info(TAG, "IUserInfoObserver_onOutloginFinish --> sucess: " + isSuccess
					+ " ,loginInfo: " + loginInfo);
			// Logout refreshes only in the foreground, whereas login success always refreshes.
			if (isSuccess && AppInfo.isForeground) {
				requestBannerListIfNeeded();
			}
		}
	};


	/**
	 * Created with the fragment, registered in onCreate and unregistered in onDestroy.
	 */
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
			AppLogger.info(TAG, "IPhoneStateObserver_onIdle --> 电话挂断，继续播放  isVisibleToUser: "
					+ isUserVisible);
			// 如果对用户可见，开始预览
			if (isUserVisible) {
				previewTimerStart();
			}
		}

		@Override
		public void onPhoneCall() {
			AppLogger.info(TAG, "IPhoneStateObserver_onPhoneCall --> 电话行为, 暂停播放  isVisibleToUser: "
					+ isUserVisible);
			// Stops only when no live is in progress, per the log text on a phone call. onIdle
			// restarts the preview.
			if (AppInfo.isForeground && isUserVisible) {
				if (!RoomManager.getSingerPlayer().isLiveInProgress()) {
					stopPreview();
				}
			}
		}
	}
}
