/*
 * Callbacks that deliver three user lists (follows, fans and visitors) as UserPageInfo entries,
 * all with the same success-and-list signature.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;

public interface FollowListListener extends EventObserver {
    void onFollowsLoaded(boolean success, ArrayList<UserPageInfo> list);

    void onFansLoaded(boolean success, ArrayList<UserPageInfo> list);

    void onVisitorsLoaded(boolean success, ArrayList<UserPageInfo> list);
}
