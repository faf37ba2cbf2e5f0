/*
 * Implements the gift module over HTTP with two maps keyed by gift id as a string: the catalogue
 * in gifts, filled by loadGifts, and the user's stock in giftCache, filled by loadGiftList.
 * Getters that find a map empty start the matching load and return null or a placeholder. Each
 * send checks balance or stock locally, stops if the teenager-mode dialog is shown, then issues a
 * request whose callback updates local state and reports through GiftNotifier. A successful
 * catalogue load syncs the server clock used for expiry filtering and starts a background pass
 * that caches each gift's SVGA effect file; the shared parser's downloader reads that same cache
 * before going to the network.
 */
package cn.zenrevik.show.mod.gift;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.GraffitiInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTCommonResult;
import cn.zenrevik.show.base.bean.QTGiftListResult;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import com.opensource.svgaplayer.SVGAParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftServiceImpl implements GiftService {

    /**
     * Status codes passed to GiftNotifier; INSUFFICIENT_BALANCE marks a send rejected by the local
     * balance check, while network failures report -1 instead.
     */
    public interface GiftConstants {
        public static final int INSUFFICIENT_BALANCE = 5001;

    }

    /**
     * Preference key under which setDisplayGift persists the switch and init reads it back.
     */
    public static final String PREF_KEY_DISPLAY_GIFT = "PREFERKEY_DISPLAY_GIFT";

    /**
     * Catalogue keyed by gift id as a decimal string, e.g. id 12 is stored under "12". Each
     * successful loadGifts replaces it wholesale; it is null until the first one.
     */
    private Map<String, GiftInfo> gifts;

    /**
     * User's stock keyed by gift id string, with the held count kept as a string. loadGiftList
     * replaces it and sendGiftCount decrements entries in place.
     */
    private Map<String, GiftInfo> giftCache;

    /**
     * Built lazily by getSvgaParser and reused for every later call, whatever context is passed
     * then.
     */
    private SVGAParser svgaParser;

    private boolean displayGift = true;

    /**
     * Device time of the last server-rejection toast. It is shared by gift and graffiti sends, so
     * together they show at most one such toast per 2000 ms.
     */
    private long lastToastTime;

    /**
     * lastSyncTime (device ms) and serverTimeBase (seconds) anchor the estimated server clock.
     * Before any catalogue load both simply mirror the device clock at construction; getServerTime
     * adds the device seconds elapsed since lastSyncTime to the base.
     */
    private long lastSyncTime = System.currentTimeMillis();
    private long serverTimeBase = System.currentTimeMillis() / 1000;

    /**
     * Reloads the stock list each time user info loads successfully while the user is logged in.
     * It is attached in init and detached in release.
     */
    private UserAssetAdapter loginObserver = new UserAssetAdapter() {
        @Override
        public void onLoginInfoLoaded(boolean success, LoginInfo loginInfo) {
            if (success && RoomManager.getUserInfoMgr().isLogin()) {
                loadGiftList(loginInfo.getId(), loginInfo.getSid());
            }
        }
    };

    /**
     * Must run before login events can trigger stock loads. It also restores the display switch
     * from preferences, falling back to true when nothing is stored.
     */
    @Override
    public void init() {
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, loginObserver);

        displayGift = new PrefCache().getBoolean(PREF_KEY_DISPLAY_GIFT, true);
    }

    @Override
    public void release() {
        // After detaching, login events no longer reload the stock; both cached maps are kept as
        // they are.
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, loginObserver);
    }

    @Override
    public boolean isDisplayGift() {
        return displayGift;
    }

    /**
     * Updates the field first, then persists it, then notifies listeners, so a listener calling
     * isDisplayGift already sees the new value.
     */
    @Override
    public void setDisplayGift(boolean display) {
        displayGift = display;
        PrefCache pref = new PrefCache();
        pref.putBoolean(PREF_KEY_DISPLAY_GIFT, displayGift);
        GiftNotifier.notifyDisplayGiftChanged(display);
    }

    /**
     * Order of steps: local balance check, teenager-mode check, then a GET with the gift
     * parameters in the URL. Every outcome except the teenager-mode stop is reported through
     * notifyGiftSent.
     */
    @Override
    public void sendGift(final String userId, final String sid, final String tid, final String giftId, final long count) {

        // Local balance check: price per gift times count against the user's coin string parsed as
        // a long, e.g. 10 coins × 5 = 50 against a balance of 30 rejects. Before the catalogue
        // loads, getGiftById returns a placeholder priced at 1 coin.
        GiftInfo giftInfo = RoomManager.getGiftMgr().getGiftById(Integer.parseInt(giftId));
        // A null gift, which getGiftById returns only for a negative id, skips the balance check
        // and goes on to send.
        if (giftInfo != null && giftInfo.getCoin() * count > Long.parseLong(RoomManager.getUserInfoMgr().getLoginInfo().getCoin())) {
            ToastUtils.show("余额不足");
            GiftNotifier.notifyGiftSent(false, giftId, count, GiftConstants.INSUFFICIENT_BALANCE);
            return;
        }

        // This runs after the balance check, so a short balance is still reported in teenager
        // mode. When this returns true, nothing is sent and no listener is notified.
        if (LiveDialogs.showParentalControlIfTeenagerMode()) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
        // singeruid is sent only when there is a current room with an owner; otherwise the
        // parameter is left out.
        if (room != null && room.getOwnerInfo() != null) {
            params.put("singeruid", room.getOwnerInfo().getId() + "");
        }
        params.put("tid", tid);
        params.put("gid", giftId);
        params.put("cnt", count + "");
        params.put("channelId", AppInfo.getCachedId());

        // These parameters are built into the URL, while websid is added to the task separately
        // just before it is executed.
        String url = LiveUrls.buildSendGiftUrl(params);

        NetRequestTask<QTCommonResult> task = new NetRequestTask<QTCommonResult>(url, HttpMethod.GET,
                QTCommonResult.class, true) {
            @Override
            public void onFailure(String msg, Throwable e) {
                // A network failure toasts the failure message and reports status -1 rather than a
                // server code.
                ToastUtils.show(msg);
                GiftNotifier.notifyGiftSent(false, giftId, count, -1);
            }

            @Override
            public void onSuccess(QTCommonResult result) {
                // On success the response's systm value is copied to the current room, and optLong
                // gives 0 when the field is absent. Unparseable resultData skips the room update
                // but still reports success with the server status.
                if (result.isSuccess()) {
                    try {
                        JSONObject json = new JSONObject(result.resultData);
                        long systm = json.optLong("systm");
                        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                        if (roomInfo != null) {
                            roomInfo.setSystm(systm);
                        }
                        GiftNotifier.notifyGiftSent(true, giftId, count, result.getStatus());
                    } catch (JSONException e) {
                        GiftNotifier.notifyGiftSent(true, giftId, count, result.getStatus());
                    }
                } else {
                    // Server rejections toast at most once per 2 seconds. For example, a rejection
                    // 1500 ms after the last toast is still reported to listeners but shows no
                    // toast.
                    if ((System.currentTimeMillis() - lastToastTime) > 2000) {
                        ToastUtils.show(result.getStrMsg());
                        lastToastTime = System.currentTimeMillis();
                    }
                    GiftNotifier.notifyGiftSent(false, giftId, count, result.getStatus());
                }
            }
        };
        task.addParam("websid", sid);
        HttpClient.execute(task);
    }

    /**
     * Returns silently on null. getPoints and getGiftIds are read as parallel lists by index, so
     * each stroke at index i is priced with the gift id at the same index.
     */
    @Override
    public void sendGraffiti(final String userId, final String sid, final String tid, final GraffitiInfo graffiti) {
        if (graffiti == null) {
            return;
        }

        // The cost is the sum over strokes of the gift's coin price times the stroke's point
        // count. For example, 3 points of a 10-coin gift plus 2 points of a 5-coin gift cost 40,
        // compared against the parsed coin balance.
        long graffitiCount = 0;
        for (int i = 0; i < graffiti.getPoints().size(); i++) {
            LinkedList<Point> points = graffiti.getPoints().get(i);

            // An id missing from the catalogue is priced through getGiftById's 1-coin placeholder.
            graffitiCount += getGiftById(graffiti.getGiftIds().get(i)).getCoin() * points.size();
        }
        if (graffitiCount > Long.parseLong(RoomManager.getUserInfoMgr().getLoginInfo().getCoin())) {
            ToastUtils.show("余额不足");
            GiftNotifier.notifyGraffitiSent(false, graffiti, GiftConstants.INSUFFICIENT_BALANCE);
            return;
        }

        // As in sendGift, the teenager-mode check comes after the balance check and stops without
        // notifying.
        if (LiveDialogs.showParentalControlIfTeenagerMode()) {
            return;
        }

        // Unlike sendGift, this is a POST, and every field is added to the task as a parameter
        // after the callback is defined.
        String url = LiveUrls.buildBatchSendGiftUrl();

        NetRequestTask<QTCommonResult> task = new NetRequestTask<QTCommonResult>(url, HttpMethod.POST,
                QTCommonResult.class, true) {
            @Override
            public void onFailure(String msg, Throwable e) {
                ToastUtils.show(msg);
                GiftNotifier.notifyGraffitiSent(false, graffiti, -1);
            }

            @Override
            public void onSuccess(QTCommonResult result) {
                if (result.isSuccess()) {
                    try {
                        JSONObject json = new JSONObject(result.resultData);
                        long systm = json.optLong("systm");
                        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                        if (roomInfo != null) {
                            roomInfo.setSystm(systm);
                        }
                        GiftNotifier.notifyGraffitiSent(true, graffiti, result.getStatus());
                    } catch (JSONException e) {
                        GiftNotifier.notifyGraffitiSent(true, graffiti, result.getStatus());
                    }
                } else {
                    if ((System.currentTimeMillis() - lastToastTime) > 2000) {
                        ToastUtils.show(result.getStrMsg());
                        lastToastTime = System.currentTimeMillis();
                    }
                    GiftNotifier.notifyGraffitiSent(false, graffiti, result.getStatus());
                }
            }
        };

        // The ids are joined with commas and no trailing separator, e.g. [3, 7] becomes "3,7".
        StringBuilder giftIds = new StringBuilder();

        for (int i = 0; i < graffiti.getGiftIds().size(); i++) {
            if (i != graffiti.getGiftIds().size() - 1) {
                giftIds.append(graffiti.getGiftIds().get(i));
                giftIds.append(",");
            } else {
                giftIds.append(graffiti.getGiftIds().get(i));
            }
        }

        // An empty id list ends the send here, after the balance check, with no request and no
        // notification.
        if (TextUtils.isEmpty(giftIds.toString())) {
            return;
        }

        // The drawing is serialised as height, width and points, where points holds one array per
        // stroke of [x, y] pairs. A JSONException leaves only the fields already added before it.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("height", graffiti.getAreaHeight());
            jsonObject.put("width", graffiti.getAreaWidth());
            JSONArray pointsArray = new JSONArray();

            for (LinkedList<Point> list : graffiti.getPoints()) {
                JSONArray array = new JSONArray();

                for (Point p : list) {
                    JSONArray point = new JSONArray();
                    point.put(p.x);
                    point.put(p.y);
                    array.put(point);
                }

                pointsArray.put(array);
            }

            jsonObject.put("points", pointsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String settings = jsonObject.toString();
        if (TextUtils.isEmpty(settings)) {
            return;
        }

        task.addParam("userid", userId);
        task.addParam("gids", giftIds.toString());
        // The drawing JSON is passed through StringUtils.encode before it is added.
        task.addParam("graffiti", StringUtils.encode(settings));
        RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (room != null && room.getOwnerInfo() != null) {
            task.addParam("singeruid", room.getOwnerInfo().getId() + "");
        }
        task.addParam("tid", tid);
        task.addParam("websid", sid);
        task.addParam("channelId", AppInfo.getCachedId());
        task.addParam("websid", sid);
        HttpClient.execute(task);
    }

    @Override
    public void sendGiftCount(final String userId, final String sid, final String tid, final String giftId,
            final int count) {
        // Stock gifts are sent from what the user holds, not bought. The local check needs a
        // loaded stock entry with a non-empty count of at least count; otherwise it toasts and
        // returns without notifying listeners.
        if (giftCache == null || giftCache.get(giftId) == null ||
                TextUtils.isEmpty(giftCache.get(giftId).getCount()) ||
                count > Integer.parseInt(giftCache.get(giftId).getCount())) {
            ToastUtils.show("剩余数量不足");
            return;
        }

        // Stops without a request or notification when the teenager-mode dialog is shown.
        if (LiveDialogs.showParentalControlIfTeenagerMode()) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (room != null && room.getOwnerInfo() != null) {
            params.put("singeruid", room.getOwnerInfo().getId() + "");
        }
        params.put("tid", tid);
        params.put("gid", giftId);
        params.put("cnt", count + "");

        // Unlike sendGift, no channelId is included in the stock-send parameters.
        String url = LiveUrls.buildSendStockGiftUrl(params);

        NetRequestTask<QTCommonResult> task = new NetRequestTask<QTCommonResult>(url, HttpMethod.GET,
                QTCommonResult.class,
                true) {
            @Override
            public void onFailure(String msg, Throwable e) {
                // Failures and server rejections report through notifyStockGiftSent without a
                // toast and leave the local stock unchanged.
                GiftNotifier.notifyStockGiftSent(false, userId, giftId, count);
            }

            @Override
            public void onSuccess(QTCommonResult result) {
                if (result.isSuccess()) {
                    // Stock is decremented locally after a successful send, e.g. 5 held and 2 sent
                    // leaves "3"; an entry that reaches 0 is removed, so it drops out of
                    // getBagGiftList.
                    int result_count =
                            Integer.parseInt(giftCache.get(giftId + "").getCount()) - count;
                    giftCache.get(giftId + "").setCount(result_count + "");
                    if (result_count == 0) {
                        giftCache.remove(giftId + "");
                    }
                    GiftNotifier.notifyStockGiftSent(true, userId, giftId, count);
                } else {
                    GiftNotifier.notifyStockGiftSent(false, userId, giftId, count);
                }
            }
        };
        task.addParam("websid", sid);
        HttpClient.execute(task);
    }

    /**
     * Single-flight guard for catalogue requests. It is set before the request and cleared first
     * in either callback, so a new load can start only after the previous one has answered.
     */
    private boolean loadingGifts = false;

    @Override
    public void loadGifts() {
        if (loadingGifts) {
            return;
        }
        loadingGifts = true;

        String url = LiveUrls.buildAllGiftUrl(null);

        NetRequestTask<QTGiftListResult> task = new NetRequestTask<QTGiftListResult>(url, HttpMethod.GET,
                QTGiftListResult.class, true) {
            @Override
            public void onFailure(String msg, Throwable e) {
                loadingGifts = false;
                GiftNotifier.notifyGiftListLoaded(false);
            }

            @Override
            public void onSuccess(QTGiftListResult result) {
                loadingGifts = false;
                // On success the server clock is synced before the catalogue is swapped in, so
                // getGiftList filters against the new time. The SVGA download pass is started
                // before listeners hear that the list has loaded.
                if (result.isSuccess()) {
                    setServerTime(result.serverTime);
                    gifts = result.mGifInfos;
                    downloadGiftSvgas();

                    GiftNotifier.notifyGiftListLoaded(true);
                } else {
                    GiftNotifier.notifyGiftListLoaded(false);
                }
            }
        };
        HttpClient.execute(task);
    }

    /**
     * serverTime is in seconds, the same unit compared against gift start and end times; the
     * device time is kept in ms for measuring elapsed time.
     */
    private void setServerTime(long serverTime) {
        lastSyncTime = System.currentTimeMillis();
        this.serverTimeBase = serverTime;
    }

    /**
     * Example: a base of 1000 synced 5500 ms ago gives 1005, because integer division drops the
     * partial second.
     */
    private long getServerTime() {
        long delta = (System.currentTimeMillis() - lastSyncTime) / 1000;
        return serverTimeBase + delta;
    }


    /**
     * Returns null and starts a load when the catalogue is null or empty. Otherwise it returns the
     * type-1 gifts whose start and end times bracket the estimated server time, in the map's
     * iteration order.
     */
    @Override
    public ArrayList<GiftInfo> getGiftList() {
        if (gifts == null || gifts.size() == 0) {
            loadGifts();
            return null;
        }

        long currentTime = getServerTime();
        ArrayList<GiftInfo> result = new ArrayList<GiftInfo>();
        Collection<GiftInfo> infos = gifts.values();
        for (GiftInfo info : infos) {
            // Both bounds are exclusive. At an estimated time of 1005, a gift running from 1000 to
            // 2000 is kept, while one ending at 1005 is dropped.
            if ((currentTime > info.getStarttm() && currentTime < info.getEndtm() && info.getType() == 1)) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Negative ids give null. An id missing from the catalogue, or a null or empty catalogue,
     * starts a load and returns a fresh placeholder, so any id of zero or more yields a non-null
     * gift.
     */
    @Override
    public GiftInfo getGiftById(int giftId) {
        if (giftId < 0) {
            return null;
        }

        if (gifts == null || gifts.size() == 0 || gifts.get(giftId + "") == null) {
            loadGifts();
            GiftInfo giftInfo = new GiftInfo();
            giftInfo.setId(giftId);
            giftInfo.setName("礼物");
            giftInfo.setCoin(1);
            giftInfo.setDoubleHit(true);
            return giftInfo;
        }

        return gifts.get(giftId + "");
    }

    /**
     * Looks up the stock map, not the catalogue. A null or empty map starts a load with the
     * logged-in user's id and sid and returns null for this call.
     */
    @Deprecated
    @Override
    public GiftInfo getGiftFromCache(int giftId) {
        if (giftCache == null || giftCache.size() == 0) {
            LoginInfo userInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            loadGiftList(userInfo.getId(), userInfo.getSid());
            return null;
        }
        return giftCache.get(giftId + "");
    }

    /**
     * Same single-flight guard as loadingGifts, applied to the stock list.
     */
    private boolean loadingGiftList = false;

    /**
     * Does nothing when logged out or while a stock request is in flight. A successful response
     * replaces giftCache entirely, which also discards the local decrements made by sendGiftCount.
     */
    @Override
    public void loadGiftList(String userId, String sid) {

        if (!RoomManager.getUserInfoMgr().isLogin()) {
            return;
        }

        if (loadingGiftList) {
            return;
        }
        loadingGiftList = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);

        String url = LiveUrls.buildStockListUrl(params);
        NetRequestTask<QTGiftListResult> task = new NetRequestTask<QTGiftListResult>(url, HttpMethod.GET,
                QTGiftListResult.class, true) {
            @Override
            public void onFailure(String msg, Throwable e) {
                loadingGiftList = false;
                GiftNotifier.notifyStockListLoaded(false);
            }

            @Override
            public void onSuccess(QTGiftListResult result) {
                loadingGiftList = false;
                if (result.isSuccess()) {
                    giftCache = result.mGifInfos;
                    GiftNotifier.notifyStockListLoaded(true);
                } else {
                    GiftNotifier.notifyStockListLoaded(false);
                }
            }
        };
        task.addParam("websid", sid);
        HttpClient.execute(task);
    }

    /**
     * Returns null and starts a load only when the stock map is null; an empty map gives an empty
     * list. Unlike getGiftList, it ignores gift type and filters with exclusive bounds against the
     * device clock in seconds rather than the synced server estimate.
     */
    @Override
    public ArrayList<GiftInfo> getBagGiftList(String userId, String sid) {
        if (giftCache == null) {
            loadGiftList(userId, sid);
            return null;
        }

        long currentTime = System.currentTimeMillis() / 1000;

        ArrayList<GiftInfo> result = new ArrayList<GiftInfo>();

        Collection<GiftInfo> infos = giftCache.values();
        for (GiftInfo info : infos) {
            if ((currentTime > info.getStarttm() && currentTime < info.getEndtm())) {
                result.add(info);
            }
        }

        return result;
    }

    /**
     * Creates the parser once and installs a downloader that serves effect files from the same
     * cache directory that downloadGiftSvgas fills. A null context before the first creation
     * returns null and builds nothing.
     */
    @Override
    public SVGAParser getSvgaParser(Context context) {
        if (svgaParser != null) {
            return svgaParser;
        }

        if (context == null) {
            return null;
        }
        // The parser holds the application context rather than the context passed in.
        svgaParser = new SVGAParser(context.getApplicationContext());
        svgaParser.setFileDownloader(new SVGAParser.FileDownloader() {
            @NotNull
            @Override
            public Function0<Unit> resume(@NotNull final URL url, @NotNull final Function1<? super InputStream, Unit> complete, @NotNull final Function1<? super Exception, Unit> failure) {
                // The returned cancel function only sets this flag. The worker checks it between
                // reads and, once it is set, drops the data without calling complete or failure.
                final Ref.BooleanRef cancelled = new Ref.BooleanRef();
                cancelled.element = false;
                final Function0<Unit> cancelFun = new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        cancelled.element = true;
                        return Unit.INSTANCE;
                    }
                };

                // The read runs on the HttpClient executor, and resume returns the cancel function
                // immediately.
                HttpClient.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            String cacheFileName;
                            String url_ = url.toString();
                            int lastIndex = url_.lastIndexOf("/");
                            int paramMarkIndex = url_.lastIndexOf("?");
                            // With a query string, the name is the last path segment with its
                            // final five characters removed, then _v_, then the query after its
                            // first five characters. For example, .../12.svga?var=3 gives
                            // 12_v_3.svga, the same scheme downloadGiftSvgas writes. Without a
                            // query the last segment is used as is.
                            if (paramMarkIndex > 0) {
                                String prefix = url_.substring(lastIndex + 1, paramMarkIndex - ".svga".length());
                                String subfix_version = url_.substring(paramMarkIndex + "?var=".length());
                                cacheFileName = prefix + "_v" + "_" + subfix_version + ".svga";
                            } else {
                                cacheFileName = url_.substring(lastIndex + 1);
                            }
                            File downLoadPath = new File(FileUtils.getDirPath(38));
                            if (!downLoadPath.exists()) {
                                downLoadPath.mkdir();
                            }
                            File cacheFile = new File(downLoadPath, cacheFileName);

                            // A cached file is read instead of the network. Otherwise only an
                            // HttpURLConnection is opened, with a 20-second connect timeout.
                            InputStream inputStream = null;
                            if (cacheFile.exists()) {
                                Log.d("downloadGiftSvga", "getSVGAParser cacheFileName= " + cacheFileName);
                                inputStream = new FileInputStream(cacheFile);
                            } else {
                                URLConnection connection = url.openConnection();
                                if (connection instanceof HttpURLConnection) {
                                    HttpURLConnection opt = (HttpURLConnection) connection;
                                    opt.setConnectTimeout(20 * 1000);
                                    opt.setRequestMethod("GET");
                                    opt.connect();
                                    inputStream = opt.getInputStream();
                                }
                            }

                            if (inputStream == null) {
                                failure.invoke(null);
                            }
                            // The whole file is buffered in memory so the same bytes can go both
                            // to complete and to the cache file.
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            byte[] byteArray = new byte[4096];
                            // The loop ends at end of stream, or after any read once cancel has
                            // been called.
                            while (!cancelled.element) {
                                int byteCount = inputStream.read(byteArray, 0, 4096);
                                if (byteCount == -1) {
                                    break;
                                }
                                outputStream.write(byteArray, 0, byteCount);
                            }
                            inputStream.close();
                            if (cancelled.element) {
                                outputStream.close();
                                return;
                            }
                            ByteArrayInputStream inputStream2 = new ByteArrayInputStream((outputStream.toByteArray()));
                            // complete receives the data before the cache write. The file is
                            // written only when it did not exist at the start, so a cache hit is
                            // never rewritten.
                            complete.invoke(inputStream2);
                            if (!cacheFile.exists()) {
                                FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
                                fileOutputStream.write(outputStream.toByteArray());
                                fileOutputStream.close();
                            }
                            inputStream2.close();
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            failure.invoke(e);
                        }


                    }
                });
                return cancelFun;
            }
        });

        return svgaParser;
    }

    /**
     * Stops a second catalogue load from starting a parallel download pass while one is running on
     * the worker thread.
     */
    private boolean downloadingSvgas = false;

    /**
     * Returns at once without a catalogue or while a pass is already running. Otherwise the pass
     * runs on the HttpClient executor, fetching each gift's effect file that is not yet cached; an
     * error on one gift is logged and the loop moves on to the next.
     */
    private void downloadGiftSvgas() {
        if (gifts == null) {
            return;
        }
        if (downloadingSvgas) {
            return;
        }

        downloadingSvgas = true;
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {

                File downLoadPath = new File(FileUtils.getDirPath(38));
                if (!downLoadPath.exists()) {
                    downLoadPath.mkdir();
                }
                URL url = null;
                String cacheFileName = null;
                // gifts is read when the task runs, so the pass iterates whichever catalogue is
                // current at that moment.
                Collection<GiftInfo> infos = gifts.values();
                for (GiftInfo info : infos) {
                    try {
                        // Uses the same naming the parser's downloader derives from an effect URL,
                        // so files fetched here serve later playback straight from the cache.
                        cacheFileName = info.getId() + "_v" + "_" + info.getVersion() + ".svga";
                        File cacheFile = new File(downLoadPath, cacheFileName);
                        if (cacheFile.exists()) {
                            Log.d("downloadGiftSvga", "cacheFileName= " + cacheFileName);
                            continue;
                        }

                        String svgaUrl = LiveUrls.buildGiftEffectUrl(info.getId(), info.getVersion());
                        try {
                            url = new URL(svgaUrl);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (url == null) {
                            continue;
                        }
                        URLConnection connection = url.openConnection();
                        InputStream inputStream = null;
                        if (connection instanceof HttpURLConnection) {
                            HttpURLConnection opt = (HttpURLConnection) connection;
                            opt.setConnectTimeout(20 * 1000);
                            opt.setRequestMethod("GET");
                            opt.connect();
                            inputStream = opt.getInputStream();
                        }

                        // Only HTTP connections are read; any other connection type is skipped.
                        if (inputStream == null) {
                            continue;
                        }
                        // write to a temporary file first, then rename it into the cache
                        File tmpFile = new File(downLoadPath, cacheFileName + ".tem");
                        FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                        byte[] byteArray = new byte[4096];
                        while (true) {
                            int byteCount = inputStream.read(byteArray, 0, 4096);
                            if (byteCount == -1) {
                                break;
                            }
                            fileOutputStream.write(byteArray, 0, byteCount);
                            fileOutputStream.flush();
                        }

                        fileOutputStream.close();
                        // A download that fails midway stays under the .tem name, so the existence
                        // check above never mistakes it for a finished file.
                        tmpFile.renameTo(cacheFile);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d("downloadGiftSvga", "run() called " + " " + cacheFileName);
                }

                // Cleared once the loop finishes, so a later catalogue load can start a new pass.
                downloadingSvgas = false;
            }
        });
    }

}
