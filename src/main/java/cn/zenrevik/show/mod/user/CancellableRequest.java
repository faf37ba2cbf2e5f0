/*
 * Runnable that fetches one URL with a Referer header and hands the response to a
 * ResponseCallback, unless cancel was called first.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.LiveUrls;

public class CancellableRequest implements Runnable {
	
	/**
	 * Volatile, so a cancel made on another thread is seen by the thread running run.
	 */
	private volatile boolean cancelled = false;
	private String url = null;
	private ResponseCallback callback = null;
	
	public CancellableRequest(String baseUrl, ResponseCallback callback) {
		this.url = baseUrl;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpSession sess = new HttpSession();
		sess.setHeader("Referer", LiveUrls.JX_BASE_URL);
		HttpResponse response = sess.execute(url);
		// Cancelling only skips the callback; the request itself still runs to completion.
		if (!cancelled) {
			callback.onResult(response);
		}
	}
	
	public void cancel() {
		cancelled = true;
	}

}
