package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.pklive.QTMyPKFriendInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKRecordUserInfo;
import cn.zenrevik.show.callback.PkListener;

import java.util.List;

/**
 * Every callback here has an empty body, so a subclass overrides only the events it cares about.
 * Any event it leaves alone is received and dropped.
 */
public class PkEventAdapter implements PkListener {
    @Override
    public void onPkReset() {
    }

    @Override
    public void onPkRecordSelected(QTPKRecordUserInfo info) {
    }

    @Override
    public void onPkStatusChanged(boolean flag) {
    }

    @Override
    public void onPkInvited(boolean flag, int value, String text, boolean otherFlag) {
    }

    @Override
    public void onPkRecordLoaded(boolean flag, QTPKRecordUserInfo info) {
    }

    @Override
    public void onPkResultReported(boolean flag, String text, int value, String otherText) {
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
