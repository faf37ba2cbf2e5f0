/*
 * Adds audience-list, PK-info, kick-out, backend-flag and vote requests to the room callback
 * contract.
 */
package cn.zenrevik.show.mod.liveroom;

public interface RoomEventListener extends RoomCallback {
    void loadAudienceList();

    void loadPkRoomInfo();

    void kickOut(String userId, String websid, String targetUserId, String singerUserId);

    void setBackendFlag(int state);

    void opeAddVotes(String userId, String websid, String singerUserId);
}
