/*
 * Shows the logged-in user's red-packet history in a panel that slides up from below, loading
 * pages of ten records from the packet manager. showHistory inflates the panel once, then on each
 * call rebinds its views and a fresh adapter, slides it in and requests page 1. Pull gestures
 * request either the first page again or the next one. Results arrive asynchronously through
 * packetObserver, attached in the constructor and detached in onRelease, which merges them into
 * historyList and hands the list to the adapter. pageIndex holds the page last requested and is
 * stepped back when a load-more request fails.
 */
package cn.zenrevik.show.ui.controller;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshRecyclerView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.QTPacketAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.recyclerview.QTPacketRecyclerAdapter;

import java.util.ArrayList;

public class QTPacketHistoryController extends BaseController implements View.OnClickListener {

    private static final String TAG = "QTPacketHistoryController";
    /**
     * Outer container whose visibility decides isShowing; it is looked up again on every
     * showHistory call.
     */
    private View historyRoot;
    /**
     * The inflated panel; a non-null value means the stub has already been used.
     */
    private View historyLayout;

    private View tabLayout;
    private View backButton;
    private View topButton;
    private TextView noDataView;

    private PullToRefreshRecyclerView pullRefreshList;
    private RecyclerView recyclerView;
    private QTPacketRecyclerAdapter adapter;

    private static final int PAGE_SIZE = 10;
    /**
     * Page last requested, starting at 1. It is advanced before a load-more request and restored
     * if that request fails.
     */
    private int pageIndex = 1;
    /**
     * Records gathered across pages; only a successful refresh clears it.
     */
    private ArrayList<QTPacket> historyList = new ArrayList<QTPacket>();

    private TranslateAnimation slideAnimation;

    public QTPacketHistoryController(View parent, ControllerHost host) {
        // packetObserver is a field initializer, which Java runs after super returns and before
        // the attach call, so it is non-null when registered. From here until onRelease, results
        // are received even while the panel is hidden.
        super(parent, host);
        // 1 注册红包历史记录查询
        ObserverManager.attach(ObserverType.OBSERVER_ROOM_PACKET, packetObserver);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onRelease() {
        ObserverManager.detach(ObserverType.OBSERVER_ROOM_PACKET, packetObserver);
    }

    public void showHistory() {

        // Without the host view no child can be found, so the call is ignored.
        if (view == null)
            return;

        historyRoot = view.findViewById(R.id.qt_room_packet_history_rel);

        if (historyLayout == null) {

            ViewStub viewStub = (ViewStub) view.findViewById(R.id.qt_room_packet_history_stub);

            // After a successful inflate historyLayout is set and this branch is skipped, so the
            // stub is only looked for until the first inflate.
            if (viewStub == null) {
                return;
            }
            viewStub.inflate();

            historyLayout = view.findViewById(R.id.packet_history_layout);
        }

        if (historyLayout != null) {
            tabLayout = historyLayout.findViewById(R.id.qt_room_history_tab_rel);
            backButton = historyLayout.findViewById(R.id.packet_history_back);
            topButton = historyLayout.findViewById(R.id.qt_room_history_packet_top);
            noDataView = (TextView) historyLayout.findViewById(R.id.qt_room_history_no_data);
            pullRefreshList = (PullToRefreshRecyclerView) historyLayout.findViewById(R.id.qt_room_history_packet_list);

            pullRefreshList.setMode(3);

            recyclerView = pullRefreshList.getRefreshableView();
            recyclerView.setLayoutManager(new LinearLayoutManager(this.context));

            // A new adapter is made on every call, so the list starts blank until the next load
            // result calls setPackets.
            adapter = new QTPacketRecyclerAdapter(context);

            recyclerView.setAdapter(adapter);

            bindListeners();

            slideHistory(true);

            // A refresh request resets pageIndex to 1 before asking.
            requestHistory(true);

            // Shows the list and hides the no-data text up front; the empty state comes back only
            // if a load leaves historyList empty.
            updateEmptyState(false);
        }

    }

    public void hideHistory() {
        slideHistory(false);
    }

    private void requestHistory(boolean isRefresh) {

        if (NetworkStateUtil.isAvailable()) {

            if(RoomManager.getUserInfoMgr().isLogin()){

                LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
                if(info != null){
                    String sId = info.getSid();
                    String uId = info.getId();
                    if(!TextUtils.isEmpty(sId) && !TextUtils.isEmpty(uId)){
                        // 请求刷新
                        if(isRefresh){
                            // For example, after pages 1 and 2 a load-more sends page 3, while a
                            // refresh sends page 1 again.
                            pageIndex =  1;
                        }else{
                            pageIndex += 1;
                        }
                        RoomManager.getPacketMgr().getPacketHistoryList(sId, uId, isRefresh, String.valueOf(pageIndex), String.valueOf(PAGE_SIZE));
                        return;
                    }
                }

            }
            // Reached when the user is not logged in or the session or user id is missing. No
            // request is sent and no callback will follow, so the refresh indicator is stopped
            // here.
            stopRefresh();
        } else {
            // 停止下拉刷新
            stopRefresh();
            // 无网络，请检查网络链接
            ToastUtils.show("无网络,请检查网络链接");
        }
    }

    public boolean isShowing() {
        // isShown also requires every ancestor to be visible, so this is false while the host view
        // is hidden.
        return historyRoot != null && historyRoot.isShown();
    }


    private void slideHistory(final boolean show) {
        if (historyLayout != null) {

            if (historyRoot != null) {
                if (show) {
                    historyRoot.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.VISIBLE);
                    // Slides from one own height below (y 1.0) up to its resting place (y 0) over
                    // 300 ms.
                    slideAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                            0.0f);
                } else {
                    // Reverse of the show slide: from its place down by one own height.
                    slideAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            1.0f);
                }
                slideAnimation.setDuration(300);
                slideAnimation.setFillEnabled(true);
                // Fill-after keeps the end position applied after the animation finishes.
                slideAnimation.setFillAfter(true);
                slideAnimation
                        .setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // On hide, the panel stays visible until the slide-out ends so it
                                // can be seen moving away, and only then becomes GONE.
                                if (show) {
                                    historyRoot.setVisibility(View.VISIBLE);
                                    historyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    historyRoot.setVisibility(View.GONE);
                                    historyLayout.setVisibility(View.GONE);
                                }
                            }
                        });

                historyLayout.startAnimation(slideAnimation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.packet_history_back) {
            hideHistory();
        }
    }

    private void bindListeners() {
        tabLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        topButton.setOnClickListener(this);

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(int mode) {
                // Mode 2 loads the next page and mode 1 reloads from page 1; other modes send no
                // request.
                if (mode == 2) {
                    requestHistory(false);
                } else if (mode == 1) {
                    requestHistory(true);
                }
            }
        });
    }

    private void updateEmptyState(boolean empty) {
        if (pullRefreshList != null && noDataView != null) {
            // Ends any refresh indicator before swapping which view is visible.
            stopRefresh();
            if (empty) {
                noDataView.setVisibility(View.VISIBLE);
                pullRefreshList.setVisibility(View.GONE);
            } else {
                pullRefreshList.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshAdapter() {
        // An empty result leaves the adapter unchanged and shows the no-data text. A non-empty one
        // updates the adapter but leaves visibility as it was set before.
        if (historyList != null && historyList.size() > 0) {
            if (adapter != null) {
                adapter.setPackets(historyList);
                adapter.notifyDataSetChanged();
            }
        } else {
            updateEmptyState(true);
        }

    }

    // 红包历史记录回调
    private QTPacketAdapter packetObserver = new QTPacketAdapter() {
        @Override
        public void onPacketHistoryLoaded(boolean success, boolean isRefresh, ArrayList<QTPacket> historyList, String msg) {

            AppLogger.info(TAG, "IQTPacketMgrObserver_getPacketHistoryList --> " + "isSuccess: " + success + " ,isRefresh: " + isRefresh + " ,historyList: " + historyList + " ,errorMsg: " + msg);

            // 关闭刷新状态
            stopRefresh();

            if (success) {
                if (QTPacketHistoryController.this.historyList != null) {

                    // 刷新
                    if (isRefresh) {
                        // A refresh replaces the data, while a load-more appends to it.
                        QTPacketHistoryController.this.historyList.clear();
                    }

                    if (historyList != null && historyList.size() > 0) {
                        QTPacketHistoryController.this.historyList.addAll(historyList);
                    }
                }
                refreshAdapter();
            } else {
                // Undoes the advance made for the failed page. For example, a failed request for
                // page 3 returns pageIndex to 2, so the next load-more asks for page 3 again.
                if (!isRefresh && pageIndex > 1) {
                    pageIndex -= 1;
                }
                // 提示失败,
                ToastUtils.show(msg);
            }

        }
    };

    /**
     * 下拉刷新状态停止
     */
    public void stopRefresh() {
        // Does nothing before showHistory has created the list.
        if (pullRefreshList != null)
            pullRefreshList.onRefreshComplete();
    }

}
