/*
 * Keeps a snapshot of the current room, taken from RoomManager on enter and on resume and dropped
 * on clear. Each of these steps is paired with the matching suspension broadcast through
 * QtSuspendNotifier.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;

public class RoomControllerImpl implements RoomController {
	private RoomInfo roomInfo;
	@Override
	public void enterRoom() {
		roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
		QtSuspendNotifier.notifyRoomEntered();
	}

	@Override
	public void clear() {
		roomInfo = null;
		QtSuspendNotifier.notifyRoomLeft();
	}

	@Override
	public void resumeRoom() {
		roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
		QtSuspendNotifier.notifyRoomResumed();
	}

	@Override
	public void onStart() {

	}

	@Override
	public RoomInfo getRoomInfo() {
		// Null before enterRoom or resumeRoom has run, and again after clear.
		return roomInfo;
	}

	@Override
	public void onStop() {

	}

}
