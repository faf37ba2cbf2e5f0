/*
 * Shows the logged-in user's gift records as a paged pull-to-refresh list, with session totals in
 * a bottom bar. Requests go through RoomManager's QT user info manager using the login sid and id.
 * Results arrive later through the observer attached in onCreate and detached in onDestroy: it
 * merges each page into giftList, and updateViews rebuilds the adapter from that list. pageIndex
 * is shared by requestRecords, refresh and the callback. It is reset to 1 on refresh, advanced
 * before a load-more request, and stepped back when a load-more result fails.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTCurrentGiftInfo;
import cn.zenrevik.show.base.bean.QTGiftInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.listview.item.RoomGiftItem;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class KWQTPresentRecordFragment extends BaseFragment {
    private final static String TAG = "KWQTPresentRecordFragment";
    public String roomId = "";
    /**
     * Number of records asked for in each request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * One-based page number of the most recent request. After a refresh and two load-mores it is
     * 3; a failed fourth page takes it from 4 back to 3.
     */
    private int pageIndex = 1;

    private TextView totalCoinText;
    private TextView userCountText;
    private View bottomBar;
    private ImageView bottomImage;
    private MultiTypeRankAdapter adapter;
    private PullToRefreshListView listView;
    private TextView tipView;

    /**
     * Records from every page loaded so far, in arrival order. Only a successful refresh result
     * clears it.
     */
    private ArrayList<QTGiftInfo> giftList = new ArrayList<QTGiftInfo>();
    /**
     * The last successful response; the total coin and user count texts come from it.
     */
    private QTCurrentGiftInfo currentGiftInfo;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached before any view exists. The detach in onDestroy keeps the observer from
        // outliving the fragment.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, observer);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();

    }

    @Override

    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null,null));
    }

    @Override
        protected View createContentView(LayoutInflater inflater, Object anchor4, List data) {
        // Inflated with no parent; initViews hands the result to showContent.
        View contentView = inflater.inflate(R.layout.kwqt_contribution_inner_fragment,null);
        // findViews must run first, because the next two calls and the request error paths use the
        // views it assigns.
        findViews(contentView);
        showBottomBar();
        setRefreshListener();
        // Starts loading page 1 as soon as the view is built.
        requestRecords(true);
        return contentView;
    }

    //显示礼物记录和本场总贡献的布局
    private void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        bottomImage.setVisibility(View.VISIBLE);
    }

    /**
     * Public reload of page 1. When offline or logged out it silently does nothing, unlike
     * requestRecords, which ends the pull animation and shows a toast.
     */
    public void refresh(){
        if (NetworkStateUtil.isAvailable() &&
                RoomManager.getUserInfoMgr().isLogin()){
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if (loginInfo != null){
                pageIndex = 1;
                RoomManager.getQTUserInfoMgr().requestGiftRecords(true,loginInfo.getSid(),loginInfo.getId(),pageIndex,PAGE_SIZE);
            }
        }
    }

    /**
     * The page number changes before the request is sent, so a failed result can undo it. For
     * example, a load-more with pageIndex 2 requests page 3 of 20 records.
     */
    private void requestRecords(boolean isRefresh) {
        if (NetworkStateUtil.isAvailable()) {
            if (RoomManager.getUserInfoMgr().isLogin()) {
                LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (loginInfo != null) {
                    if (isRefresh) {
                        pageIndex = 1;
                    } else {
                        pageIndex++;
                    }
                    RoomManager.getQTUserInfoMgr().requestGiftRecords(isRefresh, loginInfo.getSid(), loginInfo.getId(), pageIndex, PAGE_SIZE);
                }
            } else {
                // No result callback will arrive, so the pull indicator is stopped here.
                listView.onRefreshComplete();
                ToastUtils.show("用户未登录!");
            }
        } else {
            listView.onRefreshComplete();
            ToastUtils.show("网络不可用,请检查网络链接!");
        }
    }

    private void setRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int state) {
                // 2: load the next page, 1: reload from the first page
                if (state == 2) {
                    requestRecords(false);
                } else if (state == 1) {
                    requestRecords(true);
                }
            }
        });
    }

    private void findViews(View contentView) {
        listView = (PullToRefreshListView) contentView.findViewById(R.id.qt_contribution_inner_listview);
        listView.setMode(3);

        adapter = new MultiTypeRankAdapter();
        listView.setAdapter(adapter);
        bottomBar = contentView.findViewById(R.id.qt_contribution_inner_bottom_rel);
        totalCoinText = (TextView) contentView.findViewById(R.id.qt_contribution_inner_bottom_one_text);
        userCountText = (TextView) contentView.findViewById(R.id.qt_contribution_inner_bottom_two_text);
        bottomImage = (ImageView) contentView.findViewById(R.id.qt_contribution_inner_bottom_image);
        tipView = (TextView) contentView.findViewById(R.id.qt_contribution_inner_tip);
    }

    /**
     * Clears and rebuilds every adapter item from giftList rather than appending, so the list
     * always matches giftList exactly. The totals change only when a response has been stored.
     */
    private void updateViews() {
        if (currentGiftInfo != null) {
            totalCoinText.setText(currentGiftInfo.getTotalcoin());
            userCountText.setText(currentGiftInfo.getUsercnt());
        }

        if (giftList != null && giftList.size() > 0) {
            tipView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.clearItems();
                for (int i = 0; i < giftList.size(); i++) {
                    addGiftItem(giftList.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            //若无数据显示一个无记录的样式
            if (adapter != null) {
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
            tipView.setVisibility(View.VISIBLE);
            tipView.setText("您还没有礼物记录哦");
        }
    }

    private void addGiftItem(QTGiftInfo giftInfo) {
        // One RoomGiftItem per record, added in list order.
        RoomGiftItem item = new RoomGiftItem(getContext(), giftInfo);
        adapter.addItem(item);
    }


    /**
     * Receives the results of requestGiftRecords, whether the request came from requestRecords or
     * from refresh.
     */
    private RoomSocialAdapter observer = new RoomSocialAdapter() {
        @Override
        public void onCurrentGiftLoaded(boolean isSuccess, boolean isRefresh,
                                        QTCurrentGiftInfo currentGiftInfo) {
            AppLogger.info(TAG,
                    "IQTUserInfoMgrObserver_getRecordGiftList --> isSuccess:"
                            + isSuccess + " ,currentGiftInfo:"
                            + currentGiftInfo);
            listView.onRefreshComplete();
            // Hidden first; updateViews shows the tip again when the merged list turns out to be
            // empty.
            tipView.setVisibility(View.GONE);
            if (isSuccess && currentGiftInfo != null) {
                KWQTPresentRecordFragment.this.currentGiftInfo = currentGiftInfo;
                if (isRefresh) {
                    //下拉刷新的时候清理缓存数组中的数据
                    giftList.clear();
                }
                // On a load-more the new page goes after the records already held.
                giftList.addAll(currentGiftInfo.getDataList());
                updateViews();
            } else if (!isRefresh && pageIndex > 1) {
                pageIndex--;
            }
        }
    };
}
