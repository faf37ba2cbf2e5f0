/*
 * Holds process-wide static settings for the live show: two lazily created string caches, the H5
 * room-notification registration, and flags that a single background fetch of the app-config
 * endpoint overwrites. Either init (once, on the main thread) or the first getPrivateChatLevel
 * call queues loadFromServer on HttpClient and sets loaded at once. The queued job parses the
 * reply's "data" object into the static fields. Readers therefore see the field initializers until
 * that job has run, and nothing here tells them when it has finished.
 */
package cn.zenrevik.show.base.config;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.Preconditions;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public final class AppConfig {
    public static HashSet<String> roomNotifyFilters = new HashSet();
    /**
     * Lazily created by getAppCacheMap and never cleared here, unlike tempCache, which
     * clearTempCache empties when a room's data should be dropped.
     */
    public static HashMap<String, String> cache;
    public static HashMap<String, String> tempCache;
    public static String sharedText = "";
    public static String labelText = "";

    public static int mode = 1;
    public static boolean smallOpen = false;

    /**
     * True as soon as a fetch has been queued, not when it has succeeded; it stops init and
     * getPrivateChatLevel from queuing a second fetch.
     */
    private static boolean loaded = false;
    public static int hwPb = 0;

	public static boolean showShareReward;
	/**
	 * Also the fallback when the reply has no "privchatlvl" key, so a missing key and an untouched
	 * field both give 5.
	 */
	private static int privChatLevel=5;
	public static boolean showRoomRecommend = false;	   //是否显示房间推荐
	public static boolean showFirstPay;
	public static int defaultVideoQuality = 0;
	public static String errorLogWhiteUid;   //错误日志uid白名单
	public static int recordEncodeType = -1;
	public static int playerEncodeType = 0;
	public static int recordDropFrame = 1;


    public static int cultureFlag = 0;
    public static int redPacketPosition = 0;
    public static String h5GiftUrl = "";
    public static String adminIds = "";
    public static boolean drawerEnabled = false;
    public static String lastRoomId = "";
    public static String sessionKey = "";

    /**
     * The JavaScript function that receives room notifications, registered by the room's H5 page
     * together with roomNotifyFilters.
     */
    public static String roomNotifyCallback;

    /**
     * Drops the room-notification registration of the H5 page when a room is left.
     */
    public static void reset() {
        roomNotifyCallback = null;
        roomNotifyFilters.clear();
    }

    public static HashMap<String, String> getAppCacheMap() {
        if (cache == null) {
            cache = new HashMap();
        }
        return cache;
    }

    public static HashMap<String, String> getRoomCacheMap() {
        if (tempCache == null) {
            tempCache = new HashMap();
        }
        return tempCache;
    }

    public static void clearTempCache() {
        if (tempCache != null) {
            tempCache.clear();
        }
    }

    /**
     * A repeated call reports through Preconditions.check(false, ...); if that check returns, the
     * !loaded guard below makes the call a no-op rather than a second fetch.
     */
    public static synchronized void init() {
        Preconditions.checkMainThread();
        if (loaded) {
            Preconditions.check(false, "AppConfMgr重复初始化");
        }

        if (!loaded) {
            loadFromServer();
            loaded = true;
        }
    }

    private static void loadFromServer() {
        try {
            // The request and parsing run on HttpClient's executor, so init returns before any
            // field is updated; an exception while queuing is only printed.
            HttpClient.execute(new Runnable() {
                public void run() {
                    try {
                        String url = LiveUrls.buildAppConfigUrl();
                        HttpSession session = new HttpSession();
                        HttpResponse httpResponse = session.execute(url);
                        String resultData;
                        if (httpResponse != null && httpResponse.isSuccess()) {
                            resultData = httpResponse.getContent();
                            // An empty body leaves every field as it was and keeps loaded true.
                            if (!StringUtils.isNotEmpty(resultData)) {
                                return;
                            } else {
                                String data;
                                JSONObject json = new JSONObject(resultData);
                                JSONObject jSONObjectData = null;
                                if (json.has("data")) {
                                    jSONObjectData = json.optJSONObject("data");
                                }
                                if (jSONObjectData == null) {
                                    return;
                                }
                                // Each opt call falls back to its default when the key is missing
                                // or not convertible; optInt also accepts numeric strings, so
                                // "ismallopen":"1" sets smallOpen to true.
                                privChatLevel = jSONObjectData.optInt("privchatlvl", 5);
                                smallOpen = jSONObjectData.optInt("ismallopen", 0) == 1;
                                hwPb = jSONObjectData.optInt("hwpb", 0);
                                showShareReward = jSONObjectData.optInt("showsharereward", 0) == 1;
                                showRoomRecommend = jSONObjectData.optInt("showroomrecomd", 0) == 1;
                                // Inverted flag: a missing key or 0 gives showFirstPay true, and 1
                                // gives false.
                                showFirstPay = jSONObjectData.optInt("firstpaynotshow", 0) == 0;
                                // Read as a string and parsed separately below, so it can be reset
                                // by a bad value without failing the whole parse.
                                data = jSONObjectData.optString("defaultvideoquality", "");
                                errorLogWhiteUid = jSONObjectData.optString("errorlogwhiteuid", "");
                                drawerEnabled = jSONObjectData.optInt("drawerenabled", 0) == 1;
                                redPacketPosition = jSONObjectData.optInt("redpacketposition", 0);
                                h5GiftUrl = jSONObjectData.optString("h5gifturl", "");
                                adminIds = jSONObjectData.optString("adminids", "");
                                cultureFlag = jSONObjectData.optInt("cultureflag", 0);
                                // A blank value leaves defaultVideoQuality unchanged, while a
                                // non-number such as "hd" makes Integer.valueOf throw and resets
                                // it to 0.
                                if (!TextUtils.isEmpty(data)) {
                                    try {
                                        defaultVideoQuality = Integer.valueOf(data);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        defaultVideoQuality = 0;
                                    }
                                }
                                // Same pattern as the video quality: blank keeps the current
                                // value, unparsable text resets it to -1.
                                data = jSONObjectData.optString("recordencodetype", "");
                                if (!TextUtils.isEmpty(data)) {
                                    try {
                                        recordEncodeType = Integer.valueOf(data);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        recordEncodeType = -1;
                                    }
                                }
                                playerEncodeType = json.optInt("playerencodetype", 0);
                                recordDropFrame = json.optInt("recorddropframe", 1);
                            }
                        } else {
                            // Only a failed HTTP response clears loaded, so the next
                            // getPrivateChatLevel fetches again. An empty body or a missing "data"
                            // keeps loaded true.
                            loaded = false;
                        }
                    } catch (Exception e) {
                        // A malformed body throws from the JSONObject constructor before any field
                        // changes; loaded then stays true, so no retry follows.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call without init queues the fetch and returns at once, so it yields the default 5
     * until the background job has stored the server value.
     */
    public static int getPrivateChatLevel() {
        if (!loaded) {
            loadFromServer();
            loaded = true;
        }

        return privChatLevel;
    }
}
