/*
 * Callbacks for PK matches: settings and their results, invitations and friend lists. Others cover
 * selecting, loading and removing a PK record, plus bare reset and end notices.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.pklive.QTMyPKFriendInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKRecordUserInfo;
import cn.zenrevik.show.event.EventObserver;

import java.util.List;

public interface PkListener extends EventObserver {
    void onPkReset();

    void onPkRecordSelected(QTPKRecordUserInfo record);

    void onPkSettingLoaded(boolean success);

    void onPkInvited(boolean success, int op, String id, boolean isAuto);

    void onPkRecordLoaded(boolean success, QTPKRecordUserInfo record);

    /**
     * key and message are both Strings, so swapping them still compiles.
     */
    void onPkSettingResult(boolean success, String key, int value, String message);

    /**
     * Friends arrive with a message, in the same success, list, message order that
     * ChatRoomListener.onUserListLoaded uses.
     */
    void onPkFriendsLoaded(boolean success, List<QTMyPKFriendInfo> friends, String message);

    void onPkEnded();

    void onPkRecordRemoved(QTPKRecordUserInfo record);
}
