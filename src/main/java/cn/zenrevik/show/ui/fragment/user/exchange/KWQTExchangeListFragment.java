package cn.zenrevik.show.ui.fragment.user.exchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.user.ExchangeListInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.listview.item.ExchangeListItem;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.util.List;

/**
 * Exchange records: the user's diamond-to-coin exchanges, newest page first. Pulling down reloads
 * page 1, pulling up appends the next page.
 */
public class KWQTExchangeListFragment extends BaseFragment {

    private static final String TAG = "KWQTExchangeListFragment";

    private PullToRefreshListView exchangeListView;
    private MultiTypeRankAdapter exchangeAdapter;
    private View noDataView;
    /**
     * The page last asked for; pages start at 1.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {

        @Override
        public void onExchangeListLoaded(boolean isSuccess, List<ExchangeListInfo> list, String errorMessage) {
            AppLogger.info(TAG, "requestExchangeList --> isSuccess: " + isSuccess + " ,page: " + currentPage);
            if (exchangeListView != null) {
                exchangeListView.onRefreshComplete();
            }
            if (isSuccess) {
                // Page 1 replaces what is shown; later pages are appended.
                if (currentPage == 1) {
                    exchangeAdapter.clearItems();
                }
                if (list != null) {
                    for (ExchangeListInfo info : list) {
                        exchangeAdapter.addItem(new ExchangeListItem(getContext(), info));
                    }
                }
                exchangeAdapter.notifyDataSetChanged();
            } else {
                // The failed page is asked for again on the next pull up.
                if (currentPage > 1) {
                    currentPage--;
                }
                ToastUtils.show(StringUtils.isNotEmpty(errorMessage) ? errorMessage : "请求失败！");
            }
            boolean empty = exchangeAdapter.getCount() <= 0;
            exchangeListView.setVisibility(empty ? View.GONE : View.VISIBLE);
            noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Object container,
                                     @Nullable List listData) {
        View view = inflater.inflate(R.layout.kwqt_my_exchange_list_fragment, null);
        bindViews(view);
        contentView = view;
        loadPage(1);
        return contentView;
    }

    private void bindViews(View rootView) {
        KwTitleBar headerBar = (KwTitleBar) rootView.findViewById(R.id.exchange_list_header);
        headerBar.setBackgroundColor(MainActivity.getCurrentActivity().getResources().getColor(R.color.white));
        headerBar.setTitle("兑换记录").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
        noDataView = rootView.findViewById(R.id.qt_my_exchange_list_nodata);
        exchangeListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_exchange_list);
        exchangeListView.setMode(PullToRefreshBase.MODE_BOTH);
        exchangeAdapter = new MultiTypeRankAdapter();
        exchangeListView.setAdapter(exchangeAdapter);
        exchangeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int mode) {
                if (mode == PullToRefreshBase.MODE_PULL_FROM_END) {
                    loadPage(currentPage + 1);
                } else {
                    loadPage(1);
                }
            }
        });
    }

    /**
     * Asks for one page; the answer arrives in onExchangeListLoaded.
     */
    private void loadPage(int page) {
        if (!NetworkStateUtil.isAvailable()) {
            exchangeListView.onRefreshComplete();
            ToastUtils.show("网络不可用,请检查网络链接!");
            return;
        }
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            exchangeListView.onRefreshComplete();
            ToastUtils.show("用户未登录!");
            return;
        }
        currentPage = page;
        RoomManager.getUserInfoMgr().requestExchangeList(page);
    }
}
