/*
 * Executes one request to the given URL on its own thread, sets the Referer header to
 * LiveUrls.JX_BASE_URL, and hands the response, possibly null, to the ResponseCallback.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.LiveUrls;

public class HttpRequestThread extends Thread {

    /**
     * volatile so that a cancel() from another thread is seen by run(). The flag is checked only
     * after execute returns, so it suppresses the callback but does not stop the request.
     */
    private volatile boolean cancelled = false;
    private String url = null;
    private ResponseCallback callback = null;

    public HttpRequestThread(String urlString,
            ResponseCallback cb) {
        this.url = urlString;
        this.callback = cb;
    }

    @Override
    public void run() {
        HttpSession session = new HttpSession();
        session.setHeader("Referer", LiveUrls.JX_BASE_URL);
        HttpResponse response = session.execute(url);
        if (this.cancelled)
            return;

        callback.onResult(response);
    }

    public void cancel() {
        this.cancelled = true;
    }

}
