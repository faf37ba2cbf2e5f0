/*
 * Contract for a room's lifecycle: entering, resuming and clearing the room, and reading its
 * cached RoomInfo.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.core.module.AccompanyDownloader;

public interface RoomController extends AccompanyDownloader {
	public void enterRoom();
	public void clear();
	public void resumeRoom();
	public RoomInfo getRoomInfo();
}
