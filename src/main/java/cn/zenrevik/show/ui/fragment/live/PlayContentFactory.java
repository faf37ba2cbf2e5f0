/*
 * Picks the content fragment for the current room from the owner's live method, through one shared
 * factory that is created on its first use.
 */
package cn.zenrevik.show.ui.fragment.live;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.core.manager.RoomManager;

public class PlayContentFactory {
    private static PlayContentFactory instance;

    public static PlayContentFactory getInstance() {
        if (instance == null) {
            instance = new PlayContentFactory();
        }
        return instance;
    }

    QTRoomPlayContentBaseFrag createPlayFragment() {
        QTVideoPlayContentFrag playFragment;
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo == null) {
            // With no current room there is nothing to inspect, so the default video fragment is
            // returned.
            return QTVideoPlayContentFrag.getInstance();
        }
        Singer singerInfo = roomInfo.getOwnerInfo();
        if (singerInfo != null) {
            String liveMethod = singerInfo.getLiveMethod();
            // Live method "1" (hash 49) sets c to 0 and "2" (hash 50) sets c to 1. Any other value
            // leaves c at 65535 and reaches the default branch, which still returns a video
            // fragment but also shows the update-app toast.
            char c = 65535;
            int hashCode = liveMethod.hashCode();
            if (hashCode != 49) {
                if (hashCode == 50 && liveMethod.equals("2")) {
                    c = 1;
                }
            } else if (liveMethod.equals("1")) {
                c = 0;
            }
            switch (c) {
                case 0:
                case 1:
                    playFragment = QTVideoPlayContentFrag.getInstance();
                    break;
                default:
                    playFragment = QTVideoPlayContentFrag.getInstance();
                    ToastUtils.show("请更新应用");
                    break;
            }
            return playFragment;
        }
        // A room with no owner info yields null rather than a fragment.
        return null;
    }
}
