package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.pklive.QTMyPKFriendInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKRecordUserInfo;
import cn.zenrevik.show.event.EventObserver;

import java.util.List;

public interface PkListener extends EventObserver {
    void onPkReset();

    void onPkRecordSelected(QTPKRecordUserInfo record);

    void onPkStatusChanged(boolean active);

    void onPkInvited(boolean success, int index, String message, boolean removed);

    void onPkRecordLoaded(boolean success, QTPKRecordUserInfo record);

    /**
     * message and extra are both Strings, so swapping them still compiles.
     */
    void onPkResultReported(boolean success, String message, int index, String extra);

    /**
     * Friends arrive as a List, not as an ArrayList like the other list callbacks.
     */
    void onPkFriendsLoaded(boolean success, List<QTMyPKFriendInfo> friends, String cursor);

    void onPkEnded();

    void onPkRecordRemoved(QTPKRecordUserInfo record);
}
