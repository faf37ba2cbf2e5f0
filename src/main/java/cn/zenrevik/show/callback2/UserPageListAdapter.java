/*
 * A no-op FollowListListener. Follows, fans and visitors each arrive through their own boolean
 * plus ArrayList of UserPageInfo callback, and all three bodies are empty.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.callback.FollowListListener;

import java.util.ArrayList;

public class UserPageListAdapter implements FollowListListener {
    @Override
    public void onFollowsLoaded(boolean flag, ArrayList<UserPageInfo> list) {
    }

    @Override
    public void onFansLoaded(boolean flag, ArrayList<UserPageInfo> list) {
    }

    @Override
    public void onVisitorsLoaded(boolean flag, ArrayList<UserPageInfo> list) {
    }
}
