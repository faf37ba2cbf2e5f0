/*
 * Contract for loading focus, room-task and start data, and for red-dot flags chosen by an int
 * type.
 */
package cn.zenrevik.show.mod.mission;

import cn.zenrevik.show.core.module.AccompanyDownloader;

public interface DataManager extends AccompanyDownloader {
	void loadMyFocus();

	boolean hasRedDot(int type);

	void clearRedDot(int type);

	void loadRoomTask();

	void checkRedDot();

	void loadStartData();
}
