/*
 * Shows a paged list of bills for one bill type and one month, with pull-to-refresh and load-more.
 * loadBills sends the request through the QT user-info manager. The result arrives later in
 * billObserver, which drops results for other bill types, merges pages into bills, advances page
 * and rebuilds the adapter. The rebuilt adapter holds a month title at position 0, then one row
 * per bill, or a single null row when the list is empty. Tapping the title opens a month picker; a
 * choice switches monthType to 2, stores "year-month" and reloads from the first page.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.user.QTMyBillBean;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.adapter.listview.item.BillListItem;
import cn.zenrevik.show.ui.adapter.listview.item.BillTitleItem;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.applysinger.bank.MonthSelectPopWindow;

import java.util.ArrayList;
import java.util.List;

public class KWQTBillInnerFragment extends BaseFragment {

    private static final String TAG = "KWQTBillInnerFragment";
    /**
     * Number of bills requested per page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Must be set before createContentView, because the first load and the observer's filter both
     * use it.
     */
    private int billType = 1;
    /**
     * 1 means the current month, sent with a placeholder date; 2 means a month chosen in the
     * picker.
     */
    private int monthType = 1;
    /**
     * Last page that loaded successfully; only billObserver changes it.
     */
    private int page = 1;
    /**
     * "year-month" text built by the picker callback, sent only when monthType is 2.
     */
    private String monthTime;
    /**
     * Title label; "本月" or an empty selectedYear means no month has been picked yet, which decides
     * how showMonthPicker seeds the picker.
     */
    private String currentMonthLabel = "本月";
    private String selectedYear = "";
    private PullToRefreshListView pullListView;
    private MultiTypeRankAdapter billAdapter;
    /**
     * Holds every page loaded so far; it is cleared only when a refresh succeeds.
     */
    private ArrayList<QTMyBillBean> bills = new ArrayList<QTMyBillBean>();
    private View rootView;

    public void setBillType(int type) {
        billType = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, billObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, billObserver);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Object container,
                                     @Nullable List listData) {
        AppLogger.info(TAG, "onCreateContentView --> ");
        View view = inflater.inflate(R.layout.kwqt_my_bill_inner_fragment, null);
        rootView = view;
        initListView(view);
        initRefreshListener();
        // The first load counts as a refresh, so it asks for page 1 and clears bills when the
        // result arrives.
        loadBills(true);
        return rootView;
    }


    private void loadBills(boolean isRefresh) {
        AppLogger.info(TAG, "initData --> currentBillType: "
                + billType + " ,monthType: " + monthType
                + " ,monthTime: " + monthTime + " ,page: " + page
                + " ,isRefresh: " + isRefresh);
        // Each failure branch stops the refresh indicator and shows a toast, so a pull never
        // leaves the spinner running.
        if (NetworkStateUtil.isAvailable()) {
            if (RoomManager.getUserInfoMgr().isLogin()) {
                // A refresh requests page 1 and load-more the next page; page itself only moves
                // once that page has loaded.
                int requestPage = isRefresh ? 1 : page + 1;
                LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (loginInfo != null) {
                    String mSid = loginInfo.getSid();
                    String mUid = loginInfo.getId();
                    if (!TextUtils.isEmpty(mSid) && !TextUtils.isEmpty(mUid)) {
                        // the current month is requested with a placeholder date
                        if (monthType == 1) {
                            monthTime = "0000-00";
                        }
                        // Example: with page at 3, load-more asks for page 4. If that fails, page
                        // stays 3, so the next pull asks for 4 again.
                        RoomManager.getQTUserInfoMgr().getBillList(billType, mSid, mUid, monthType, monthTime, requestPage, PAGE_SIZE, isRefresh);
                    } else {
                        pullListView.onRefreshComplete();
                        ToastUtils.show("用户未登录!");
                    }
                } else {
                    pullListView.onRefreshComplete();
                    ToastUtils.show("用户未登录!");
                }
            } else {
                pullListView.onRefreshComplete();
                ToastUtils.show("用户未登录!");
            }
        } else {
            pullListView.onRefreshComplete();
            ToastUtils.show("网络不可用,请检查网络链接!");
        }
    }

    private RoomSocialAdapter billObserver = new RoomSocialAdapter() {
        @Override
        public void onBillsLoaded(boolean isSuccess, boolean isRefresh, int resultBillType, ArrayList<QTMyBillBean> billList) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_getBillList --> "
                    + "isSuccess：" + isSuccess + " ,isRefresh:" + isRefresh + " ,currentBillType:"
                    + billType + " ,billType:" + resultBillType + " ,billList:" + billList);
            // Stops the indicator for any result, including failures and results for another bill
            // type.
            pullListView.onRefreshComplete();
            // The observer type is shared, so results requested with a different billType are
            // ignored here.
            if (billType == resultBillType) {
                if (isSuccess && billList != null) {
                    if (isRefresh) {
                        bills.clear();
                    }
                    bills.addAll(billList);
                    // Example: after a refresh page is 1, and two load-mores take it to 3, with
                    // bills then holding up to 60 entries. A failed or null result changes neither
                    // bills nor page.
                    if (isRefresh) page = 1; else page ++;
                    refreshBillList();
                }
            }
        }
    };


    private void initListView(View contentView) {
        pullListView = contentView.findViewById(R.id.qt_my_bill_inner_listview);
        pullListView.setMode(3);
        billAdapter = new MultiTypeRankAdapter();
        pullListView.setAdapter(billAdapter);
    }

    /*
     * 设置PullListView的监听器
     */
    private void initRefreshListener() {
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int mode) {
                // Mode 2 loads the next page and mode 1 reloads from the first page; any other
                // mode does nothing.
                if (mode == 2) {
                    loadBills(false);
                } else if (mode == 1) {
                    loadBills(true);
                }
            }
        });
    }

    private BillTitleItem.MonthClickListener monthClickListener = new BillTitleItem.MonthClickListener() {

        @Override
        public void onTitleClick() {

            AppLogger.info(TAG, "monthClick --> "
                    + "isSuccess：");
            showMonthPicker();
        }
    };

    private void showMonthPicker() {
        MonthSelectPopWindow monthSelectPopWindow = null;
        // Seeds the picker from a timestamp until a month has been chosen; after that it reopens
        // on the stored year and label.
        if ("本月".equals(currentMonthLabel) || TextUtils.isEmpty(currentMonthLabel)
                || TextUtils.isEmpty(selectedYear)) {
            // start from the newest bill's month, or from now
            long time = System.currentTimeMillis();
            if (bills != null) {
                if (bills.size() > 0) {
                    QTMyBillBean billItem = bills.get(0);
                    if (billItem != null) {
                        // Uses the first loaded bill; getTm() is scaled by 1000 to milliseconds,
                        // and a zero value falls back to the current time.
                        time = billItem.getTm() * 1000L;
                        time = time == 0 ? System.currentTimeMillis() : time;
                    }
                }
            }
            monthSelectPopWindow = new MonthSelectPopWindow(getContext(), time, "", "");
        } else {
            monthSelectPopWindow = new MonthSelectPopWindow(getContext(), 0, selectedYear, currentMonthLabel);
        }
        monthSelectPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        monthSelectPopWindow.setListener(new MonthSelectPopWindow.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(View anchor, String year, String month) {
                // An empty year or month is ignored, leaving the current filter and list
                // untouched.
                if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)) {
                    selectedYear = year;
                    monthTime = year + "-" + month;
                    currentMonthLabel = month;
                    // With monthType at 2, loadBills keeps this monthTime instead of overwriting
                    // it with the placeholder.
                    monthType = 2;
                    // The title updates at once, before the new bills arrive.
                    refreshMonthTitle();
                    loadBills(true);
                }
            }
        });
    }

    private void addMonthTitle() {

        BillTitleItem month_item = new BillTitleItem(getContext());
        month_item.setMonth(currentMonthLabel);
        month_item.setYear(selectedYear);
        month_item.setListener(monthClickListener);
        // The title always goes in at position 0, which is what refreshMonthTitle relies on when
        // it removes that position.
        billAdapter.addItemAt(0, month_item);
        billAdapter.notifyDataSetChanged();
    }


    private void addBillItem(QTMyBillBean billItem) {
        BillListItem item = new BillListItem(getContext());
        // A null bean is bound when the list is empty, giving a single placeholder row.
        item.bind(billItem, billType);

        billAdapter.addItem(item);
        billAdapter.notifyDataSetChanged();
    }


    private void refreshMonthTitle() {
        if (billAdapter != null) {
            // Removes whatever sits at position 0, which is expected to be the title; on an empty
            // adapter it just adds the title.
            if (billAdapter.getItems() != null && billAdapter.getItems().size() > 0) {
                billAdapter.removeItemAt(0);
                billAdapter.notifyDataSetChanged();
            }
            addMonthTitle();
        }
    }


    private void refreshBillList() {
        if (billAdapter != null) {
            // Rebuilds the rows from bills each time rather than appending, so the title and the
            // rows stay in order.
            billAdapter.clearItems();
            addMonthTitle();
            if (bills.size() > 0) {
                for (int i = 0; i < bills.size(); i++) {
                    addBillItem(bills.get(i));
                }
            } else {
                AppLogger.info(TAG, "refreshUI --> " + "没有任何数据");
                addBillItem(null);
            }
        }
    }


}
