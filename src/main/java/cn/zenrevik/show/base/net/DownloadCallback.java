package cn.zenrevik.show.base.net;

/**
 * An HttpListener for callers that only need the outcome: start and progress are ignored.
 */
public abstract class DownloadCallback implements HttpListener {
    @Override
    public void onStart(HttpSession session, int contentLength, HttpResponse response) {
    }

    @Override
    public void onProgress(HttpSession session, int total, int received, byte[] buffer, int length) {
    }
}
