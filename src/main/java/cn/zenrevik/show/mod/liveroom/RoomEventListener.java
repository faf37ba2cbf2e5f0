package cn.zenrevik.show.mod.liveroom;

/**
 * Adds audience, PK info, ticket, backend flag and form actions to RoomCallback.
 */
public interface RoomEventListener extends RoomCallback {
    void loadAudienceList();

    void loadPkRoomInfo();

    void kickOut(String str, String str2, String str3, String str4);

    void setBackendFlag(int i);

    void opeAddVotes(String str, String str2, String str3);
}
