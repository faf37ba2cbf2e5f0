package cn.zenrevik.show.mod.room;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.QTCommonResult;
import cn.zenrevik.show.base.bean.setting.RoomSetInfo;
import cn.zenrevik.show.base.bean.setting.RoomSetResult;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.mod.user.UserInfoNotifier;

import java.util.HashMap;
import java.util.Map;

/**
 * The singer's own room settings: minimum chat level, chat switches, hour-rank and headline gifts,
 * logo and video quality. A load reports to OBSERVER_QT_ISETTING observers through
 * onRoomSettingSaved (with the settings), a save through onRoomSettingFailed (with its success
 * flag).
 */
public class RoomSettingManager implements AccompanyDownloader {
    private static final String TAG = "RoomSettingManager";

    /** The settings of the last successful load, null before it. */
    private RoomSetInfo roomSetInfo;

    public RoomSetInfo getRoomSetInfo() {
        return roomSetInfo;
    }

    /**
     * Loads the settings of the room of uid; sid goes as the websid cookie.
     */
    public void loadRoomSetting(String uid, String sid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", uid);
        String url = LiveUrls.buildRoomSetUrl(params);
        NetRequestTask<RoomSetResult> task = new NetRequestTask<RoomSetResult>(url, HttpMethod.GET, RoomSetResult.class, true) {
            @Override
            public void onSuccess(RoomSetResult result) {
                if (result.isSuccess() && result.getRoomSetInfo() != null) {
                    roomSetInfo = result.getRoomSetInfo();
                    UserInfoNotifier.notifyRoomSetting(true, roomSetInfo, result.getStrMsg());
                } else {
                    UserInfoNotifier.notifyRoomSetting(false, null, result.getStrMsg());
                }
            }

            @Override
            public void onFailure(String err, Throwable e) {
                AppLogger.error(TAG, "loadRoomSetting failed: " + err);
                UserInfoNotifier.notifyRoomSetting(false, null, err);
            }
        };
        task.addCookie("websid", sid);
        HttpClient.execute(task);
    }

    /**
     * Saves the given setting fields (for example "userid" and "hourgid"); sid goes as the websid
     * cookie. After a successful save the known fields are also written into the loaded settings.
     */
    public void saveRoomSetting(String sid, final Map<String, String> params) {
        NetRequestTask<QTCommonResult> task = new NetRequestTask<QTCommonResult>(LiveUrls.buildModifyRoomSetUrl(), HttpMethod.POST, QTCommonResult.class, true) {
            @Override
            public void onSuccess(QTCommonResult result) {
                if (result.isSuccess()) {
                    applyToLoaded(params);
                }
                UserInfoNotifier.notifySettingString(result.isSuccess(), result.getStrMsg());
            }

            @Override
            public void onFailure(String err, Throwable e) {
                AppLogger.error(TAG, "saveRoomSetting failed: " + err);
                UserInfoNotifier.notifySettingString(false, err);
            }
        };
        for (Map.Entry<String, String> entry : params.entrySet()) {
            task.addParam(entry.getKey(), entry.getValue());
        }
        task.addCookie("websid", sid);
        HttpClient.execute(task);
    }

    /** Turns chat off (on = true) or on for everybody in the user's room. */
    public void setShutUpAll(boolean on) {
        saveFlag("chatflag", on);
    }

    /** Turns chat off (on = true) or on for the room's users that are not fans. */
    public void setShutUpUnfans(boolean on) {
        saveFlag("fanschatflag", on);
    }

    private void saveFlag(String key, boolean on) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", RoomManager.getUserInfoMgr().getCurrentUserId());
        params.put(key, on ? "1" : "0");
        saveRoomSetting(RoomManager.getUserInfoMgr().getSessionId(), params);
    }

    private void applyToLoaded(Map<String, String> params) {
        RoomSetInfo info = roomSetInfo;
        if (info == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if ("logo".equals(entry.getKey())) {
                info.setLogo(value);
                continue;
            }
            int number;
            try {
                number = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                continue;
            }
            if ("chatflag".equals(entry.getKey())) {
                info.setChatFlag(number);
            } else if ("fanschatflag".equals(entry.getKey())) {
                info.setFansChatFlag(number);
            } else if ("chatlevel".equals(entry.getKey())) {
                info.setChatLevel(number);
            } else if ("hourgid".equals(entry.getKey())) {
                info.setHourGid(number);
            } else if ("headlinegid".equals(entry.getKey())) {
                info.setHeadlineGid(number);
            }
        }
    }
}
