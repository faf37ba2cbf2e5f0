/*
 * Lists the signed-in anchor's live records for a month or a month range chosen in a bottom
 * pop-up. Requests go through UserInfoMgr.requestSingerRecords with queryMonth, and results arrive
 * on the USERINFO observer, which fills a pull-to-refresh list or shows the empty view. Pull-down
 * refresh and month selection both reset pageIndex to 0 and request again, so the new results
 * replace the list instead of being appended. queryMonth defaults to the month of the server's
 * current time on the first request.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.SingerRecordListInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.applysinger.bank.MonthSelectPopWindow;
import cn.zenrevik.show.ui.view.common.KwTitleBar;
import cn.zenrevik.show.ui.view.datepicker.DateFormatUtil;
import cn.zenrevik.ui.adapter.items.AnchorTimeAdapter;

import java.util.List;

public class AnchorPlayTimeListFragment extends BaseFragment implements OnClickListener {

    private View rootView = null;
    private PullToRefreshListView listView;
    private MultiTypeRankAdapter adapter;
    private View noDataView;
    /**
     * 0 marks a first-page load: results clear the list first, and an empty result shows the
     * no-data view instead of a toast.
     */
    private int pageIndex = 0;
    private TextView monthText;
    /**
     * Null until the first request fills it from server time, or until the picker sets it to a
     * "start-end" range.
     */
    private String queryMonth = null;
    /**
     * The last range chosen in the picker, kept so reopening the picker starts from it; both stay
     * empty until a selection is made.
     */
    private String endDate ="" , startDate = "";

    public static AnchorPlayTimeListFragment getInstance() {
        return new AnchorPlayTimeListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, this.recordObserver);
        this.lazyLoad = true;
        super.onCreate(bundle);
    }

    @Override
    protected void initViews(Bundle nullable) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object element, List list) {
        rootView = inflater.inflate(R.layout.kwqt_anchor_paly_number_list_fragment, null, false);
        findViews();
        requestRecords();
        contentView = rootView;
        return rootView;
    }

    private void findViews() {
        setupTitleBar();
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_paly_number_list);
        noDataView = rootView.findViewById(R.id.ll_paly_number_list_nodata);
        monthText = (TextView) rootView.findViewById(R.id.tv_paly_number_month);
        adapter = new MultiTypeRankAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(int state) {
                // Only refresh state 1 reloads, restarting from the first page; other states are
                // ignored.
                if (state == 1) {
                    pageIndex = 0;
                    requestRecords();
                }
            }
        });

        monthText.setOnClickListener(this);
    }

    private void requestRecords() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
            return;
        }
        if (RoomManager.getUserInfoMgr().isLogin()) {

            // Server time is multiplied by 1000 before formatting, so it is treated as seconds and
            // converted to milliseconds. If it is not positive, queryMonth stays unset and is
            // passed as is.
            if (TextUtils.isEmpty(queryMonth)) {
                LoginInfo infor = RoomManager.getUserInfoMgr().getLoginInfo();
                if (infor.getServerCurrentSystemtime() > 0) {
                    queryMonth = DateFormatUtil.formatMonth(infor.getServerCurrentSystemtime() * 1000);
                }
            }
            RoomManager.getUserInfoMgr().requestSingerRecords(queryMonth);
        }
    }

    UserAssetAdapter recordObserver = new UserAssetAdapter() {

        @Override
        public void onSingerRecordsLoaded(boolean isok, List<SingerRecordListInfo> infors, String msg) {
            // The callback can arrive before the views exist, so it bails out without touching
            // anything.
            if (listView == null || noDataView == null)
                return;
            // The refresh indicator is stopped on every result, success or not, before the list or
            // empty view is chosen.
            listView.onRefreshComplete();
            if (isok && infors != null && infors.size() > 0) {
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // On a first-page load any old rows are cleared, so a new month or refresh
                // replaces the list; each record then becomes an AnchorTimeAdapter row.
                if (pageIndex == 0 && adapter != null && adapter.getCount() > 0) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                }
                for (SingerRecordListInfo info : infors) {
                    adapter.addItem(new AnchorTimeAdapter(getContext(), info));
                }
                adapter.notifyDataSetChanged();

            } else {
                // A failed or empty result shows the no-data view only for the first page; later
                // pages keep the list and show a "no more records" toast.
                if (pageIndex == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    ToastUtils.show("没有更多记录了！");
                }
            }
        }
    };

    //头部返回按钮
    private void setupTitleBar() {
        KwTitleBar titleBar = rootView.findViewById(R.id.paly_number_lsit_header);
        titleBar.setTitle("").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }

    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, this.recordObserver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == monthText ) {
            showMonthPicker();
        }
    }

    private void showMonthPicker() {
        MonthSelectPopWindow monthPopWindow;
        // Without a previously chosen range, the picker is seeded from server time in milliseconds
        // with empty bounds. Otherwise it gets 0 and the stored range, so it reopens on the last
        // selection.
        if ("".equals(endDate)||TextUtils.isEmpty(endDate) || TextUtils.isEmpty(startDate)) {
            LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
            if (info == null) {
                return;
            }
            monthPopWindow = new MonthSelectPopWindow(getContext(), info.getServerCurrentSystemtime() * 1000, "", "");
        } else {
            monthPopWindow = new MonthSelectPopWindow(getContext(), 0, startDate, endDate);
        }
        monthPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        monthPopWindow.setListener(new MonthSelectPopWindow.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(View view, String startMonth, String endMonth) {
                // Both ends must be non-empty. The range is stored for the next opening, joined
                // with a hyphen into queryMonth, shown in monthText, and reloaded from page 0.
                if (!TextUtils.isEmpty(startMonth) && !TextUtils.isEmpty(endMonth)) {
                    startDate = startMonth;
                    queryMonth = startMonth + "-" + endMonth;
                    endDate = endMonth;
                    pageIndex = 0;
                    if (monthText != null) {
                        monthText.setText(queryMonth);
                    }
                    requestRecords();
                }
            }
        });
    }
}
