/*
 * Audience-side room operations on top of RoomEventListener: entering or switching to a singer's
 * room, stepping through a swipe list of singers, refreshing that list and dropping a pending
 * entry.
 */
package cn.zenrevik.show.mod.qtlive;

import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.liveroom.RoomCallback;
import cn.zenrevik.show.mod.liveroom.RoomEventListener;

public interface LiveRoomApi extends RoomEventListener {
    Singer getNextSinger();

    void switchSinger(String singerId, RoomCallback.RoomExtras extras);

    Singer getPrevSinger();

    void refreshSingers();

    void enterRoomAsListener(String userId, String sid, int key, String singerId);

    void switchStream(String userId, String sid, int key);

    void cutoffEnterRoomRequest2();
}
