/*
 * Fetches one URL on the calling thread through a new HttpSession with a Referer header and passes
 * the response to the callback unless the task was cancelled meanwhile.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.LiveUrls;

public class UrlFetchTask implements Runnable {

	private boolean cancelled = false;
	private String url = null;
	private FetchCallback callback = null;

	public UrlFetchTask(String url, FetchCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpSession session = new HttpSession();
		session.setHeader("Referer", LiveUrls.JX_BASE_URL);
		HttpResponse response = session.execute(url);
		// Cancellation is checked only after execute returns, so cancel cannot stop a request
		// already sent; it only keeps the callback from running.
		if(cancelled){
			return;
		}
		if(callback != null){
			callback.onResponse(response);
		}
	}

	public void cancel(){
		cancelled = true;
	}
}
