package cn.zenrevik.show.mod.sidemenu;

import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;

/**
 * Observer for OBSERVER_SIDEMENU: a page of online singers for the in-room side menu has loaded.
 */
public interface SideMenuListener extends EventObserver {
    /**
     * isFirstLoad is true for the first page or a refresh, which replaces the shown list; later
     * pages are appended.
     */
    void onSideMenuListLoaded(boolean isSuccess, boolean isFirstLoad, ArrayList<Singer> list);
}
