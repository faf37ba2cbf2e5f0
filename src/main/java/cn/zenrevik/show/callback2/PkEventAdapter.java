/*
 * A stateless no-op PkListener. Each callback ignores its arguments, so a subclass overrides only
 * the ones it needs and drops any record, invite, setting or friend-list event it leaves alone.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.pklive.QTMyPKFriendInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKRecordUserInfo;
import cn.zenrevik.show.callback.PkListener;

import java.util.List;

public class PkEventAdapter implements PkListener {
    @Override
    public void onPkReset() {
    }

    @Override
    public void onPkRecordSelected(QTPKRecordUserInfo info) {
    }

    /**
     * Takes only the success flag. onPkSettingResult is a separate hook that adds a key, an int
     * and a message.
     */
    @Override
    public void onPkSettingLoaded(boolean success) {
    }

    @Override
    public void onPkInvited(boolean flag, int value, String text, boolean otherFlag) {
    }

    @Override
    public void onPkRecordLoaded(boolean flag, QTPKRecordUserInfo info) {
    }

    @Override
    public void onPkSettingResult(boolean success, String key, int value, String message) {
    }

    @Override
    public void onPkFriendsLoaded(boolean flag, List<QTMyPKFriendInfo> list, String text) {
    }

    @Override
    public void onPkEnded() {
    }

    @Override
    public void onPkRecordRemoved(QTPKRecordUserInfo info) {
    }
}
