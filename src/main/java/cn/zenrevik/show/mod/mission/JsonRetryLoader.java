/*
 * Base for loaders that fetch a URL with HttpSession and retry. fetchWithRetry makes up to retry
 * attempts and returns the first successful response, or else the last one, which may be null.
 * With retry 0 it makes no attempt and returns null. fetchJson parses a successful body into a
 * JSONObject, returning null on failure or bad JSON. It then sets cancelled and drops the
 * listener, so later fetches on the same object stop after one failed attempt.
 */
package cn.zenrevik.show.mod.mission;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;

public class JsonRetryLoader {

    public interface Listener {
        public void onResult(boolean success);
        public  void onResult(boolean success,boolean fail);
    }
    
    /**
     * Volatile, so a value set on another thread is seen by the retry loop.
     */
    volatile boolean cancelled = false;
    protected Listener listener;
    protected HttpResponse fetchWithRetry(String url, int retry) {
        int count = retry;
        HttpResponse response = null;
        while (count > 0) {
            response = new HttpSession().execute(url);
            if (response != null && response.isSuccess()) {
                return response;
            }
            if(cancelled)
                return response;
            count--;
        }
        return response;
    }
    
    protected JSONObject fetchJson(String url, int retry) {
        JSONObject jsonObject = null;
        HttpResponse response = fetchWithRetry(url, retry);
        if (response != null && response.isSuccess()
                && response.getContent() != null) {
            String data = response.getContent();
            AppLogger.error(this.getClass().getSimpleName(), "data:" + data);
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cancelled = true;
        listener = null;
        return jsonObject;
    }
    
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    
    public void onFinish() {
    }
}
