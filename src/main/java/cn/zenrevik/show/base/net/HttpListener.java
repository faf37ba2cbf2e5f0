package cn.zenrevik.show.base.net;

/**
 * Callbacks of an asynchronous HttpSession request. They run on the session's handler thread (the
 * main thread unless HttpSession.setHandler chose another), never after cancel.
 */
public interface HttpListener {
    /**
     * The connection is open. contentLength is the announced total including any resume offset,
     * or -1 when unknown.
     */
    void onStart(HttpSession session, int contentLength, HttpResponse response);

    /**
     * One chunk arrived. buffer is reused for the next read, so keep a copy if the bytes are
     * needed later.
     */
    void onProgress(HttpSession session, int total, int received, byte[] buffer, int length);

    void onFinish(HttpSession session, HttpResponse response);

    void onFailed(HttpSession session, HttpResponse response);
}
