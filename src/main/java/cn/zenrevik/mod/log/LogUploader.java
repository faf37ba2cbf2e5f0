/*
 * Sends client-side reports to the log server. Two of the calls pass straight through to
 * LogReportManager, while the hard-coded encoder report and the playback fluency report build a
 * URL from user, screen and player data and hand it to HttpClient as a LogRequestTask. Both
 * builders return quietly when no user id is present. They print and swallow exceptions, except in
 * debuggable builds, where they rethrow them.
 */
package cn.zenrevik.mod.log;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.mod.log.LogReportManager;
import cn.zenrevik.show.mod.log.LogRequestTask;

import org.raltelix.AvcEncoder;

public class LogUploader {
    private static final String TAG = "LogRequest";


    public static void uploadLog() {
        LogReportManager.upload();
    }


    public static void sendPushLog(String uid, String op, long time, String singerId, String url) {
        LogReportManager.upload(uid, op, time, singerId, url);
    }

    /**
     * Sends the encoder support report at most once per stored flag. It needs API 16 or above, a
     * non-empty user id and a logged-in user, and it reads hard_code_log_send so that a device
     * that already reported returns early.
     */
    public static void sendHardCodeLog() {
        try {
            if (Build.VERSION.SDK_INT < 16) {
                return;
            }

            String userid = RoomManager.getUserInfoMgr().getCurrentUserId();
            if (TextUtils.isEmpty(userid)) {
                return;
            }
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                return;
            }

            // 只上报一次
            boolean isSend = ConfigMgr.getBoolean("", "hard_code_log_send", false);
            if (Boolean.valueOf(isSend)) {
                return;
            }

            String urlString = LiveUrls.buildHardcodedSupportUrl(userid, ScreenUtils.getScreenInfo(),
                    AvcEncoder.SupportAvcCodec(), AvcEncoder.chooseVideoEncoder());

            AppLogger.error(TAG, "url:" + urlString);
            HttpClient.execute(new LogRequestTask(urlString));
            // The flag is written only after HttpClient.execute returns without throwing, and
            // nothing here clears it, so a request that fails later is not sent again.
            ConfigMgr.setBoolean("", "hard_code_log_send", true, false);
        } catch (Exception e) {
            e.printStackTrace();
            if (AppInfo.isDebuggable()) {
                throw e;
            }
        }

    }


    public static void sendFluencyLog() {
        try {
            if (!AppInfo.enabledFlag) {
                return;
            }
            String userid = RoomManager.getUserInfoMgr().getCurrentUserId();
            if (TextUtils.isEmpty(userid)) {
                return;
            }
            // Reports only when lag was noticeable: a rate of 0.005 returns here, while 0.02 goes
            // on to build the URL. Unlike the hard-code report there is no once-only flag, so each
            // call that passes these checks sends a request.
            if (RoomManager.getPlayerMgr().getLagRate() < 0.01) {
                return;
            }
            String urlString = LiveUrls.buildLiveFluencyUrl(userid, ScreenUtils.getScreenInfo(),
                    RoomManager.getPlayerMgr().getLagRate(),
                    RoomManager.getPlayerMgr().getLagCount(), RoomManager.getPlayerMgr().getLagTime(), 2);
            AppLogger.error(TAG, "url:" + urlString);
            HttpClient.execute(new LogRequestTask(urlString));
        } catch (Exception e) {
            e.printStackTrace();
            if (AppInfo.isDebuggable()) {
                throw e;
            }
        }
    }


}
