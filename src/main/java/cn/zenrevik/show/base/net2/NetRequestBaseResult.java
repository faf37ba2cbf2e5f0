/*
 * Parses the common envelope of a JSON response: cmd, a status description, a status code and
 * systm. It then hands the whole object to the subclass's doParse when the status means success,
 * or runs errorDeal otherwise. errorDeal can end the user's session through UserInfoUtil for
 * certain codes. The static helpers return fallbacks instead of throwing, and parseChatServer
 * turns a comma list of host:port pairs into socket addresses.
 */
package cn.zenrevik.show.base.net2;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.mod.user.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求返回值基类
 */
public abstract class NetRequestBaseResult {
    private static final String TAG = "NetRequestBaseResult";
    protected String cmd = "";
    protected String statusdesc = "";
    protected int status = 0;
    /**
     * Starts true, so an object whose status comes from setStatus without parse counts as having
     * received one.
     */
    private boolean statusReceived = true;

    protected long systm = 0;

    /**
     * 返回结果解析
     * @param content
     * @throws JSONException
     */
    public void parse(String content) throws JSONException {
        // Content that is not a JSON object throws JSONException to the caller before any field
        // changes.
        JSONObject result = new JSONObject(content);
        cmd = getStringFromJson(result, "cmd");

        // statusdesc is used over statdesc when both exist. The value goes through
        // StringUtils.decode with utf-8, and the raw text is kept if that throws. With neither key
        // present, statusdesc keeps its earlier value.
        if(result.has("statusdesc")){
            try {
                statusdesc = StringUtils.decode(getStringFromJson(result, "statusdesc"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                statusdesc = getStringFromJson(result, "statusdesc");
                e.printStackTrace();
            }
        }
        else if(result.has("statdesc")){
            try {
                statusdesc = StringUtils.decode(getStringFromJson(result, "statdesc"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                statusdesc = getStringFromJson(result, "statdesc");
                e.printStackTrace();
            }
        }

        statusReceived = result.has("status") || result.has("stat");
        if (result.has("status")) {
            // A value getInt cannot read as a number gives -1, which is neither a success nor any
            // errorDeal case.
            status = getIntFromJson(result, "status");
        } else if (result.has("stat")) {
            status = getIntFromJson(result, "stat");
        }

        // A missing or unreadable systm becomes -1.
        systm = getLongFromJson(result, "systm");

        // A response with no status or stat keeps the current status, 0 on a fresh object, and so
        // goes to errorDeal.
        if (this.isSuccess()) {
            doParse(result);
        } else {
            errorDeal();
        }
    }

    /**
     * 请求出错时的处理
     */
    protected void errorDeal() {
        // Only 7101, 7108, 12 and a received 0 trigger an action; any other status is ignored
        // here.
        switch (status){
            case 7101: {// 用户封号处理
                AppLogger.debug(TAG, "userblocked  errorDeal");
                UserInfoUtil.logoutWithMessage(statusdesc);
            }
            break;
            case 7108: {// IP封号处理
                AppLogger.debug(TAG, "useripblocked  errorDeal");
                UserInfoUtil.logoutIpBlocked();
            }
                break;
            // 0 shares this branch with 12, but only when the response actually carried status
            // or stat.
            case 0:
                if (!statusReceived) {
                    break;
                }
            case 12: {
                AppLogger.debug(TAG, "SendLoginKickOut  errorDeal");
                UserInfoUtil.forceLogout();
            }
                break;
        }
    }

    protected abstract void doParse (Object content) throws JSONException ;

    protected static String getStringFromJson(JSONObject json, String itemName) {
        return getStringFromJson(json, itemName, "");
    }

    protected static String getStringFromJson(JSONObject json, String itemName, String dft) {
        if (json == null) {
            AppLogger.error(TAG, "getStringFromJson, JSONObject is null, key: " + itemName);
            return dft;
        }

        try {
            // getString throws for a missing key, so both a missing and an empty value end as dft.
            String value = json.getString(itemName);
            if (TextUtils.isEmpty(value)) {
                value = dft;
            }
            return value;
        } catch (JSONException e) {
            AppLogger.error(TAG, "getStringFromJson, exception occurs, key: " + itemName);
            e.printStackTrace();
        }
        return dft;
    }

    protected static int getIntFromJson(JSONObject json, String itemName) {
        if (json == null) {
            AppLogger.error(TAG, "getIntFromJson, JSONObject is null, key: " + itemName);
            return -1;
        }

        try {
            return json.getInt(itemName);
        } catch (JSONException e) {
            AppLogger.error(TAG, "getIntFromJson, exception occurs, key: " + itemName);
            e.printStackTrace();
        }
        return -1;
    }

    protected static int getIntFromJson(JSONObject json, String itemName, int dft) {
        if (json == null) {
            AppLogger.error(TAG, "getIntFromJson, JSONObject is null, key: " + itemName);
            return dft;
        }

        try {
            // Checking has first makes a missing key return dft without logging; only a value that
            // cannot be read as an int reaches the catch.
            return json.has(itemName) ? json.getInt(itemName):dft;
        } catch (JSONException e) {
            AppLogger.error(TAG, "getIntFromJson, exception occurs, key: " + itemName);
            e.printStackTrace();
        }
        return dft;
    }

    protected static long getLongFromJson(JSONObject json, String itemName) {
        if (json == null) {
            AppLogger.error(TAG, "getIntFromJson, JSONObject is null, key: " + itemName);
            return -1;
        }

        try {
            return json.getLong(itemName);
        } catch (JSONException e) {
            AppLogger.error(TAG, "getIntFromJson, exception occurs, key: " + itemName);
            e.printStackTrace();
        }
        return -1;
    }

    protected static List<SocketAddress> parseChatServer(String chatServer) {
        List<SocketAddress> chatAddrs = new ArrayList<>();

        if (TextUtils.isEmpty(chatServer)) {
            return chatAddrs;
        }

        String[] servers = StringUtils.split(chatServer, ',');
        if (servers == null || servers.length <= 0) {
            return chatAddrs;
        }

        for (int i = 0; i < servers.length; i++) {
            String[] chatInfo = StringUtils.split(servers[i], ':');
            if (chatInfo == null || chatInfo.length < 2) {
                continue;
            }

            // Pieces with fewer than two parts are skipped above. A non-numeric port makes
            // Integer.parseInt throw NumberFormatException out of this method, so no list is
            // returned.
            int port = Integer.parseInt(chatInfo[1]);
            chatAddrs.add(new InetSocketAddress(chatInfo[0], port));
        }
        return chatAddrs;
    }

    /**
     * 获取返回错误信息
     */
    public String getStrMsg() {
        return statusdesc;
    }

    /**
     * 返回请求是否成功
     * @return 成功返回true
     */
    public boolean isSuccess() {
        // Both 1 and 200 count as success.
        return 1 == status || 200 == status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatusdesc(String statusdesc) {
        this.statusdesc = statusdesc;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
