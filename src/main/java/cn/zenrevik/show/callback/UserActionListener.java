/*
 * Callbacks about a user: selection, clearing, blocking, reporting, an active-state flag, and an
 * action whose kind is an int type.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.event.EventObserver;

public interface UserActionListener extends EventObserver {
    void onUserCleared();

    void onUserSelected(UserInfo info);

    void onUserActionPerformed(UserInfo info, int type);

    void onUserStateChanged(boolean active);

    void onUserBlocked(UserInfo info);

    void onUserReported(UserInfo info);
}
