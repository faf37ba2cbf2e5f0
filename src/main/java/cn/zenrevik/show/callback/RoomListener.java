/*
 * Callbacks for a live room's state and data. Many loads pass a NoticeSource handler first,
 * followed by the loaded list, map or value. Others report a success flag with an optional
 * message. Bare notices such as reset, sync, tick and refresh take no arguments at all.
 * Collections arrive as ArrayList, HashMap or List depending on the method. Every method is void,
 * so results flow only from the caller to the listener.
 */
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
import cn.zenrevik.show.mod.api.RoomDefine.ActiveRankInfo;
import cn.zenrevik.show.mod.api.RoomDefine.FamilyRankType;
import cn.zenrevik.show.mod.api.RoomDefine.NoticeSource;
import cn.zenrevik.show.ui.controller.gift.view.GiftPanelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface RoomListener extends EventObserver {
    void onRoomReset();

    void onTrueLovePageShow(int status);

    void onRoomTimeChanged(long time);

    /**
     * The config arrives wrapped in HttpResultData with no separate success flag, unlike most
     * result callbacks here.
     */
    void onRoomConfigLoad(HttpResultData<RoomConfig> result);

    void onSingerSelected(Singer singer);

    void onCommunityUpdate(Community community, boolean isQuickPK);

    /**
     * count is passed apart from userList, and nothing in the signature ties it to the list's
     * size.
     */
    void onUserListLoad(NoticeSource handler, int count, ArrayList<UserInfo> userList);

    void onVideoH5Load(NoticeSource handler, VideoH5 video);

    void onBannerLoad(NoticeSource handler, Banner banner);

    void onFamilyTopRankLoad(NoticeSource handler, FamilyRankType group, ArrayList<UserInfo> userList);

    /**
     * userList and extraList share one type, so swapping them still compiles.
     */
    void onActiveRankLoad(NoticeSource handler, ActiveRankInfo group, ArrayList<UserInfo> userList, ArrayList<UserInfo> extraList);

    /**
     * Same parameter shape as onFamilyTopRankLoad and onTeamGroupShown; only the method name tells
     * these groups apart.
     */
    void onContributorGroupShown(NoticeSource handler, FamilyRankType group, ArrayList<UserInfo> userList);

    void onTeamGroupShown(NoticeSource handler, FamilyRankType group, ArrayList<UserInfo> userList);

    void onZhenaituanFansLoad(NoticeSource handler, String title);

    /**
     * Three consecutive ints; the compiler does not catch a misordered action, type or index.
     */
    void onFollowResult(NoticeSource handler, String targetId, int action, int type, int index, String message);

    void onZhenaiTuanLoad(NoticeSource handler, String notice, String extra);

    void onSofaListLoad(NoticeSource handler, ArrayList<SofaInfo> sofaList);

    void onFansRankLoad(NoticeSource handler, ArrayList<GiftInfo> giftList, int category);

    /**
     * timestamp is a long, unlike the int counts used elsewhere in this interface.
     */
    void onZhenaituanFansListLoad(NoticeSource handler, ArrayList<ZhenAiInfo> zhenAiList, long timestamp);

    void onBadgeListLoad(NoticeSource handler, HashMap<String, BadgeInfo> badgeMap);

    /**
     * Bundles an Integer-keyed gift map, the GiftPanelView array, an extra String list, and two
     * booleans, expand and refresh, whose order a swap would not catch. This ties the interface to
     * a UI view type.
     */
    void onGiftListLoad(NoticeSource handler, HashMap<Integer, ArrayList<GiftInfo>> giftMap, GiftPanelView[] panelViews,
                          ArrayList<String> list, boolean expand, boolean refresh);

    void onLiveGameListLoad(NoticeSource handler, List<LiveGame> gameList);

    void onRoomFlag(NoticeSource handler, boolean mode);

    void onZhenaiTuanState(NoticeSource handler, boolean flagA, boolean flagB);

    /**
     * Takes no handler and no success flag, only two Strings whose order is unchecked.
     */
    void onRoomPairResult(String pair, String extra);

    void onOneHourFansRankSend(boolean success);

    /**
     * Carries the rank alongside two Strings, diff and lastName, whose order is unchecked.
     */
    void onRankDiffLoaded(boolean success, int rank, String diff, String lastName);

    void onGiftUpdate(boolean success, GiftInfo gift);

    void onSingerInfoLoaded(boolean success, Singer singer, String message);

    void onRecAttrsLoaded(boolean success, String recAttrs);

    void onRoomUserList(boolean success, ArrayList<UserInfo> userList);

    void onRoomRefreshAll();

    /**
     * onRoomIndexSet, onRoomIndexChanged and onRoomIndexUpdate each take one int, named level,
     * score and count; the types match, so only the name picks the right one.
     */
    void onRoomIndexSet(int level);

    /**
     * The singer list comes wrapped in HttpResultData, the same way onRoomConfigLoad receives its
     * config.
     */
    void onRecommendSingersResult(HttpResultData<ArrayList<Singer>> result);

    /**
     * Same shape as onMediaUrlLoaded, so the two differ only by name.
     */
    void onRecordUrlLoaded(NoticeSource handler, String url, String key);

    /**
     * onRecommendSingerLoad and onRecommendSingerUpdate share one signature; only the name
     * separates a first load from an update.
     */
    void onRecommendSingerLoad(NoticeSource handler, ArrayList<Singer> singerList);

    void onKeyWordListLoad(NoticeSource handler, HashMap<String, String> configMap);

    /**
     * Same shape as onZhenaiTuanState; keep the flag order consistent between the two.
     */
    void onRoomFlagsUpdate(NoticeSource handler, boolean flagA, boolean flagB);

    void onRoomToggle(boolean success);

    /**
     * onRoomTextChanged, onRoomTextShow and onRoomTextHide all take a success flag and a message,
     * so mixing them up still compiles.
     */
    void onRoomTextChanged(boolean success, String message);

    void onWatchTimeUp();

    void onRoomIndexChanged(int score);

    /**
     * url and key are both Strings, so their order is unchecked.
     */
    void onMediaUrlLoaded(NoticeSource handler, String url, String key);

    void onRecommendSingerUpdate(NoticeSource handler, ArrayList<Singer> singerList);

    void onRoomHidden(boolean isPublic);

    void onRoomTextShow(boolean success, String message);

    void onOneHourFansRankClick();

    void onRoomIndexUpdate(int count);

    void onFamilyCurrentSingerRankLoad(NoticeSource handler, ArrayList<UserInfo> userList);

    void onLivePaused(boolean success, String message);

    void onRoomSync();

    /**
     * Passes a rank; its counterpart onLeftPendantCleared takes no argument.
     */
    void onLeftPendantShown(int rank);

    void onPkGiftListLoad(NoticeSource handler, ArrayList<GiftInfo> giftList);

    void onRoomTextHide(boolean success, String message);

    void onRoomDataClear();

    void onDatingWordsLoad(NoticeSource handler, ArrayList<String> tagList);

    void onRoomLeaveResult(boolean success, String message);

    void onRoomTick();

    void onTicketListLoad(NoticeSource handler, ArrayList<TicketInfo> ticketList);

    void onRoomGo();

    void onLeftPendantCleared();

    void onShowStop();
}
