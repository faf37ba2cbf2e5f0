package cn.zenrevik.show.mod.api;

/**
 * Tags carried by the room notices that RoomNoticeSender sends.
 */
public final class RoomDefine {

    private RoomDefine() {
    }

    /**
     * Whether the request behind a notice succeeded.
     */
    public enum NoticeSource {
        SUCCESS,
        FAILED
    }

    /**
     * Which family rank a RankUserCallback was created for; passed back unchanged in the notice.
     */
    public enum FamilyRankType {
    }

    /**
     * Which active rank a notice carries; passed back unchanged in the notice.
     */
    public enum ActiveRankInfo {
    }
}
