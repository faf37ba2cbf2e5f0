/*
 * Shows the user's cars in a pull-to-refresh list with a no-data view. A load is requested through
 * the QT user info manager each time the fragment is shown, on a pull of type 1, and after a
 * successful car-use result. Results come back asynchronously to an observer that is attached in
 * onCreate and detached in onDestroy. A successful, non-empty reply rebuilds the adapter. The
 * adapter's item count then decides whether the list or the no-data view is visible. The title
 * bar's back button closes the top fragment, and its right icon opens the mall.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.user.QTMyCarInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.listview.item.CarListItem;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.util.List;

/**
 * 座驾列表
 */

public class KWQTMyCarListFragment extends BaseFragment {

    /**
     * Holds one CarListItem per car. It is cleared and refilled as a whole on each successful,
     * non-empty load.
     */
    private MultiTypeRankAdapter carAdapter;
    private PullToRefreshListView carListView;

    private View noDataView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer can fire before the views are bound, which is why its callbacks null-check
        // the list, the adapter and the no-data view.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Reloads on every show, not just once, so each appearance reflects the manager's current
        // car list.
        requestCars();
    }


    /**
     * 观察者接口的一系列回调方法：
     */
    private RoomSocialAdapter userInfoObserver = new RoomSocialAdapter() {


        // Ends the refresh animation first, so the spinner stops whatever the outcome is.
        @Override
        public void onCarsLoaded(boolean isSuccess, List<QTMyCarInfo> carList, String errorStr) {
            if (carListView != null) {
                carListView.onRefreshComplete();
            }
            if (isSuccess) {
                // A success with a null or empty list leaves the existing rows in place. For
                // example, three rows stay visible and the no-data view stays hidden.
                if (carAdapter != null && carList != null && carList.size() > 0) {
                    /* 加入车辆集合 */
                    if (carAdapter != null && carAdapter.getCount() > 0) {
                        carAdapter.clearItems();
                    }
                    for (int i = 0; i < carList.size(); i++) {
                        addCarItem(carList.get(i));
                    }
                    carAdapter.notifyDataSetChanged();
                }
            } else {
                // Prefers the error text from the manager and falls back to a fixed message when
                // it is empty.
                if (StringUtils.isNotEmpty(errorStr)) {
                    ToastUtils.show(errorStr);
                } else {
                    ToastUtils.show("请求失败！");
                }
            }
            // Visibility is decided from the adapter count, not from the reply, so on failure the
            // rows from the last good load remain visible.
            boolean isShowNodata = carAdapter == null || carAdapter.getCount() <= 0;
            if (carListView != null) {
                carListView.setVisibility(isShowNodata ? View.GONE : View.VISIBLE);
            }
            if (noDataView != null) {
                noDataView.setVisibility(isShowNodata ? View.VISIBLE : View.GONE);
            }
        }

        // Reloads only after a successful use, so the list reflects the newly chosen car.
        @Override
        public void onCarUsed(boolean isSuccess, String errStr) {
            if (isSuccess) {
                requestCars();
            }
        }

    };

    @Override
    protected void initViews(Bundle args) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object context, List items) {
        View view = inflater.inflate(R.layout.kwqt_my_car_list_fragment, null);
        bindViews(view);
        contentView = view;
        return view;
    }


    /**
     * 前往获取数据
     */
    private void requestCars() {
        // Only sends the request. The result reaches this fragment solely through onCarsLoaded.
        RoomManager.getQTUserInfoMgr().loadCarList();
    }


    /**
     * 初始化标题栏、listView及其Adapter
     */
    private void bindViews(View view) {
        initTitleBar(view);
        carListView = view.findViewById(R.id.lv_car_list);
        noDataView = view.findViewById(R.id.qt_my_car_list_nodata);
        carAdapter = new MultiTypeRankAdapter();
        carListView.setAdapter(carAdapter);
        carListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int type) {
                // Only refresh type 1 triggers a reload. Any other value is ignored.
                if (type == 1) {
                    requestCars();
                }
            }
        });
    }

    private void initTitleBar(View view) {
        KwTitleBar kwTitle = view.findViewById(R.id.car_lsit_header);
        // Reads the color through MainActivity.getCurrentActivity, so a current activity must
        // exist when the view is built.
        kwTitle.setBackgroundColor(MainActivity.getCurrentActivity().getResources().getColor(R.color.white));
        kwTitle.setTitle("座驾").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // Closes whatever fragment is on top, without checking that it is this one.
                FragmentControl.getInstance().closeTopFragment();
            }
        }).setRightIcon(R.drawable.kwqt_hall_my_mall_icon_list).setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                JumpUtils.openMall();
            }
        });
    }

    /**
     * 某几个自定义Item方法集合：
     */
    /*--------START  车辆列表 --------*/
    private void addCarItem(QTMyCarInfo myCarInfo) {
        // Notifies on every add, and onCarsLoaded notifies once more after its loop.
        CarListItem item = new CarListItem(getContext(), myCarInfo);
        carAdapter.addItem(item);
        carAdapter.notifyDataSetChanged();
    }
    /*--------END 车辆列表 --------*/
}
