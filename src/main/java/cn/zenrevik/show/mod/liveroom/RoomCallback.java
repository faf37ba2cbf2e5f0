/*
 * Room-level request contract to start and stop a live stream and to enter a room, where
 * RoomExtras carries optional string settings keyed by ExtraKey into requestEnterRoom.
 */
package cn.zenrevik.show.mod.liveroom;

import cn.zenrevik.show.core.module.AccompanyDownloader;

import java.util.HashMap;
import java.util.Map;

public interface RoomCallback extends AccompanyDownloader {

    /**
     * Null keys are ignored by putExtra and give null from getExtra; putExtra returns this so
     * calls can be chained.
     */
    public static final class RoomExtras implements Cloneable {
        private Map<ExtraKey, String> extras = new HashMap();

        public enum ExtraKey {
            PRE_SHOW_FRAGMENT,
            PRE_SHOW_PIC,
            NO_ANIM_SHOW_FRAGMENT,
            GO_PERSONINFO_IF_LIVE_END,
            LAST_SINGER_ID,
            LAST_SINGER_NAME
        }

        public String getExtra(ExtraKey ek) {
            if (ek != null) {
                return this.extras.get(ek);
            }
            return null;
        }

        public RoomExtras putExtra(ExtraKey ek, String extra) {
            if (ek != null) {
                this.extras.put(ek, extra);
            }
            return this;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // The map is copied so the clone's extras change independently, though the string
            // values are shared.
            RoomExtras copy = (RoomExtras) super.clone();
            copy.extras = new HashMap<ExtraKey, String>(this.extras);
            return copy;
        }
    }

    void requestLiveSig(String userId, String userSid, int videoQuality, String ownerId, String op, String longitude, String latitude);

    void requestStopLive();

    void requestEnterRoom(String ownerId, String userId, String userSid, int loginType, String nickname, int listType, String longitude, String latitude, RoomExtras roomExtras);
}
