package cn.zenrevik.show.mod.gift;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Uses the user's props: mounts a car, or spends a PK prop in the current room.
 */
public class PropManager implements AccompanyDownloader {

    /**
     * Mounts the car with this gift id; the user-centre module sends the request and reports the
     * result.
     */
    public void useCar(long gid) {
        RoomManager.getQTUserInfoMgr().useCar(gid);
    }

    /**
     * A PK prop is a gift whose id is its type code: using count of them sends that gift to the
     * anchor, with the balance check and result notification of any paid gift.
     */
    public void useProp(String uid, String sid, String anchorUid, String type, long count) {
        RoomManager.getGiftMgr().sendGift(uid, sid, anchorUid, type, count);
    }
}
