/*
 * Fetches the focus list and the H5 mission state on HttpClient, each with up to 3 attempts. It
 * posts either the server's body or a status 900 JSON: as a message event for focus, and as a web
 * action event for mission state.
 */
package cn.zenrevik.show.mod.mission;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.mod.sdk.SdkEventDispatcher;

public class MissionLoader extends JsonRetryLoader {
    /**
     * Each is non-null while its request is in flight and is reset at the end of run. A second
     * request of the same kind made meanwhile is dropped, not queued, and its arguments are
     * ignored.
     */
    private Runnable focusTask, roomTask;

    
    public void requestFocus(final String userId,final String sessionId) {
        if (focusTask != null)
            return;
        focusTask = new Runnable() {
            @Override
            public void run() {
                String url = LiveUrls.buildMyFocusForIndexUrl(userId,
                        sessionId, 3);
                HttpResponse response = fetchWithRetry(url, 3);
                // A null, failed or empty response after the retries leads to the status 900
                // reply.
                if (response != null && response.isSuccess()
                        && response.getContent() != null) {
                    String data = response.getContent();
                    AppLogger.error(this.getClass().getSimpleName(), "data:"
                            + data);
                    SdkEventDispatcher.postMessageEvent(data);
                } else {
                    SdkEventDispatcher
                            .postMessageEvent("{\"stat\":900,\"statdesc\":\"get data failed\"}");
                }
                // Reset only after the event is posted, which allows the next requestFocus.
                focusTask = null;
            }
        };
        HttpClient.execute(focusTask);
    }
    
    public void requestRoomTask(final String userId,final String sessionId) {
        if(roomTask!=null)
            return;
        roomTask = new Runnable() {
            @Override
            public void run() {
                String url = LiveUrls.buildH5MissionStateUrl(userId,sessionId);
				HttpResponse response = fetchWithRetry(url, 3);
				if (response != null && response.isSuccess()
						&& response.getContent() != null) {
					String data = response.getContent();
					AppLogger.error(this.getClass().getSimpleName(), "data:"
							+ data);
					SdkEventDispatcher.postWebActionEvent(data);
				} else {
					SdkEventDispatcher
							.postWebActionEvent("{\"cmd\":\"geth5missionstate\",\"status\":900,\"statusdesc\":\"get data failed\"}");
				}
				roomTask = null;
			}
		};
		HttpClient.execute(roomTask);
	}
}
