/*
 * Runs one HttpSession request for a URL on its own thread and hands the response to a
 * ResponseCallback unless cancel was called.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;

public class RequestThread extends Thread{
	
	volatile boolean cancelled = false;
	ResponseCallback callback = null;
	String url = null;
	boolean started = false;

	public RequestThread(ResponseCallback callback,String url) {
		this.callback = callback;
		this.url = url;
	}
	
	public void cancel(){
		this.cancelled = true;
	}
	
	@Override
	public void run() {
		super.run();
		synchronized(this){
			started = true;
		}
		// cancel is checked before and after the blocking request. A cancel during execute still
		// suppresses the callback, though the request itself runs to the end.
		if (cancelled) {
			return;
		}
		HttpSession session = new HttpSession();
		HttpResponse resp = session.execute(url);
		if (cancelled) {
			return;
		}
		callback.onResult(resp);
	}
	
	public synchronized boolean isStarted(){
		return started;
	}

}
