package cn.zenrevik.show.mod.log;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;

/**
 * Sends one statistics log: a GET of a URL that carries the whole report in its query. Run it on
 * the worker pool; the reply is only logged.
 */
public class LogRequestTask implements Runnable {
    private static final String TAG = "LogRequest";

    private final String url;

    public LogRequestTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        HttpResponse response = new HttpSession().execute(url);
        AppLogger.info(TAG, "log sent: " + (response != null && response.isSuccess()));
    }
}
