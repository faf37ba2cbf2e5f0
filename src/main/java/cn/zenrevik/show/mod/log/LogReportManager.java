package cn.zenrevik.show.mod.log;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.stat.StatItem;
import cn.zenrevik.show.base.stat.StatSender;

import com.sensetime.utils.KwjxUpLogHelper;

/**
 * Reports from the client to the server: the collected log files, and the outcome of starting a
 * live push.
 */
public final class LogReportManager {
    private static final String TAG = "LogReportManager";

    private LogReportManager() {
    }

    /**
     * Zips and uploads the log files, for the accounts the server lets upload logs.
     */
    public static void upload() {
        new KwjxUpLogHelper().compressLog();
    }

    /**
     * Reports how a live push started: time is the milliseconds the push took to start, or -1
     * when it failed; op is the stream operator and url the push address from the live sig.
     */
    public static void upload(String uid, String op, long time, String singerId, String url) {
        StatItem item = new StatItem("livepush")
                .put("uid", uid)
                .put("op", op)
                .put("time", time)
                .put("singerid", singerId)
                .put("url", url);
        AppLogger.info(TAG, "upload: " + item);
        StatSender.send(item);
    }
}
