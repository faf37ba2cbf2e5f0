/*
 * The callbacks include argument-less room hooks, result hooks led by a boolean, and loaders that
 * take a NoticeSource followed by lists, maps or strings of loaded data. No body reads an
 * argument, so null or empty collections pass here without effect. Java matches an override by
 * exact name and parameter types, including ArrayList versus List and long versus int. A subclass
 * method that differs in either becomes a new, never-called method unless it carries @Override,
 * which turns the mismatch into a compile error.
 */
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
import cn.zenrevik.show.mod.api.RoomDefine.ActiveRankInfo;
import cn.zenrevik.show.mod.api.RoomDefine.FamilyRankType;
import cn.zenrevik.show.mod.api.RoomDefine.NoticeSource;
import cn.zenrevik.show.ui.controller.gift.view.GiftPanelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is a no-op base for RoomListener with no fields. Subclasses override only what they handle.
 * Any callback left alone swallows its event, including lifecycle ones such as onShowStop.
 */
public class LiveRoomAdapter implements RoomListener {
    /**
     * Takes no arguments. It is one of several argument-less room hooks, with onRoomRefreshAll,
     * onRoomSync, onRoomDataClear, onRoomTick, onRoomGo and onShowStop, and none of them calls
     * another here.
     */
    @Override
    public void onRoomReset() {
    }

    @Override
    public void onTrueLovePageShow(int value) {
    }

    /**
     * The parameter is a long, so an override declared with int does not match this signature.
     */
    @Override
    public void onRoomTimeChanged(long value) {
    }

    /**
     * The HttpResultData wrapper is neither unwrapped nor checked here. An override receives it
     * exactly as the caller passed it, null included.
     */
    @Override
    public void onRoomConfigLoad(HttpResultData<RoomConfig> data) {
    }

    @Override
    public void onSingerSelected(Singer singer) {
    }

    @Override
    public void onCommunityUpdate(Community community, boolean flag) {
    }

    /**
     * The int sits between the source and the list. The list is typed ArrayList, not List, and an
     * override must declare that same concrete type.
     */
    @Override
    public void onUserListLoad(NoticeSource handler, int value,
                                  ArrayList<UserInfo> list) {
    }

    @Override
    public void onVideoH5Load(NoticeSource handler, VideoH5 video) {
    }

    @Override
    public void onBannerLoad(NoticeSource handler, Banner banner) {
    }

    /**
     * onFamilyTopRankLoad, onContributorGroupShown and onTeamGroupShown all take a NoticeSource, a
     * FamilyRankType and an ArrayList of UserInfo. They are three separate hooks, so an override
     * of one sees nothing delivered through the others.
     */
    @Override
    public void onFamilyTopRankLoad(NoticeSource handler, FamilyRankType group,
                                 ArrayList<UserInfo> list) {
    }

    /**
     * Takes two user lists after the ActiveRankInfo. Either may be null or empty without effect
     * here.
     */
    @Override
    public void onActiveRankLoad(NoticeSource handler, ActiveRankInfo group,
                                     ArrayList<UserInfo> list, ArrayList<UserInfo> otherList) {
    }

    @Override
    public void onContributorGroupShown(NoticeSource handler,
                                        FamilyRankType group, ArrayList<UserInfo> list) {
    }

    @Override
    public void onRoomFlag(NoticeSource handler, boolean flag) {
    }

    /**
     * onRoomFlagsUpdate has the same parameters but is a separate method. A subclass reacting to
     * flags must choose which of the two to override, or override both.
     */
    @Override
    public void onZhenaiTuanState(NoticeSource handler, boolean flag, boolean otherFlag) {
    }

    @Override
    public void onTeamGroupShown(NoticeSource handler, FamilyRankType group,
                                 ArrayList<UserInfo> list) {
    }

    @Override
    public void onSofaListLoad(NoticeSource handler, ArrayList<SofaInfo> list) {
    }

    @Override
    public void onFansRankLoad(NoticeSource handler, ArrayList<GiftInfo> list, int value) {
    }

    @Override
    public void onZhenaituanFansListLoad(NoticeSource handler, ArrayList<ZhenAiInfo> list, long value) {
    }

    @Override
    public void onBadgeListLoad(NoticeSource handler, HashMap<String, BadgeInfo> map) {
    }

    /**
     * The widest callback in the class takes a map from Integer to gift lists, an array of
     * GiftPanelView, a string list and two booleans. Nothing is stored, so this class keeps no
     * reference to the views.
     */
    @Override
    public void onGiftListLoad(NoticeSource handler,
                                 HashMap<Integer, ArrayList<GiftInfo>> map, GiftPanelView[] views,
                                 ArrayList<String> list, boolean flag, boolean otherFlag) {
    }

    @Override
    public void onLiveGameListLoad(NoticeSource handler, List<LiveGame> list) {
    }

    @Override
    public void onZhenaituanFansLoad(NoticeSource handler, String text) {
    }

    @Override
    public void onZhenaiTuanLoad(NoticeSource handler, String text, String otherText) {
    }

    /**
     * The ints are named action, type and index, but this body reads none of them. Their ranges
     * are therefore set only by the caller and by any override.
     */
    @Override
    public void onFollowResult(NoticeSource handler, String targetId, int action, int type, int index, String message) {
    }

    @Override
    public void onRoomPairResult(String text, String otherText) {
    }

    @Override
    public void onOneHourFansRankSend(boolean flag) {
    }

    /**
     * rank arrives as an int, while diff and lastName arrive as strings. No conversion between
     * them happens here.
     */
    @Override
    public void onRankDiffLoaded(boolean flag, int rank, String diff, String lastName) {
    }

    @Override
    public void onRoomUserList(boolean flag, ArrayList<UserInfo> list) {
    }

    @Override
    public void onGiftUpdate(boolean flag, GiftInfo info) {
    }

    @Override
    public void onSingerInfoLoaded(boolean flag, Singer singer, String text) {
    }

    @Override
    public void onRecAttrsLoaded(boolean flag, String text) {
    }

    @Override
    public void onRoomRefreshAll() {
    }

    /**
     * Like onRoomConfigLoad, this receives its result still wrapped in HttpResultData, here around
     * an ArrayList of Singer.
     */
    @Override
    public void onRecommendSingersResult(HttpResultData<ArrayList<Singer>> data) {
    }

    /**
     * Pair updated, changed and result each have their own callback. onRoomPairResult lacks the
     * NoticeSource argument.
     */
    @Override
    public void onRecordUrlLoaded(NoticeSource handler, String url, String key) {
    }

    /**
     * Shares its exact signature with onRecommendSingerUpdate. A subclass that wants both the load
     * and the update must override each one.
     */
    @Override
    public void onRecommendSingerLoad(NoticeSource handler, ArrayList<Singer> list) {
    }

    @Override
    public void onKeyWordListLoad(NoticeSource handler, HashMap<String, String> map) {
    }

    @Override
    public void onRoomFlagsUpdate(NoticeSource handler, boolean flag, boolean otherFlag) {
    }

    @Override
    public void onRoomToggle(boolean flag) {
    }

    /**
     * onRoomTextChanged, onRoomTextShow and onRoomTextHide all take a boolean and a String, and
     * each is a separate hook.
     */
    @Override
    public void onRoomTextChanged(boolean flag, String text) {
    }

    /**
     * onRoomIndexSet, onRoomIndexChanged and onRoomIndexUpdate each take a single int, and none
     * forwards to another.
     */
    @Override
    public void onRoomIndexSet(int value) {
    }

    @Override
    public void onWatchTimeUp() {
    }

    @Override
    public void onRoomIndexChanged(int value) {
    }

    @Override
    public void onRoomHidden(boolean flag) {
    }

    @Override
    public void onRoomTextShow(boolean flag, String text) {
    }

    /**
     * Has the same NoticeSource, String, String shape as onRecordUrlLoaded. The url and key are
     * not validated here.
     */
    @Override
    public void onMediaUrlLoaded(NoticeSource handler, String url, String key) {
    }

    @Override
    public void onRecommendSingerUpdate(NoticeSource handler, ArrayList<Singer> list) {
    }

    @Override
    public void onOneHourFansRankClick() {
    }

    @Override
    public void onRoomIndexUpdate(int value) {
    }

    @Override
    public void onLivePaused(boolean flag, String text) {
    }

    @Override
    public void onFamilyCurrentSingerRankLoad(NoticeSource handler, ArrayList<UserInfo> list) {
    }

    @Override
    public void onRoomSync() {
    }

    /**
     * Separate from onLeftPendantCleared. Overriding only this one leaves clearing as a no-op.
     */
    @Override
    public void onLeftPendantShown(int value) {
    }

    @Override
    public void onRoomTextHide(boolean flag, String text) {
    }

    @Override
    public void onPkGiftListLoad(NoticeSource handler, ArrayList<GiftInfo> list) {
    }

    @Override
    public void onRoomDataClear() {
    }

    @Override
    public void onRoomLeaveResult(boolean flag, String text) {
    }

    @Override
    public void onDatingWordsLoad(NoticeSource handler, ArrayList<String> list) {
    }

    @Override
    public void onRoomTick() {
    }

    @Override
    public void onTicketListLoad(NoticeSource handler, ArrayList<TicketInfo> list) {
    }

    @Override
    public void onRoomGo() {
    }

    @Override
    public void onLeftPendantCleared() {
    }

    @Override
    public void onShowStop() {
    }
}
