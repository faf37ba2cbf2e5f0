/*
 * A stateless no-op RoomSettingListener. Each callback ignores its arguments, so a subclass
 * overrides only the events it handles and drops the rest.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.setting.QTFollowAnchor;
import cn.zenrevik.show.base.bean.setting.RoomSetInfo;
import cn.zenrevik.show.callback.RoomSettingListener;

import java.util.List;

public class FollowAnchorAdapter implements RoomSettingListener {
    @Override
    public void onRoomSettingsReset() {
    }

    @Override
    public void onFollowAnchorsLoaded(List<QTFollowAnchor> list) {
    }

    @Override
    public void onRoomSettingSaved(boolean flag, RoomSetInfo info, String text) {
    }

    /**
     * This is a separate hook from onRoomSettingSaved, so an override of one never sees calls made
     * to the other.
     */
    @Override
    public void onRoomSettingFailed(boolean flag, String text) {
    }

    @Override
    public void onSettingResult(boolean flag, int value, String text) {
    }
}
