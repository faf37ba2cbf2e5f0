/*
 * A stateless no-op UserActionListener. Clear, selection, action, state-change, block and report
 * callbacks ignore their arguments, so a subclass overrides only those it reacts to.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.callback.UserActionListener;

public class UserInfoAdapter implements UserActionListener {
    @Override
    public void onUserCleared() {
    }

    @Override
    public void onUserSelected(UserInfo info) {
    }

    @Override
    public void onUserActionPerformed(UserInfo info, int value) {
    }

    @Override
    public void onUserStateChanged(boolean flag) {
    }

    @Override
    public void onUserBlocked(UserInfo info) {
    }

    @Override
    public void onUserReported(UserInfo info) {
    }
}
