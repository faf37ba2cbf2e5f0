/*
 * Broadcasts room events and embedded-page events to listeners through ObserverManager, and keeps
 * no state of its own. Each static sender wraps its arguments in an anonymous
 * ObserverManager.ObserverCallback whose call() passes them, in the same order, to one listener
 * method on this.ob. There are two channels: OBSERVER_ROOM uses RoomListener and
 * OBSERVER_JAVASCRIPT uses LiveRoomCallback, and each callback's type argument matches the channel
 * it is sent on. Some senders first write an info line under the "room" tag that includes
 * source.name(), so they dereference source before notifying. The rest only pass source along.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.log.AppLogger;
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
import cn.zenrevik.show.callback.LiveRoomCallback;
import cn.zenrevik.show.callback.RoomListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.controller.gift.view.GiftPanelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Declares no fields, and every method is static and returns void, so a sender never tells its
 * caller whether any listener received the event.
 */
public final class RoomNoticeSender {

    /**
     * 通知 - 活跃榜返回结果
     */
    public static void notifyActiveRankLoad(final RoomDefine.NoticeSource source, final RoomDefine.ActiveRankInfo activeRankInfo,
                                            final ArrayList<UserInfo> hourList, final ArrayList<UserInfo> totalList) {
        // source.name() is evaluated before notifyObservers, so a null source throws
        // NullPointerException here and no listener is notified for this event.
        AppLogger.info("room", "SendNotice_OnActiveRankLoad " + source.name());
        // The anonymous callback captures source, activeRankInfo and both lists by reference,
        // which is why the parameters are final. The lists are not copied, so a listener that
        // keeps them sees any later changes the caller makes.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                // hourList comes before totalList. Both are ArrayList<UserInfo>, so swapping them
                // at a call site still compiles and delivers the hourly data as the total.
                this.ob.onActiveRankLoad(source, activeRankInfo, hourList, totalList);
            }
        });
    }

    /**
     * type is passed through unchanged. Nothing here branches on it, so every FamilyRankType goes
     * to the same onFamilyTopRankLoad call, and listeners must tell the kinds apart.
     */
    public static void notifyFamilyTopRankLoad(final RoomDefine.NoticeSource source, final RoomDefine.FamilyRankType type, final ArrayList<UserInfo> list) {
        // Logs only the source, not the rank type, so two loads of different types look the same
        // in the log.
        AppLogger.info("room", "SendNotice_OnFamilyTopRankLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onFamilyTopRankLoad(source, type, list);
            }
        });
    }

    /**
     * list is forwarded without a null or empty check. An empty list reaches
     * onFamilyCurrentSingerRankLoad just like a full one.
     */
    public static void notifyFamilyCurrentSingerRankLoad(final RoomDefine.NoticeSource source, final ArrayList<UserInfo> list) {
        AppLogger.info("room", "SendNotice_OnFamilyCurrentSingerRankLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onFamilyCurrentSingerRankLoad(source, list);
            }
        });
    }

    /**
     * Logs and forwards the sofa list as given; nothing here reads its elements.
     */
    public static void notifySofaListLoad(final RoomDefine.NoticeSource source, final ArrayList<SofaInfo> list) {
        AppLogger.info("room", "SendNotice_OnSofaListLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onSofaListLoad(source, list);
            }
        });
    }

    /**
     * map, types and tabs are forwarded exactly as the caller built them. Nothing checks that the
     * tab count matches the types array or the map's keys, so keeping those three consistent is
     * the caller's job.
     */
    public static void notifyGiftListLoad(final RoomDefine.NoticeSource source
            , final HashMap<Integer, ArrayList<GiftInfo>> map, final GiftPanelView[] types
            , final ArrayList<String> tabs, final boolean flagSupportHeart, final boolean flagQuickSend) {
        AppLogger.info("room", "SendNotice_OnGiftListLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                // flagSupportHeart comes before flagQuickSend. Both are boolean, so only their
                // position tells them apart.
                this.ob.onGiftListLoad(source, map, types, tabs, flagSupportHeart, flagQuickSend);
            }
        });
    }


    /**
     * The keyword map is a HashMap<String, String> passed by reference. A listener that edits it
     * changes the caller's map as well.
     */
    public static void notifyKeyWordListLoad(final RoomDefine.NoticeSource source, final HashMap<String, String> list) {
        AppLogger.info("room", "SendNotice_OnKeyWordListLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onKeyWordListLoad(source, list);
            }
        });
    }


    /**
     * The badge map keys are Strings and its values are BadgeInfo. The map is handed over as is,
     * with no filtering.
     */
    public static void notifyBadgeListLoad(final RoomDefine.NoticeSource source, final HashMap<String, BadgeInfo> list) {
        AppLogger.info("room", "SendNotice_OnBadgeListLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onBadgeListLoad(source, list);
            }
        });
    }

    /**
     * Carries the dating words as a plain list of Strings, with the usual log line first.
     */
    public static void notifyDatingWordsLoad(final RoomDefine.NoticeSource source, final ArrayList<String> list) {
        AppLogger.info("room", "SendNotice_OnDatingWordsLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onDatingWordsLoad(source, list);
            }
        });
    }

    /**
     * Forwards the ticket list without any checks. A null list reaches onTicketListLoad as null,
     * but a null source fails at the log line first.
     */
    public static void notifyTicketListLoad(final RoomDefine.NoticeSource source, final ArrayList<TicketInfo> list) {
        AppLogger.info("room", "SendNotice_OnTicketListLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onTicketListLoad(source, list);
            }
        });
    }

    /**
     * Like notifyGiftListLoad it carries GiftInfo, but as a flat list with no tabs or flags, and
     * it reaches a different listener method.
     */
    public static void notifyPkGiftListLoad(final RoomDefine.NoticeSource source, final ArrayList<GiftInfo> list) {
        AppLogger.info("room", "SendNotice_OnPkGiftListLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onPkGiftListLoad(source, list);
            }
        });
    }

    /**
     * refreshAll is an int, not a boolean. Its value passes through untouched, so any meaning of
     * zero versus non-zero is decided by the listener. The list elements here are GiftInfo.
     */
    public static void notifyFansRankLoad(final RoomDefine.NoticeSource source, final ArrayList<GiftInfo> list, final int refreshAll) {
        AppLogger.info("room", "SendNotice_OnFansRankLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onFansRankLoad(source, list, refreshAll);
            }
        });
    }

    /**
     * str is a single String forwarded unparsed. Any format it has is known only to the caller and
     * to onZhenaituanFansLoad.
     */
    public static void notifyZhenaituanFansLoad(final RoomDefine.NoticeSource source, final String str) {
        AppLogger.info("room", "SendNotice_OnZhenaituanFansLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onZhenaituanFansLoad(source, str);
            }
        });
    }

    public static void notifyZhenaituanFansListLoad(final RoomDefine.NoticeSource source, final ArrayList<ZhenAiInfo> list, final long dataTime) {
        // This log text is the same one notifyZhenaituanFansLoad writes, so searching the log for
        // it finds both events.
        AppLogger.info("room", "SendNotice_OnZhenaituanFansLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                // dataTime is a long and is passed on with no conversion, after the list and
                // source.
                this.ob.onZhenaituanFansListLoad(source, list, dataTime);
            }
        });
    }

    /**
     * The log line concatenates an int, so unlike the senders that take a source, this logging
     * step cannot throw.
     */
    public static void notifyTrueLovePageShow(final int index) {
        AppLogger.info("room", "SendNotice_OnTrueLovePageShow " + index);
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onTrueLovePageShow(index);
            }
        });
    }

    /**
     * Writes no log line and does no range check on index. Any int, including a negative one,
     * reaches onRoomIndexChanged.
     */
    public static void notifyRoomIndexChanged(final int index) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomIndexChanged(index);
            }
        });
    }

    /**
     * Has no arguments, so the callback captures nothing, and each listener gets only the signal
     * to refresh.
     */
    public static void notifyRoomRefreshAll() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomRefreshAll();
            }
        });
    }

    /**
     * Sends a bare signal with no arguments and no log line, so there is nothing to validate.
     */
    public static void notifyWatchTimeUp() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onWatchTimeUp();
            }
        });
    }

    /**
     * str and strTwo are both Strings and are forwarded in this order. Swapping them at a call
     * site compiles silently.
     */
    public static void notifyZhenaiTuanLoad(final RoomDefine.NoticeSource source, final String str, final String strTwo) {
        AppLogger.info("room", "SendNotice_OnZhenaiTuanLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onZhenaiTuanLoad(source, str, strTwo);
            }
        });
    }

    public static void notifyZhenaiTuanState(final RoomDefine.NoticeSource source, final boolean stateOne, final boolean stateTwo) {
        // Writes the same log text as notifyZhenaiTuanLoad, so in the log a state change and a
        // load look alike. Only the source name differs, and it may be the same.
        AppLogger.info("room", "SendNotice_OnZhenaiTuanLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                // stateOne comes before stateTwo, and both are passed through as is.
                this.ob.onZhenaiTuanState(source, stateOne, stateTwo);
            }
        });
    }

    public static void notifyOneHourFansRankClick() {
        // The message ends with a space and has nothing after it, because this sender takes no
        // arguments.
        AppLogger.info("room", "SendNotice_OnOneHourFansRankClick ");
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onOneHourFansRankClick();
            }
        });
    }

    public static void notifyOneHourFansRankSend(final boolean flag) {
        // The log text does not include flag, so the value sent to onOneHourFansRankSend cannot be
        // recovered from the log.
        AppLogger.info("room", "SendNotice_OnSendOneHourFansRankClick ");
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onOneHourFansRankSend(flag);
            }
        });
    }

    /**
     * This method writes no log line, so it never dereferences source and a null source reaches
     * onFollowResult as null. The same is true of every notifier here that takes a source but
     * does not log it. modId, tabAcId and giftLeftPos are all ints, so swapping them still
     * compiles and delivers the wrong values.
     */
    public static void notifyFollowResult(final RoomDefine.NoticeSource source, final String imgUrl, final int modId, final int tabAcId, final int giftLeftPos, final String profileUrl) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                // imgUrl and profileUrl are both Strings at opposite ends of the argument list.
                // Their order, like that of the three ints, is fixed only by position.
                this.ob.onFollowResult(source, imgUrl, modId, tabAcId, giftLeftPos, profileUrl);
            }
        });
    }

    /**
     * Takes no source argument. The Singer reference is shared with the listener as is.
     */
    public static void notifySingerSelected(final Singer singer) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onSingerSelected(singer);
            }
        });
    }

    /**
     * Uses the JAVASCRIPT channel, so only LiveRoomCallback listeners receive it. The JSONObject
     * is the caller's own instance, and a listener that calls put on it changes the caller's
     * object.
     */
    public static void notifyJavaScriptMessage(final JSONObject json) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptMessage(json);
            }
        });
    }

    /**
     * index is a String here, not an int, and it is followed by a boolean, the raw jsonStr text
     * and an int action, all forwarded unchanged.
     */
    public static void notifyJavaScriptEvent(final String index, final boolean flag, final String jsonStr, final int action) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptEvent(index, flag, jsonStr, action);
            }
        });
    }

    /**
     * A no-argument signal on the JAVASCRIPT channel. RoomListener observers do not receive it.
     */
    public static void notifyJavaScriptRefresh() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptRefresh();
            }
        });
    }

    /**
     * Sends a close signal with no payload on the JAVASCRIPT channel.
     */
    public static void notifyJavaScriptClose() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptClose();
            }
        });
    }

    /**
     * Takes the same arguments as notifyMediaUrlLoaded but calls onRecordUrlLoaded. The two
     * senders are not interchangeable.
     */
    public static void notifyRecordUrlLoaded(final RoomDefine.NoticeSource source, final String strKey, final String strValue) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRecordUrlLoaded(source, strKey, strValue);
            }
        });
    }

    /**
     * strKey and strValue are forwarded without any check, so null or empty Strings reach
     * onMediaUrlLoaded as given.
     */
    public static void notifyMediaUrlLoaded(final RoomDefine.NoticeSource source, final String strKey, final String strValue) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onMediaUrlLoaded(source, strKey, strValue);
            }
        });
    }

    /**
     * Forwards the whole HttpResultData wrapper without reading it, so any check of the result is
     * left to onRoomConfigLoad.
     */
    public static void notifyRoomConfigLoad(final HttpResultData<RoomConfig> hrd) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomConfigLoad(hrd);
            }
        });
    }

    /**
     * Passes one Banner object, not a list, together with the source.
     */
    public static void notifyBannerLoad(final RoomDefine.NoticeSource source, final Banner banner) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onBannerLoad(source, banner);
            }
        });
    }

    /**
     * Unlike most list senders here, this one accepts any List<LiveGame> rather than an ArrayList,
     * so callers can pass other List types.
     */
    public static void notifyLiveGameListLoad(final RoomDefine.NoticeSource source, final List<LiveGame> list) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onLiveGameListLoad(source, list);
            }
        });
    }

    /**
     * flagOne and flagTwo are positional booleans, with no logging and no checks.
     */
    public static void notifyRoomFlagsUpdate(final RoomDefine.NoticeSource source, final boolean flagOne, final boolean flagTwo) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomFlagsUpdate(source, flagOne, flagTwo);
            }
        });
    }

    /**
     * This sender and the three that follow it take no arguments and write no log line; each
     * reaches its own distinct RoomListener method.
     */
    public static void notifyRoomReset() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomReset();
            }
        });
    }

    /**
     * Only the name of the listener method separates this sync signal from the reset, clear and
     * tick signals around it.
     */
    public static void notifyRoomSync() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomSync();
            }
        });
    }

    /**
     * A signal with no payload; any data to be cleared is chosen by the listener.
     */
    public static void notifyRoomDataClear() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomDataClear();
            }
        });
    }

    /**
     * Writes no log line, so this sender does not fill the room log however often it is called.
     */
    public static void notifyRoomTick() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomTick();
            }
        });
    }

    /**
     * Has the same int-only shape as notifyRoomIndexChanged and notifyRoomCIndex, but calls
     * onRoomIndexSet. Picking the wrong one of the three still compiles.
     */
    public static void notifyRoomIndexSet(final int index) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomIndexSet(index);
            }
        });
    }

    /**
     * type is an int placed between source and the list. It is not interpreted here, and every
     * type value reaches the same onUserListLoad.
     */
    public static void notifyUserListLoad(final RoomDefine.NoticeSource source, final int type, final ArrayList<UserInfo> userInfo) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onUserListLoad(source, type, userInfo);
            }
        });
    }

    /**
     * The boolean comes first and the GiftInfo second, and both are passed through unchanged.
     */
    public static void notifyGiftUpdate(final boolean flag, final GiftInfo gift) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onGiftUpdate(flag, gift);
            }
        });
    }

    /**
     * Has the same two-String shape as notifyJavaScriptStringPair but calls onJavaScriptPair.
     */
    public static void notifyJavaScriptPair(final String strKey, final String strValue) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptPair(strKey, strValue);
            }
        });
    }

    /**
     * text is forwarded unchanged to onJavaScriptText on the JAVASCRIPT channel.
     */
    public static void notifyJavaScriptText(final String text) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptText(text);
            }
        });
    }

    /**
     * first and second are ints passed in order. notifyJavaScriptCounts has the same shape but
     * calls a different listener method.
     */
    public static void notifyJavaScriptPosition(final int first, final int second) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptPosition(first, second);
            }
        });
    }

    /**
     * Forwards two ints to onJavaScriptCounts. Nothing here checks their range or sign.
     */
    public static void notifyJavaScriptCounts(final int first, final int second) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptCounts(first, second);
            }
        });
    }

    /**
     * Sends an int to onJavaScriptIndex. notifyJavaScriptSelect and notifyJavaScriptValue carry a
     * single int too, but reach other methods.
     */
    public static void notifyJavaScriptIndex(final int index) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptIndex(index);
            }
        });
    }

    /**
     * A no-argument signal for LiveRoomCallback listeners only.
     */
    public static void notifyJavaScriptSync() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptSync();
            }
        });
    }

    /**
     * index is not range-checked, so any int reaches onJavaScriptSelect.
     */
    public static void notifyJavaScriptSelect(final int index) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptSelect(index);
            }
        });
    }

    /**
     * A single boolean with a source. source is not logged, so it passes through even when null.
     */
    public static void notifyRoomFlag(final RoomDefine.NoticeSource source, final boolean flag) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomFlag(source, flag);
            }
        });
    }

    /**
     * Calls onRoomIndexUpdate, not onRoomIndexChanged or onRoomIndexSet, despite taking the same
     * single int.
     */
    public static void notifyRoomCIndex(final int index) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomIndexUpdate(index);
            }
        });
    }

    /**
     * flag comes before text. The same boolean-and-String shape is shared by several senders
     * below, each with its own listener.
     */
    public static void notifyRecAttrsLoaded(final boolean flag, final String text) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRecAttrsLoaded(flag, text);
            }
        });
    }

    /**
     * Forwards flag and text to onRoomTextChanged. notifyRoomTextShow and notifyRoomTextHide have
     * the same shape.
     */
    public static void notifyRoomTextChanged(final boolean flag, final String text) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomTextChanged(flag, text);
            }
        });
    }

    /**
     * Four positional values: a boolean, an int index, then strKey and strVal. The two Strings can
     * be swapped at a call site without a compile error.
     */
    public static void notifyRankDiffLoaded(final boolean flagOne, final int index, final String strKey, final String strVal) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRankDiffLoaded(flagOne, index, strKey, strVal);
            }
        });
    }

    /**
     * The list is shared by reference with a leading boolean, and there is no source or log line.
     */
    public static void notifyRoomUserList(final boolean flag, final ArrayList<UserInfo> userInfo) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomUserList(flag, userInfo);
            }
        });
    }

    /**
     * Forwards flag and text to onLivePaused. Nothing here checks whether text is empty.
     */
    public static void notifyLivePaused(final boolean flag, final String text) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onLivePaused(flag, text);
            }
        });
    }

    /**
     * Show and hide are separate senders. The boolean carried by each is passed through as is, so
     * it is not what picks between them.
     */
    public static void notifyRoomTextShow(final boolean flag, final String text) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomTextShow(flag, text);
            }
        });
    }

    /**
     * Counterpart of notifyRoomTextShow with the same argument types, calling onRoomTextHide
     * instead.
     */
    public static void notifyRoomTextHide(final boolean flag, final String text) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomTextHide(flag, text);
            }
        });
    }

    /**
     * Forwards a single boolean to onRoomToggle. No state is kept here, so this sender does not
     * flip anything itself.
     */
    public static void notifyRoomToggle(final boolean toggle) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomToggle(toggle);
            }
        });
    }

    /**
     * The flag comes first, then the Singer, then the text, matching onSingerInfoLoaded.
     */
    public static void notifySingerInfoLoaded(final boolean flag, final Singer singer, final String text) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onSingerInfoLoaded(flag, singer, text);
            }
        });
    }

    /**
     * Here the object comes first and the flag second, the reverse of the flag-first senders
     * nearby.
     */
    public static void notifyCommunityUpdate(final Community community, final boolean flag) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onCommunityUpdate(community, flag);
            }
        });
    }

    /**
     * A no-argument room signal with no log line.
     */
    public static void notifyRoomGo() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRoomGo();
            }
        });
    }

    /**
     * code is an int passed to onJavaScriptCode with no mapping or check.
     */
    public static void notifyJavaScriptCode(final int code) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptCode(code);
            }
        });
    }

    /**
     * The message text differs from the method name by one letter. Search the log for that exact
     * text, not for the method name.
     */
    public static void notifyRecommendSingerLoad(final RoomDefine.NoticeSource source, final ArrayList<Singer> singerList) {
        AppLogger.info("room", "SendNotice_OnRecomendSingerLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRecommendSingerLoad(source, singerList);
            }
        });
    }

    public static void notifyRecommendSingerUpdate(final RoomDefine.NoticeSource source, final ArrayList<Singer> singerList) {
        // Writes exactly the same log text as notifyRecommendSingerLoad, so the log does not show
        // whether a load or an update was sent.
        AppLogger.info("room", "SendNotice_OnRecomendSingerLoad " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRecommendSingerUpdate(source, singerList);
            }
        });
    }

    /**
     * Passes a single VideoH5 object with the source, after the usual source log line.
     */
    public static void notifyVideoH5Load(final RoomDefine.NoticeSource source, final VideoH5 videoH5) {
        AppLogger.info("room", "SendNotice_OnVideoH5Load " + source.name());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onVideoH5Load(source, videoH5);
            }
        });
    }

    /**
     * Forwards the whole HttpResultData wrapping a list of singers, without unwrapping or checking
     * it.
     */
    public static void notifyRecommendSingersResult(final HttpResultData<ArrayList<Singer>> hrd) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
            @Override
            public void call() {
                this.ob.onRecommendSingersResult(hrd);
            }
        });

    }

    /**
     * cResultFlag is a single boolean forwarded to onJavaScriptFlag.
     */
    public static void notifyJavaScriptFlag(final boolean cResultFlag) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptFlag(cResultFlag);
            }
        });
    }

    /**
     * Same two-String shape as notifyJavaScriptPair, but it calls onJavaScriptStringPair, so the
     * two are not interchangeable.
     */
    public static void notifyJavaScriptStringPair(final String strKey, final String strValue) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptStringPair(strKey, strValue);
            }
        });
    }

    /**
     * Forwards number to onJavaScriptValue with no range or sign check.
     */
    public static void notifyJavaScriptValue(final int number) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onJavaScriptValue(number);
            }
        });
    }

    /**
     * Sent on the JAVASCRIPT channel, so it reaches LiveRoomCallback listeners and not
     * RoomListener ones.
     */
    public static void notifyCancellationInfo() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onCancellationInfo();
            }
        });
    }

    /**
     * Has the same signature as notifyCenterDialogOpen but calls onBottomDialogOpen. actionId and
     * previousId are both ints and are passed in this order.
     */
    public static void notifyBottomDialogOpen(final int index, final String strVal, final int actionId, final int previousId) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onBottomDialogOpen(index, strVal, actionId, previousId);
            }
        });
    }

    /**
     * Counterpart of notifyBottomDialogOpen with the same four arguments in the same order,
     * calling onCenterDialogOpen.
     */
    public static void notifyCenterDialogOpen(final int index, final String strVal, final int actionId, final int previousId) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onCenterDialogOpen(index, strVal, actionId, previousId);
            }
        });
    }

    /**
     * payJson is a String and is forwarded without parsing. Any structure it has is read only by
     * onOpenBigPage.
     */
    public static void notifyOpenBigPage(final int type, final String payJson) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onOpenBigPage(type, payJson);
            }
        });
    }

    /**
     * Five positional arguments: index, imagePrefix, then three ints. leftCount, rightCount and
     * mixId are all ints, so a misordered call compiles and delivers the wrong counts.
     */
    public static void notifyApplyH5MorePendant(final int index, final String imagePrefix, final int leftCount, final int rightCount, final int mixId) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onApplyH5MorePendant(index, imagePrefix, leftCount, rightCount, mixId);
            }
        });
    }

    /**
     * Two ints surround the String, and index and index2 can be swapped without a compile error.
     */
    public static void notifyChangeH5Pendant(final int index, final String linkurl, final int index2) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onChangeH5Pendant(index, linkurl, index2);
            }
        });
    }

    /**
     * Has the same int/String shape as notifyOpenBigPage but calls
     * onFlyingScreenOperate.
     */
    public static void notifyFlyingScreenOperate(final int index, final String linkurl) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onFlyingScreenOperate(index, linkurl);
            }
        });
    }

    /**
     * type, then name, then image. name and image are both Strings, so their order matters.
     */
    public static void notifyOpenShare(final int type, final String name, final String image) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onOpenShare(type, name, image);
            }
        });
    }

    /**
     * content is forwarded unchanged to onRefreshWebView. notifyJavaScriptText has the same
     * shape but calls onJavaScriptText.
     */
    public static void notifyRefreshWebView(final String content) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<LiveRoomCallback>() {
            @Override
            public void call() {
                this.ob.onRefreshWebView(content);
            }
        });
    }
}
