package cn.zenrevik.show.mod.song;

import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;

/**
 * Fetches one song list URL on the worker thread and hands the response, or null when the
 * request could not be made, to its handler.
 */
class ListRequest implements Runnable {

    private final String url;
    private final SongResponseHandler handler;

    ListRequest(String url, SongResponseHandler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpResponse response = new HttpSession().execute(url);
        handler.handle(response);
    }
}
