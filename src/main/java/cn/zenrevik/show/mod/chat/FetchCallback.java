/*
 * Receives a UrlFetchTask's response; subclasses also define onError.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.show.base.net.HttpResponse;

public abstract class FetchCallback {
	
	public abstract void onResponse(HttpResponse response);
	
	protected abstract void onError();
}
