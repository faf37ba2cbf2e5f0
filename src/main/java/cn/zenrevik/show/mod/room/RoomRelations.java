package cn.zenrevik.show.mod.room;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.mod.chat.ChatActionHandler;

/**
 * The viewer's relations to the users of a room and the moderation of the room: room admins
 * (roles), the user card, following, chat forbid, kick, black list and forcing the singer off
 * air. The requests themselves are the existing ones: admins, card, follow and black list are
 * sent by the user-centre module (RoomManager.getQTUserInfoMgr()), chat forbid by
 * ChatActionHandler, kick and stop-live by the room switcher (RoomManager.getSwitcher()).
 * Results reach the observers of those modules: OBSERVER_QT_USER_INFO (admins, card, follow,
 * black list), OBSERVER_CHAT_MGR (chat forbid) and OBSERVER_QTLIVE (kick, stop-live).
 */
public class RoomRelations implements AccompanyDownloader {

    private final ChatActionHandler chatActions = new ChatActionHandler();

    /** Singer whose room this module serves, set when a room page opens. */
    private String ownerId;
    /** Singer whose admin list was last requested, null after clear(). */
    private String adminsOwnerId;

    /** Forgets the admins and the singer of the previous room. */
    public void clear() {
        RoomManager.getQTUserInfoMgr().clearRoomManagers();
        ownerId = null;
        adminsOwnerId = null;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Loads the admins of singerId's room unless they were already requested for that singer;
     * force loads them again anyway. Nothing is loaded for a singer other than the room's one set
     * with setOwnerId, when one is set.
     */
    public void requestRoles(String singerId, boolean force) {
        if (ownerId != null && !ownerId.equals(singerId)) {
            return;
        }
        if (force || !singerId.equals(adminsOwnerId)) {
            loadAdmins(singerId);
        }
    }

    /** Loads the admin list of singerId's room (OBSERVER_QT_USER_INFO gets the list). */
    public void loadAdmins(String singerId) {
        adminsOwnerId = singerId;
        RoomManager.getQTUserInfoMgr().loadRoomManagers(singerId);
    }

    /** True when uid is among the loaded admins of the room. */
    public boolean isAdmin(String uid) {
        return RoomManager.getQTUserInfoMgr().isRoomManager(uid);
    }

    /**
     * A role change pushed by the chat server: role "2" drops uid from the loaded admins, "1"
     * loads the admins of the current room again.
     */
    public void setRole(String uid, String role) {
        RoomManager.getQTUserInfoMgr().updateRoomManagers(uid, role);
    }

    /**
     * After the user became an admin ("1") of singerId's room, singerId counts as followed; "2"
     * takes it out of the followed list.
     */
    public void updateRole(String type, String singerId) {
        RoomManager.getQTUserInfoMgr().updateFocusUid(type, singerId);
    }

    /**
     * Appoints ("1") or dismisses ("2") targetUid as an admin of the operator uid's room; sid is
     * the operator's session.
     */
    public void changeRoomAdmin(String uid, String sid, String targetUid, String type) {
        RoomManager.getQTUserInfoMgr().manageAdmin(uid, sid, targetUid, type);
    }

    /** One page of the singers whose room the user uid manages. */
    public void loadMyManageSingers(String uid, String sid, int page, int pageSize) {
        RoomManager.getQTUserInfoMgr().loadManagedSingers(uid, sid, page, pageSize);
    }

    /** True when the user follows uid (the followed-uid list is loaded on first use). */
    public boolean isFollowing(String uid) {
        return RoomManager.getQTUserInfoMgr().isFocused(uid);
    }

    /** Follows ("1") or unfollows ("2") targetUid for the user uid with session sid. */
    public void updateFollow(String sid, String uid, String targetUid, String type) {
        RoomManager.getQTUserInfoMgr().focusOrCancelFocus(sid, uid, targetUid, type);
    }

    /** Loads the card of targetUid as seen in singerUid's room ("0" outside a room). */
    public void loadUserCard(String sid, String uid, String targetUid, String singerUid) {
        RoomManager.getQTUserInfoMgr().requestUserPageInfo(sid, uid, targetUid, singerUid);
    }

    /**
     * Asks whether targetUid may chat in singerUid's room; the answer (forbidden, until when)
     * opens the moderation panel of the user card.
     */
    public void requestChatStatus(String uid, String sid, String targetUid, String singerUid) {
        chatActions.queryChatForbidStatus(uid, sid, targetUid, singerUid);
    }

    /** Forbids targetUid to chat in singerUid's room. */
    public void forbidChat(String uid, String sid, String targetUid, String singerUid) {
        chatActions.forbidChat(uid, sid, targetUid, singerUid);
    }

    /** Allows targetUid to chat again in singerUid's room. */
    public void allowChat(String uid, String sid, String targetUid, String singerUid) {
        chatActions.unforbidChat(uid, sid, targetUid, singerUid);
    }

    /**
     * Puts targetUid on ("1") or takes him off ("2") the black list of kind type of the user uid.
     */
    public void setBlockStatus(String uid, String sid, String type, String op, String targetUid) {
        RoomManager.getQTUserInfoMgr().operateBlackList(uid, sid, type, op, targetUid);
    }
}
