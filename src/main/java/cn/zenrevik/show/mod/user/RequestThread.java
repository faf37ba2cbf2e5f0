package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;

public class RequestThread extends Thread{
	
	boolean cancelled = false;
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
		HttpSession session = new HttpSession();
		HttpResponse resp = session.execute(url);
		callback.onResult(resp);
	}
	
	public synchronized boolean isStarted(){
		return started;
	}

}
