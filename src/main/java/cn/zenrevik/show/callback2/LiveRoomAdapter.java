package cn.zenrevik.show.callback2;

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
import cn.zenrevik.show.callback.RoomListener;
import cn.zenrevik.show.mod.api.room.ContributorGroup;
import cn.zenrevik.show.mod.api.room.RoomHandler;
import cn.zenrevik.show.mod.api.room.TeamListGroup;
import cn.zenrevik.show.mod.api.room.UserListGroup;
import cn.zenrevik.show.ui.controller.gift.view.GiftPanelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is a no-op base for RoomListener with no fields. Subclasses override only what they handle.
 * Any callback left alone swallows its event, including lifecycle ones such as onRoomDestroyed.
 */
public class LiveRoomAdapter implements RoomListener {
    @Override
    public void onRoomReset() {
    }

    @Override
    public void onRoomStatusChanged(int value) {
    }

    @Override
    public void onRoomTimeChanged(long value) {
    }

    @Override
    public void onRoomConfigLoaded(HttpResultData<RoomConfig> data) {
    }

    @Override
    public void onSingerSelected(Singer singer) {
    }

    @Override
    public void onCommunityLoaded(Community community, boolean flag) {
    }

    /**
     * This takes ArrayList. An override written with List overloads rather than overrides, and
     * RoomListener never reaches it.
     */
    @Override
    public void onRoomUsersLoaded(RoomHandler handler, int value,
                                  ArrayList<UserInfo> list) {
    }

    @Override
    public void onVideoShown(RoomHandler handler, VideoH5 video) {
    }

    @Override
    public void onBannerShown(RoomHandler handler, Banner banner) {
    }

    @Override
    public void onUserGroupShown(RoomHandler handler, UserListGroup group,
                                 ArrayList<UserInfo> list) {
    }

    @Override
    public void onUserGroupsCompared(RoomHandler handler, UserListGroup group,
                                     ArrayList<UserInfo> list, ArrayList<UserInfo> otherList) {
    }

    @Override
    public void onContributorGroupShown(RoomHandler handler,
                                        ContributorGroup group, ArrayList<UserInfo> list) {
    }

    @Override
    public void onRoomModeChanged(RoomHandler handler, boolean flag) {
    }

    /**
     * onRoomFlagsUpdated has the same parameters but is a separate method. A subclass reacting to
     * flags must choose which of the two to override, or override both.
     */
    @Override
    public void onRoomFlagsChanged(RoomHandler handler, boolean flag, boolean otherFlag) {
    }

    @Override
    public void onTeamGroupShown(RoomHandler handler, TeamListGroup group,
                                 ArrayList<UserInfo> list) {
    }

    @Override
    public void onSofaListLoaded(RoomHandler handler, ArrayList<SofaInfo> list) {
    }

    /**
     * Loaded and changed gift lists are distinct callbacks with different parameters. Handling one
     * does not cover the other.
     */
    @Override
    public void onGiftListLoaded(RoomHandler handler, ArrayList<GiftInfo> list, int value) {
    }

    @Override
    public void onZhenAiLoaded(RoomHandler handler, ArrayList<ZhenAiInfo> list, long value) {
    }

    @Override
    public void onChatMessagesLoaded(RoomHandler handler, HashMap<String, BadgeInfo> map) {
    }

    /**
     * This default keeps no reference to the views array, the map or the list. An override that
     * stores them holds them beyond the call.
     */
    @Override
    public void onGiftPanelShown(RoomHandler handler,
                                 HashMap<Integer, ArrayList<GiftInfo>> map, GiftPanelView[] views,
                                 ArrayList<String> list, boolean flag, boolean otherFlag) {
    }

    @Override
    public void onGamesLoaded(RoomHandler handler, List<LiveGame> list) {
    }

    @Override
    public void onRoomTitleSet(RoomHandler handler, String text) {
    }

    @Override
    public void onRoomNoticeSet(RoomHandler handler, String text, String otherText) {
    }

    @Override
    public void onRoomBannerSet(RoomHandler handler, String text, int value, int otherValue, int thirdValue, String otherText) {
    }

    @Override
    public void onRoomPairResult(String text, String otherText) {
    }

    @Override
    public void onRoomRefreshed(boolean flag) {
    }

    @Override
    public void onRoomResult(boolean flag, int value, String text, String otherText) {
    }

    @Override
    public void onRoomUserListLoaded(boolean flag, ArrayList<UserInfo> list) {
    }

    @Override
    public void onGiftSelected(boolean flag, GiftInfo info) {
    }

    @Override
    public void onSingerActionResult(boolean flag, Singer singer, String text) {
    }

    @Override
    public void onRoomMessage(boolean flag, String text) {
    }

    @Override
    public void onRoomStarted() {
    }

    /**
     * An override must declare HttpResultData<ArrayList<Singer>> exactly. A different type
     * argument has the same erasure, so the compiler rejects it.
     */
    @Override
    public void onSingersResultLoaded(HttpResultData<ArrayList<Singer>> data) {
    }

    /**
     * Pair updated, changed and result each have their own callback. onRoomPairResult lacks the
     * RoomHandler argument.
     */
    @Override
    public void onRoomPairUpdated(RoomHandler handler, String text, String otherText) {
    }

    /**
     * Singer list updated and changed are separate methods with identical parameters.
     */
    @Override
    public void onSingerListUpdated(RoomHandler handler, ArrayList<Singer> list) {
    }

    @Override
    public void onRoomMapUpdated(RoomHandler handler, HashMap<String, String> map) {
    }

    @Override
    public void onRoomFlagsUpdated(RoomHandler handler, boolean flag, boolean otherFlag) {
    }

    @Override
    public void onRoomClosed(boolean flag) {
    }

    @Override
    public void onRoomNotified(boolean flag, String text) {
    }

    @Override
    public void onRoomLevelChanged(int value) {
    }

    @Override
    public void onRoomStopped() {
    }

    @Override
    public void onRoomScoreChanged(int value) {
    }

    @Override
    public void onRoomHidden(boolean flag) {
    }

    @Override
    public void onRoomHiddenResult(boolean flag, String text) {
    }

    @Override
    public void onRoomPairChanged(RoomHandler handler, String text, String otherText) {
    }

    @Override
    public void onSingerListChanged(RoomHandler handler, ArrayList<Singer> list) {
    }

    @Override
    public void onRoomPaused() {
    }

    @Override
    public void onRoomCountChanged(int value) {
    }

    @Override
    public void onRoomDismissed(boolean flag, String text) {
    }

    @Override
    public void onUserListChanged(RoomHandler handler, ArrayList<UserInfo> list) {
    }

    @Override
    public void onRoomResumed() {
    }

    @Override
    public void onRoomRankChanged(int value) {
    }

    @Override
    public void onRoomEnterResult(boolean flag, String text) {
    }

    @Override
    public void onGiftListChanged(RoomHandler handler, ArrayList<GiftInfo> list) {
    }

    @Override
    public void onRoomFinished() {
    }

    @Override
    public void onRoomLeaveResult(boolean flag, String text) {
    }

    @Override
    public void onTagListLoaded(RoomHandler handler, ArrayList<String> list) {
    }

    @Override
    public void onRoomCancelled() {
    }

    @Override
    public void onTicketsLoaded(RoomHandler handler, ArrayList<TicketInfo> list) {
    }

    @Override
    public void onRoomExpired() {
    }

    /**
     * Like every other lifecycle callback here, this is a no-op. Release resources in an override
     * rather than relying on this default.
     */
    @Override
    public void onRoomDestroyed() {
    }
}
