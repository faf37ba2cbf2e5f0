package cn.zenrevik.show.callback;

import cn.zenrevik.jx.chat.data.BadgeInfo;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.SofaInfo;
import cn.zenrevik.show.base.bean.TicketInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.VideoH5;
import cn.zenrevik.show.base.bean.ZhenAiInfo;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.bean.community.Community;
import cn.zenrevik.show.base.bean.game.LiveGame;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.mod.api.room.ContributorGroup;
import cn.zenrevik.show.mod.api.room.RoomHandler;
import cn.zenrevik.show.mod.api.room.TeamListGroup;
import cn.zenrevik.show.mod.api.room.UserListGroup;
import cn.zenrevik.show.ui.controller.gift.view.GiftPanelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Over sixty abstract callbacks; every implementer must override each one.
 */
public interface RoomListener extends EventObserver {
    void onRoomReset();

    void onRoomStatusChanged(int status);

    void onRoomTimeChanged(long time);

    void onRoomConfigLoaded(HttpResultData<RoomConfig> result);

    void onSingerSelected(Singer singer);

    void onCommunityLoaded(Community community, boolean isQuickPK);

    /**
     * The count travels separately from userList, so implementers should not assume it equals
     * userList.size().
     */
    void onRoomUsersLoaded(RoomHandler handler, int count, ArrayList<UserInfo> userList);

    void onVideoShown(RoomHandler handler, VideoH5 video);

    void onBannerShown(RoomHandler handler, Banner banner);

    void onUserGroupShown(RoomHandler handler, UserListGroup group, ArrayList<UserInfo> userList);

    /**
     * Two user lists of the same type, so which is which rests entirely on argument order.
     */
    void onUserGroupsCompared(RoomHandler handler, UserListGroup group, ArrayList<UserInfo> userList, ArrayList<UserInfo> extraList);

    void onContributorGroupShown(RoomHandler handler, ContributorGroup group, ArrayList<UserInfo> userList);

    void onTeamGroupShown(RoomHandler handler, TeamListGroup group, ArrayList<UserInfo> userList);

    void onRoomTitleSet(RoomHandler handler, String title);

    /**
     * Three consecutive ints; the compiler does not catch a misordered position, count or type.
     */
    void onRoomBannerSet(RoomHandler handler, String bannerUrl, int position, int count, int type, String extra);

    void onRoomNoticeSet(RoomHandler handler, String notice, String extra);

    void onSofaListLoaded(RoomHandler handler, ArrayList<SofaInfo> sofaList);

    void onGiftListLoaded(RoomHandler handler, ArrayList<GiftInfo> giftList, int category);

    void onZhenAiLoaded(RoomHandler handler, ArrayList<ZhenAiInfo> zhenAiList, long timestamp);

    void onChatMessagesLoaded(RoomHandler handler, HashMap<String, BadgeInfo> badgeMap);

    /**
     * Depends on the UI class GiftPanelView, so this interface cannot compile without that
     * package.
     */
    void onGiftPanelShown(RoomHandler handler, HashMap<Integer, ArrayList<GiftInfo>> giftMap, GiftPanelView[] panelViews,
                          ArrayList<String> list, boolean expand, boolean refresh);

    void onGamesLoaded(RoomHandler handler, List<LiveGame> gameList);

    void onRoomModeChanged(RoomHandler handler, boolean mode);

    /**
     * Two booleans in a row, so swapping flagA and flagB still compiles.
     */
    void onRoomFlagsChanged(RoomHandler handler, boolean flagA, boolean flagB);

    void onRoomPairResult(String pair, String extra);

    void onRoomRefreshed(boolean success);

    /**
     * Carries a numeric code alongside two Strings, message and extra, whose order is unchecked.
     */
    void onRoomResult(boolean success, int code, String message, String extra);

    void onGiftSelected(boolean success, GiftInfo gift);

    void onSingerActionResult(boolean success, Singer singer, String message);

    void onRoomMessage(boolean success, String message);

    void onRoomUserListLoaded(boolean success, ArrayList<UserInfo> userList);

    void onRoomStarted();

    void onRoomLevelChanged(int level);

    /**
     * Nested generics: the result wraps an ArrayList of singers.
     */
    void onSingersResultLoaded(HttpResultData<ArrayList<Singer>> result);

    void onRoomPairUpdated(RoomHandler handler, String pair, String extra);

    void onSingerListUpdated(RoomHandler handler, ArrayList<Singer> singerList);

    void onRoomMapUpdated(RoomHandler handler, HashMap<String, String> configMap);

    /**
     * Same shape as onRoomFlagsChanged; keep the flag order consistent between the two.
     */
    void onRoomFlagsUpdated(RoomHandler handler, boolean flagA, boolean flagB);

    void onRoomClosed(boolean success);

    void onRoomNotified(boolean success, String message);

    void onRoomStopped();

    void onRoomScoreChanged(int score);

    /**
     * key and value are both Strings, so their order is unchecked.
     */
    void onRoomPairChanged(RoomHandler handler, String key, String value);

    void onSingerListChanged(RoomHandler handler, ArrayList<Singer> singerList);

    void onRoomHidden(boolean isPublic);

    void onRoomHiddenResult(boolean success, String message);

    void onRoomPaused();

    void onRoomCountChanged(int count);

    void onUserListChanged(RoomHandler handler, ArrayList<UserInfo> userList);

    void onRoomDismissed(boolean success, String message);

    void onRoomResumed();

    void onRoomRankChanged(int rank);

    void onGiftListChanged(RoomHandler handler, ArrayList<GiftInfo> giftList);

    void onRoomEnterResult(boolean success, String message);

    void onRoomFinished();

    void onTagListLoaded(RoomHandler handler, ArrayList<String> tagList);

    void onRoomLeaveResult(boolean success, String message);

    void onRoomCancelled();

    void onTicketsLoaded(RoomHandler handler, ArrayList<TicketInfo> ticketList);

    void onRoomExpired();

    void onRoomDestroyed();
}
