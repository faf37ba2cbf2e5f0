/*
 * Turns the server's "live" object into two LiveInfo records, one for the normal push stream and
 * one for the PK stream, and builds a push URL from either record. The two records share "op",
 * "tm" and "method" but take their URL, MD5 and room id from separate keys. Both build methods
 * take the user id from RoomManager at call time, not from the response. The remaining fields
 * start as empty strings or an empty list and are returned as they are by their getters.
 */
package cn.zenrevik.show.mod.live;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.core.manager.RoomManager;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStreamInfo extends NetRequestBaseResult {
    public static interface StreamMode {
        public static final int MODE_PUSH = 0;
        public static final int MODE_PK = 1;
    }

    private String roomTitle = "";
    private List<SocketAddress> addresses = new ArrayList<SocketAddress>();

    private String hostName = "";
    private String hostIp = "";
    private String hostPort = "";

    private String accessKey = "";
    private String sessionId = "";
    private String extraInfo = "";

    private String userName = "";
    public RoomInfo roomInfo;
    public LiveInfo pushInfo;
    public LiveInfo pkInfo;

    public long serverTime;

    @Override
    protected void doParse(Object json) throws JSONException {
        JSONObject jsonObj = (JSONObject) json;
        AppLogger.error(getClass().getName(), "jsonObj:" + jsonObj.toString());
        // A missing "live" object makes getJSONObject throw, so no record is built; any missing
        // key inside it becomes an empty string through optString.
        JSONObject live = jsonObj.getJSONObject("live");
        pushInfo = new LiveInfo();
        pushInfo.setOp(live.optString("op"));
        pushInfo.setTm(live.optString("tm"));
        pushInfo.setUrl(live.optString("url"));
        pushInfo.setMd5(live.optString("md5"));
        pushInfo.setId(live.optString("roomid"));
        pushInfo.setMethod(live.optString("method"));

        // The PK record reuses the push record's op, tm and method values but reads "pkurl",
        // "pkmd5" and "pkroomid".
        pkInfo = new LiveInfo();
        pkInfo.setOp(live.optString("op"));
        pkInfo.setTm(live.optString("tm"));
        pkInfo.setUrl(live.optString("pkurl"));
        pkInfo.setMd5(live.optString("pkmd5"));
        pkInfo.setId(live.optString("pkroomid"));
        pkInfo.setMethod(live.optString("method"));

        serverTime = systm;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * pushInfo stays null until doParse has run, so an earlier call throws NullPointerException.
     */
    public String getPushRoomId() {
        return pushInfo.getId();
    }

    /**
     * Builds the URL as base?query. With url "u", op "x", tm "100", user id 7, roomid "r" and md5
     * "m", the result is "u?opstr=x&tm=100&uid=7&roomid=r&Md5=m". Values are appended exactly as
     * stored. The key "Md5" keeps its capital M.
     */
    public String buildPushUrl() {
        StringBuilder pushUrl = new StringBuilder();
        StringBuilder tmpBuffer = new StringBuilder();
        tmpBuffer.append("opstr=").append(pushInfo.getOp());
        tmpBuffer.append("&tm=").append(pushInfo.getTm());
        tmpBuffer.append("&uid=")
                .append(RoomManager.getUserInfoMgr().getCurrentUserId());
        tmpBuffer.append("&roomid=").append(pushInfo.getId());
        tmpBuffer.append("&Md5=").append(pushInfo.getMd5());

        pushUrl.append(pushInfo.getUrl()).append("?");
        pushUrl.append(tmpBuffer);
        AppLogger.error(getClass().getName(), "getPushSteamUrl:" + pushUrl);
        return pushUrl.toString();
    }

    /**
     * Uses the same query layout as buildPushUrl, filled from pkInfo. It needs doParse to have run
     * first.
     */
    public String buildPkPushUrl() {
        StringBuilder pushUrl = new StringBuilder();
        StringBuilder tmpBuffer = new StringBuilder();
        tmpBuffer.append("opstr=").append(pkInfo.getOp());
        tmpBuffer.append("&tm=").append(pkInfo.getTm());
        tmpBuffer.append("&uid=").append(RoomManager.getUserInfoMgr().getCurrentUserId());
        tmpBuffer.append("&roomid=").append(pkInfo.getId());
        tmpBuffer.append("&Md5=").append(pkInfo.getMd5());

        pushUrl.append(pkInfo.getUrl()).append("?");
        pushUrl.append(tmpBuffer);
        AppLogger.error(getClass().getName(), "getPKPushSteamUrl:" + pushUrl);
        return pushUrl.toString();
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public List<SocketAddress> getAddresses() {
        // The getter requires addresses to be non-null and non-empty, as passed to
        // Preconditions.check, before it returns the list.
        Preconditions.check(addresses != null && addresses.size() > 0);
        return addresses;
    }

    public String getHostName() {
        return hostName;
    }

    public String getHostIp() {
        return hostIp;
    }

    public String getHostPort() {
        return hostPort;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

}
