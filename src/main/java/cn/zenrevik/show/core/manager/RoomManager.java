package cn.zenrevik.show.core.manager;

import cn.zenrevik.show.mod.mission.DataManager;
import cn.zenrevik.show.mod.mission.DataManagerImpl;
import cn.zenrevik.live.modules.ActivityMgr;
import cn.zenrevik.live.modules.FeatureMgr;
import cn.zenrevik.live.modules.NetworkMgr;
import cn.zenrevik.live.modules.StatMgr;
import cn.zenrevik.live.modules.UploadMgr;
import cn.zenrevik.live.modules.SyncMgr;
import cn.zenrevik.live.modules.PreloadMgr;
import cn.zenrevik.live.modules.AppStateMgr;
import cn.zenrevik.live.modules.SessionHelper;
import cn.zenrevik.live.modules.PageNavigator;
import cn.zenrevik.live.modules.SearchModule;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.mod.login2.LoginImpl;
import cn.zenrevik.mod.login2.LoginService;
import cn.zenrevik.mod.accompany.AccompanyPlayer;
import cn.zenrevik.mod.accompany.AccompanyPlayerApi;
import cn.zenrevik.mod.accompany.AccompanySrcDownloadManager;
import cn.zenrevik.mod.accompany.PlayerController;
import cn.zenrevik.mod.accompany.PortAllocator;
import cn.zenrevik.mod.accompany.SongPlayController;
import cn.zenrevik.mod.livecast.LiveRecordManager;
import cn.zenrevik.mod.sticker.pklive.PkLiveApi;
import cn.zenrevik.mod.sticker.pklive.PkLiveManager;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.mod.applysinger.ApplySingerApi;
import cn.zenrevik.show.mod.applysinger.ApplySingerApiImpl;
import cn.zenrevik.show.mod.game.GameService;
import cn.zenrevik.show.mod.game.GameServiceImpl;
import cn.zenrevik.show.mod.game.GameStateManager;
import cn.zenrevik.show.mod.gift.GiftService;
import cn.zenrevik.show.mod.gift.GiftServiceImpl;
import cn.zenrevik.show.mod.gift.PayManager;
import cn.zenrevik.show.mod.gift.PropManager;
import cn.zenrevik.show.mod.hall.HallManager;
import cn.zenrevik.show.mod.hall.HallManagerImpl;
import cn.zenrevik.show.mod.location.BaiduLocator;
import cn.zenrevik.show.mod.lyric.LyricProvider;
import cn.zenrevik.show.mod.lyric.LyricProviderImpl;
import cn.zenrevik.show.mod.paster.PasterManager;
import cn.zenrevik.show.mod.paster.PasterManagerImpl;
import cn.zenrevik.show.mod.qtpacket.QTPacketMgr;
import cn.zenrevik.show.mod.qtpacket.QTPacketMgrImpl;
import cn.zenrevik.show.mod.ranking.RankingService;
import cn.zenrevik.show.mod.ranking.RankingServiceImpl;
import cn.zenrevik.show.mod.relation.RelationService;
import cn.zenrevik.show.mod.relation.RelationServiceImpl;
import cn.zenrevik.show.mod.song.SongListModel;
import cn.zenrevik.show.mod.voice.IflytekVoiceControl;
import cn.zenrevik.show.mod.voice.VoiceControl;
import cn.zenrevik.show.mod.im.ImManager;
import cn.zenrevik.show.mod.im.TencentImService;
import cn.zenrevik.show.mod.user.UserInfoManager;
import cn.zenrevik.show.mod.user.UserInfoManagerImpl;

import cn.zenrevik.mod.smallplay.LiveSmallPlayer;
import cn.zenrevik.show.mod.chat.ChatCallback;
import cn.zenrevik.show.mod.chat.ChatMgrImpl;
import cn.zenrevik.show.mod.liveroom.LiveRoomEntry;
import cn.zenrevik.show.mod.player.PlayerManager;
import cn.zenrevik.show.mod.qtlive.LiveRoomApi;
import cn.zenrevik.show.mod.qtlive.LiveRoomManager;
import cn.zenrevik.show.mod.room.RoomController;
import cn.zenrevik.show.mod.room.RoomControllerImpl;
import cn.zenrevik.show.mod.room.RoomRelations;
import cn.zenrevik.show.mod.room.RoomSettingManager;
import cn.zenrevik.show.mod.sidemenu.SideMenuManager;
import java.util.ArrayList;

/**
 * The one hub through which the code reaches every module. LiveSdk calls init() once at start;
 * it creates the modules, runs their init hook and attaches their observers. Each getter returns
 * the same object for the whole process.
 */
public class RoomManager {
    private static final String TAG = "RoomManager";

    private static final ArrayList<AccompanyDownloader> modules = new ArrayList<AccompanyDownloader>();

    private static UserInfoManager userInfoMgr;
    private static ActivityMgr activityMgr;
    private static FeatureMgr featureMgr;
    private static NetworkMgr networkMgr;
    private static StatMgr statMgr;
    private static UploadMgr uploadMgr;
    private static SyncMgr syncMgr;
    private static PreloadMgr preloadMgr;
    private static AppStateMgr appStateMgr;
    private static SessionHelper sessionHelper;
    private static PageNavigator pageNavigator;
    private static SearchModule searchModule;
    private static LoginService wxLogin;
    private static ImManager priChatMgr;
    private static UserInfoManagerImpl qtUserInfoMgr;

    private static GiftService giftMgr;
    private static PasterManager pasterManager;
    private static QTPacketMgr packetMgr;
    private static RelationService followMgr;
    private static HallManager qtHallMgr;
    private static RankingService rankMgr;
    private static GameService gameMgr;
    private static GameStateManager gameStateMgr;
    private static BaiduLocator locationManager;
    private static LyricProvider lyricProvider;
    private static VoiceControl voice2TextMgr;
    private static ApplySingerApi applySingerMgr;
    private static SongListModel notifier;
    private static PropManager propMgr;
    private static PayManager payMgr;
    private static LiveRecordManager liveRecordManager;
    private static AccompanyPlayerApi accompanyMgr;
    private static SongPlayController musicPlayer;
    private static AccompanySrcDownloadManager downloader;
    private static PortAllocator portAllocator;
    private static PkLiveApi pkSession;

    private static LiveRoomEntry.CurrentRoomHolder roomMgr;
    private static RoomRelations userRelations;
    private static RoomSettingManager roomSettingMgr;
    private static LiveRoomApi switcher;
    private static RoomController suspensionMgr;
    private static LiveSmallPlayer singerPlayer;
    private static ChatCallback chatManager;
    private static PlayerManager playerMgr;
    private static SideMenuManager sideMenuMgr;

    /**
     * Creates the modules. A second call does nothing.
     */
    public static synchronized void init() {
        if (!modules.isEmpty()) {
            return;
        }
        userInfoMgr = add(new UserInfoManager());
        wxLogin = add(new LoginImpl());
        priChatMgr = add(new TencentImService());
        qtUserInfoMgr = add(new UserInfoManagerImpl());
        giftMgr = add(new GiftServiceImpl());
        pasterManager = add(new PasterManagerImpl());
        packetMgr = add(new QTPacketMgrImpl());
        followMgr = add(new RelationServiceImpl());
        qtHallMgr = add(new HallManagerImpl());
        rankMgr = add(new RankingServiceImpl());
        gameMgr = add(new GameServiceImpl());
        gameStateMgr = add(new GameStateManager());
        locationManager = add(new BaiduLocator());
        lyricProvider = add(new LyricProviderImpl());
        voice2TextMgr = add(new IflytekVoiceControl());
        applySingerMgr = add(new ApplySingerApiImpl());
        notifier = add(new SongListModel());
        propMgr = add(new PropManager());
        payMgr = add(new PayManager());
        activityMgr = add(new ActivityMgr());
        featureMgr = add(new FeatureMgr());
        networkMgr = add(new NetworkMgr());
        statMgr = add(new StatMgr());
        uploadMgr = add(new UploadMgr());
        syncMgr = add(new SyncMgr());
        preloadMgr = add(new PreloadMgr());
        appStateMgr = add(new AppStateMgr());
        sessionHelper = add(new SessionHelper());
        pageNavigator = add(new PageNavigator());
        searchModule = add(new SearchModule());
        roomMgr = add(LiveRoomEntry.CurrentRoomHolder.getInstance());
        userRelations = add(new RoomRelations());
        roomSettingMgr = add(new RoomSettingManager());
        switcher = add(LiveRoomManager.getInstance());
        suspensionMgr = add(new RoomControllerImpl());
        chatManager = add(new ChatMgrImpl());
        playerMgr = add(PlayerManager.getInstance());
        sideMenuMgr = add(new SideMenuManager());
        portAllocator = add(PortAllocator.getInstance());
        downloader = add(new AccompanySrcDownloadManager());
        accompanyMgr = add(new AccompanyPlayer());
        musicPlayer = add(new PlayerController());
        liveRecordManager = add(new LiveRecordManager());
        pkSession = add(new PkLiveManager());
        AppLogger.info(TAG, "init: " + modules.size() + " modules");
    }

    private static <T extends AccompanyDownloader> T add(T module) {
        modules.add(module);
        module.init();
        module.registerObserver();
        return module;
    }

    /**
     * The logged-in user's session: login state, uid and sid, account and login requests.
     */
    public static UserInfoManager getUserInfoMgr() {
        return userInfoMgr;
    }

    /**
     * The login service: WeChat authorisation and one-key (carrier token) login.
     */
    public static LoginService getWxLogin() {
        return wxLogin;
    }

    /**
     * The user-centre requests: profile, follows and fans, bills, contribution lists, uploads.
     */
    public static UserInfoManagerImpl getQTUserInfoMgr() {
        return qtUserInfoMgr;
    }

    /**
     * Private chat over the IM SDK: conversations, messages, drafts, unread counts, black list.
     */
    public static ImManager getPriChatMgr() {
        return priChatMgr;
    }

    /**
     * Gift catalogue, stocked (bag) gifts, sending paid, stocked and graffiti gifts, SVGA parsing.
     */
    public static GiftService getGiftMgr() {
        return giftMgr;
    }

    /**
     * The gift-effect switch (show every viewer's gift effects or only one's own); it is kept by
     * the gift service, so this is the same object as getGiftMgr().
     */
    public static GiftService getGiftEffectConfig() {
        return giftMgr;
    }

    /**
     * The anchor's on-screen pasters (chartlets): catalogue, current paster, set and cancel.
     */
    public static PasterManager getPasterManager() {
        return pasterManager;
    }

    /**
     * Room red packets: products, room list, send, rob, luck list and history.
     */
    public static QTPacketMgr getPacketMgr() {
        return packetMgr;
    }

    /**
     * Follow and unfollow, follow state, follow, fans and mutual lists, black list.
     */
    public static RelationService getFollowMgr() {
        return followMgr;
    }

    /**
     * Hall lists: banners, recommended, categories, follow tab, search, top ranks.
     */
    public static HallManager getQTHallMgr() {
        return qtHallMgr;
    }

    /**
     * Singer and user rankings, and the room hour rank.
     */
    public static RankingService getRankMgr() {
        return rankMgr;
    }

    /**
     * The room game configuration.
     */
    public static GameService getGameMgr() {
        return gameMgr;
    }

    /**
     * Opening and closing of the room game overlay.
     */
    public static GameStateManager getGameStateMgr() {
        return gameStateMgr;
    }

    /**
     * Baidu location for the anchor's city.
     */
    public static BaiduLocator getLocationManager() {
        return locationManager;
    }

    /**
     * Finds the lyric line and word at a play position, and loads a song's lyric.
     */
    public static LyricProvider getLyricProvider() {
        return lyricProvider;
    }

    /**
     * Speech to text for chat input.
     */
    public static VoiceControl getVoice2TextMgr() {
        return voice2TextMgr;
    }

    /**
     * Applying to become an anchor: apply status, phone binding, ID certification.
     */
    public static ApplySingerApi getApplySingerMgr() {
        return applySingerMgr;
    }

    /**
     * The room's song requests: the requested songs, answering them, and played-song notices.
     */
    public static SongListModel getNotifier() {
        return notifier;
    }

    /**
     * Using props: mounting a car, PK props.
     */
    public static PropManager getPropMgr() {
        return propMgr;
    }

    /**
     * Payment statistics (first recharge).
     */
    public static PayManager getPayMgr() {
        return payMgr;
    }

    /**
     * Follows the app's activities and with them whether the app is in the foreground.
     */
    public static ActivityMgr getActivityMgr() {
        return activityMgr;
    }

    /**
     * The server's feature switch, kept in the local config.
     */
    public static FeatureMgr getFeatureMgr() {
        return featureMgr;
    }

    /**
     * Watches the connectivity and tells the OBSERVER_APP observers of changes.
     */
    public static NetworkMgr getNetworkMgr() {
        return networkMgr;
    }

    /**
     * Usage statistics for this run.
     */
    public static StatMgr getStatMgr() {
        return statMgr;
    }

    /**
     * Uploads the logs of earlier runs.
     */
    public static UploadMgr getUploadMgr() {
        return uploadMgr;
    }

    /**
     * Brings the logged-in user's account up to date when the background services start.
     */
    public static SyncMgr getSyncMgr() {
        return syncMgr;
    }

    /**
     * Loads the gift list ahead of the live rooms.
     */
    public static PreloadMgr getPreloadMgr() {
        return preloadMgr;
    }

    /**
     * Whether the app is in the foreground; announces changes.
     */
    public static AppStateMgr getAppStateMgr() {
        return appStateMgr;
    }

    /**
     * Clears the last room's state before the user starts a broadcast.
     */
    public static SessionHelper getSessionHelper() {
        return sessionHelper;
    }

    /**
     * Opens pages that modules ask for (the help page when going live fails).
     */
    public static PageNavigator getPageNavigator() {
        return pageNavigator;
    }

    /**
     * The last keyword of the accompaniment search.
     */
    public static SearchModule getSearchModule() {
        return searchModule;
    }

    /**
     * The current room (R1): the one RoomInfo of the room being watched or broadcast, and leaving it.
     */
    public static LiveRoomEntry.CurrentRoomHolder getRoomMgr() {
        return roomMgr;
    }

    /**
     * The user's relations in a room: admins, user card, following, chat forbid, black list.
     */
    public static RoomRelations getUserRelations() {
        return userRelations;
    }

    /**
     * The singer's own room settings: chat level and switches, hour-rank and headline gifts, logo.
     */
    public static RoomSettingManager getRoomSettingMgr() {
        return roomSettingMgr;
    }

    /**
     * Room entry and switching: enter a singer's room, pull its stream, swipe list, kick, PK info.
     */
    public static LiveRoomApi getSwitcher() {
        return switcher;
    }

    /**
     * The room kept for the floating mini-player after the room page is left.
     */
    public static RoomController getSuspensionMgr() {
        return suspensionMgr;
    }

    /**
     * The hall's small preview player. It is made on first use, because its view needs the main
     * activity.
     */
    public static synchronized LiveSmallPlayer getSingerPlayer() {
        if (singerPlayer == null) {
            singerPlayer = add(new LiveSmallPlayer());
        }
        return singerPlayer;
    }

    /**
     * The room chat over the app's socket server: connect, send, reconnect, close.
     */
    public static ChatCallback getChatManager() {
        return chatManager;
    }

    /**
     * The live-stream players: the room's player, stopping and pausing it, stall statistics.
     */
    public static PlayerManager getPlayerMgr() {
        return playerMgr;
    }

    /**
     * The in-room side menu: pages of singers to switch to.
     */
    public static SideMenuManager getSideMenuMgr() {
        return sideMenuMgr;
    }

    /**
     * The anchor's broadcast: live state, push stream, preview, beauty, stickers, mix and PK join.
     */
    public static LiveRecordManager getLiveRecordManager() {
        return liveRecordManager;
    }

    /**
     * The anchor's accompaniment player: the song queue, accompaniment and original tracks.
     */
    public static AccompanyPlayerApi getAccompanyMgr() {
        return accompanyMgr;
    }

    /**
     * The app's music player for songs played outside the accompaniment queue.
     */
    public static SongPlayController getMusicPlayer() {
        return musicPlayer;
    }

    /**
     * Downloads a song's accompaniment and original tracks over P2P, one song at a time.
     */
    public static AccompanySrcDownloadManager getDownloader() {
        return downloader;
    }

    /**
     * The local port on which the players hand their audio to the stream mixer.
     */
    public static PortAllocator getPortAllocator() {
        return portAllocator;
    }

    /**
     * The anchor's PK: matching, invitations, PK settings and state.
     */
    public static PkLiveApi getPkSession() {
        return pkSession;
    }

    private static DataManager dataMgr;

    /**
     * Mission, room-task and start-screen data, and the red dots. Made on first use: its
     * preferences belong to the activity that is current then.
     */
    public static synchronized DataManager getDataMgr() {
        if (dataMgr == null) {
            dataMgr = add(new DataManagerImpl());
        }
        return dataMgr;
    }
}
