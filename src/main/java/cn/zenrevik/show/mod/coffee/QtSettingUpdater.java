/*
 * Sends a room setting change to the server on a background thread and broadcasts the outcome to
 * OBSERVER_QT_ISETTING observers as RoomSettingListener.onSettingResult calls. sendQtSetting
 * builds the query, hands a single Runnable to HttpClient.execute, and refuses further calls until
 * that Runnable finishes. The status field of the response decides which result, if any, is
 * broadcast.
 */
package cn.zenrevik.show.mod.coffee;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.callback.RoomSettingListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverManager.ObserverCallback;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.mission.JsonRetryLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QtSettingUpdater extends JsonRetryLoader {

    /**
     * Holds the in-flight request, and a non-null value means a request is running. It is set
     * under the method's lock but cleared on the worker thread, and volatile makes that clearing
     * visible to the next caller.
     */
    private volatile Runnable pendingTask;

    public synchronized void sendQtSetting(final int type, final String tid, final String userid, final String websid) {
        // A call made while a request is still running is dropped, not queued. Of two quick calls
        // only the first reaches the server, and the second caller gets no result of its own.
        if (pendingTask != null) {
            return;
        }
        pendingTask = new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("userid", userid);
                params.put("websid", websid);
                params.put("tid", tid);
                // type is sent as its decimal string, so 2 becomes "2".
                params.put("type", "" + type);
                String url = LiveUrls.buildLiveSetUrl(params);

                // This is a blocking network call, which is acceptable here because run() executes
                // on HttpClient's worker. A null, failed or content-less response falls through to
                // the reset with no notification at all.
                HttpResponse response = fetchWithRetry(url, 3);
                if (response != null && response.isSuccess() && response.getContent() != null) {
                    String content = response.getContent();

                    if (!TextUtils.isEmpty(content)) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int status = jsonObject.optInt("status", 0);
                            // Only statuses 1 and 3 broadcast. Any other status value, including a
                            // missing one that defaults to 0, ends silently.
                            if (status == 1) {
                                final String statdesc = jsonObject.optString("statdesc", "");
                                ObserverManager
                                        .notifyObservers(ObserverType.OBSERVER_QT_ISETTING,
                                                new ObserverCallback<RoomSettingListener>() {
                                                    @Override
                                                    public void call() {
                                                        ob.onSettingResult(true, type, tid);
                                                    }
                                                });
                            } else if (status == 3) {
                                // Status 3 reports success with type 3 and an empty tid instead of
                                // the requested type and tid, so listeners can tell it apart from
                                // status 1.
                                ObserverManager
                                        .notifyObservers(ObserverType.OBSERVER_QT_ISETTING,
                                                new ObserverCallback<RoomSettingListener>() {
                                                    @Override
                                                    public void call() {
                                                        ob.onSettingResult(true, 3, "");
                                                    }
                                                });
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is reported as a failure with type 0 and an empty
                            // tid.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_ISETTING,
                                    new ObserverCallback<RoomSettingListener>() {
                                        @Override
                                        public void call() {
                                            ob.onSettingResult(false, 0, "");
                                        }
                                    });

                        }
                    } else {
                        // Content that is empty but non-null is reported the same way as malformed
                        // JSON.
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_ISETTING,
                                new ObserverCallback<RoomSettingListener>() {
                                    @Override
                                    public void call() {
                                        ob.onSettingResult(false, 0, "");
                                    }
                                });
                    }
                }
                // Every branch above reaches this reset, which reopens the guard for the next
                // sendQtSetting call.
                pendingTask = null;
            }
        };
        HttpClient.execute(pendingTask);
    }

}
