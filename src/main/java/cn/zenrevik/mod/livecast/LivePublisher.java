/*
 * Contract for starting a broadcast, directly or after login, on top of room event callbacks.
 */
package cn.zenrevik.mod.livecast;

import cn.zenrevik.show.mod.liveroom.RoomEventListener;

public interface LivePublisher extends RoomEventListener {
    void startPublish(String roomTitle, String roomCoverUrl, boolean isContinueToRoom);

    void loginAndPublish(String roomTitle, String roomCoverUrl);
}
