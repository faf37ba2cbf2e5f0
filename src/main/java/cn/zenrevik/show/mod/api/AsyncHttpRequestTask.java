/*
 * Runs one request through HttpSession with a Referer header taken from LiveUrls, then hands the
 * response, which may be null or failed, to the ResponseCallback unless cancel was called first.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.LiveUrls;

public class AsyncHttpRequestTask implements Runnable {

	private boolean cancelled = false;
	private String url = null;
	private ResponseCallback callback = null;	
	
	public AsyncHttpRequestTask(String _url, ResponseCallback _callback) {
		url = _url;
		callback = _callback;
	}
	
	@Override
	public void run() {
		
		HttpSession session = new HttpSession();
		session.setHeader("Referer", LiveUrls.JX_BASE_URL);
		HttpResponse response = session.execute(url);
		// cancel does not stop a request already running; it only keeps the callback from being
		// called once the request returns.
		if(cancelled) {
			return;
		}
		if(callback != null) {			
			callback.handleResponse(response);
		}
	}
	
	public void cancel() {
		cancelled = true;
	}
}
