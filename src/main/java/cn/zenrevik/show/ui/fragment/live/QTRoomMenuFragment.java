/*
 * Side-menu list of singers online in the current room, paged PAGE_SIZE at a time with
 * pull-to-refresh. Each request goes through the side-menu manager with the room owner's id.
 * Results come back to sideMenuObserver, which is registered from onCreate to onDestroy. pageIndex
 * is shared between the refresh listener, reloadList and the observer: it is advanced before a
 * pull-up request and rolled back when that request fails or cannot be sent. Each list item gets
 * dismissListener, which closes the drawer through the parent QTLivePlayFragment.
 */
package cn.zenrevik.show.ui.fragment.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.mod.sidemenu.SideMenuListener;
import cn.zenrevik.show.ui.adapter.listview.item.RecommendSingerItem;
import cn.zenrevik.show.ui.adapter.listview.multitype.MultiTypeRankAdapter;
import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.show.ui.view.slidedecidable.SliderDecidableLayout;

import java.util.ArrayList;

public class QTRoomMenuFragment extends EmptyViewBaseFragment implements QTLivePlayFragment.SlideDeciderProvider {
    private PullToRefreshListView listView;
    private MultiTypeRankAdapter menuAdapter;
    private TextView emptyText;
    /**
     * Sent as the page size with every request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Pull-up increments it before requesting. Pull-down resets it to 1. A failed next-page
     * request rolls it back.
     */
    private int pageIndex = 1;//页码 从1开始

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Paired with detach in onDestroy, so results can arrive for as long as the fragment
        // exists.
        ObserverManager.attach(ObserverType.OBSERVER_SIDEMENU, this.sideMenuObserver);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        ObserverManager.detach(ObserverType.OBSERVER_SIDEMENU, this.sideMenuObserver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.kwqt_room_menu_fragment, null);
        listView = (PullToRefreshListView) root.findViewById(R.id.list_recomment);
        emptyText = (TextView) root.findViewById(R.id.tv_none);
        listView.setMode(3);
        menuAdapter = new MultiTypeRankAdapter();
        listView.setAdapter(menuAdapter);
        initRefreshListener();
        // A recreated view starts again from page 1.
        pageIndex = 1;
        // The first load passes true as isFirstLoad, so its result clears the adapter before items
        // are added.
        loadFirstPage();
        return root;
    }

    public void loadFirstPage() {

        RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
        // With no current room or owner info no request is made, and the empty text is not updated.
        if (room != null && room.getOwnerInfo() != null) {

            // The owner id is sent as a string, and the result arrives in sideMenuObserver.
            long singerId = room.getOwnerInfo().getId();
            //拉取在线人员
            RoomManager.getSideMenuMgr().loadOnlineSingers(String.valueOf(singerId), pageIndex, PAGE_SIZE, true);
        }
    }

    /**
     * 收起抽屉
     */
    public void closeMenu() {

        Fragment parent = this.getParentFragment();
        if (parent instanceof QTLivePlayFragment) {

            QTLivePlayFragment qtLivePlayFragment = (QTLivePlayFragment) parent;
            // Only works when this fragment is nested inside a QTLivePlayFragment; otherwise
            // nothing happens.
            qtLivePlayFragment.closeMenu(true);
        }
    }

    /**
     * 交给父fragment处理返回
     */
    public boolean handleBackPressed() {

        Fragment parent = this.getParentFragment();
        if (parent instanceof QTLivePlayFragment) {

            QTLivePlayFragment qtLivePlayFragment = (QTLivePlayFragment) parent;
            // Builds an ACTION_UP back key event and returns the parent's answer, or false when
            // there is no such parent.
            return qtLivePlayFragment.handleKeyEvent(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        }
        return false;
    }

    //是否可以推动SliderDecidable
    private SliderDecidableLayout.SliderDecidable sliderDecidable;

    @Override
    public SliderDecidableLayout.SliderDecidable getSliderDecidable() {

        if (sliderDecidable == null) {

            // The wrapper is built from listView on first use and the same wrapper is returned
            // afterwards.
            sliderDecidable = SliderDecidableLayout.SliderDecidableHelper.wrap(listView);
        }
        return sliderDecidable;
    }

    /**
     * 监听观众列表更改
     */
    private SideMenuListener sideMenuObserver = new SideMenuListener() {

        @Override
        public void onSideMenuListLoaded(boolean isSuccess, boolean isFirstLoad, ArrayList<Singer> list) {

            //刷新完成
            listView.onRefreshComplete();
            // Rolls back a failed next-page load. For example, a pull-up from page 2 sets
            // pageIndex to 3, the request fails, and it drops back to 2, so the next pull-up asks
            // for page 3 again.
            if (!isSuccess && !isFirstLoad && pageIndex > 1) {
                pageIndex--;
            }
            //加载成功
            if (isSuccess && list != null) {
                //清除旧数据，重刷
                if (isFirstLoad) {

                    menuAdapter.clearItems();
                }
                RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
                // Notifies the adapter, then returns before updating the empty text.
                if (room == null || room.getOwnerInfo() == null) {
                    menuAdapter.notifyDataSetChanged();
                    return;
                }

                long singerId = room.getOwnerInfo().getId();
                for (int i = 0; i < list.size(); i++) {

                    // Skips the room owner, so a full page can add fewer than PAGE_SIZE items.
                    if (list.size() > 0 && list.get(i).getId().longValue() != singerId) {

                        menuAdapter.addItem(new RecommendSingerItem(getActivity(), list.get(i), dismissListener));
                    }
                }

                menuAdapter.notifyDataSetChanged();
            }

            // Evaluated on failure too, so a failed first load with no earlier items shows the
            // empty text.
            if (menuAdapter.getCount() == 0) {

                emptyText.setVisibility(View.VISIBLE);
            } else {

                emptyText.setVisibility(View.GONE);
            }
        }
    };

    private void initRefreshListener() {

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(int direction) {

                // Direction 2 advances the page and appends, and direction 1 restarts from page 1
                // and replaces the list.
                if (direction == 2) {

                    pageIndex++;
                    //不是第一页
                    reloadList(false);
                } else if (direction == 1) {

                    pageIndex = 1;
                    reloadList(true);
                }
            }
        });
    }

    private void reloadList(boolean isRefresh) {

        RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (room == null || room.getOwnerInfo() == null) {
            // Undoes the increment made by the pull-up listener, because no request is sent for
            // it.
            if (!isRefresh && pageIndex > 1) {
                pageIndex--;
            }
            // No request goes out here, so no observer callback will end the refresh; it is ended
            // directly.
            listView.onRefreshComplete();
            return;
        }
        long singerId = room.getOwnerInfo().getId();
        RoomManager.getSideMenuMgr().loadOnlineSingers(String.valueOf(singerId), pageIndex, PAGE_SIZE, isRefresh);
    }

    /**
     * Passed to each RecommendSingerItem so that an item can close the whole drawer.
     */
    private MenuDismissListener dismissListener = new MenuDismissListener() {

        @Override
        public void onDismiss() {

            //关闭整个menu
            closeMenu();
        }
    };

    /**
     * 关闭菜单的回调
     */
    public interface MenuDismissListener {
        /**
         * Called by a list item when the menu should be closed.
         */
        void onDismiss();
    }
}
