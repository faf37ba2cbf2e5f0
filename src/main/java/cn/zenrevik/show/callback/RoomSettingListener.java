/*
 * Callbacks for room settings: reset, the followed-anchor list, and save results that carry a
 * code, the saved RoomSetInfo, or a failure message.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.setting.QTFollowAnchor;
import cn.zenrevik.show.base.bean.setting.RoomSetInfo;
import cn.zenrevik.show.event.EventObserver;

import java.util.List;

public interface RoomSettingListener extends EventObserver {
    void onRoomSettingsReset();

    void onFollowAnchorsLoaded(List<QTFollowAnchor> list);

    void onSettingResult(boolean success, int code, String message);

    void onRoomSettingSaved(boolean success, RoomSetInfo info, String message);

    void onRoomSettingFailed(boolean success, String message);
}
