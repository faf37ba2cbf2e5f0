/*
 * Base for handlers passed to AsyncHttpRequestTask; subclasses also implement release.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.show.base.net.HttpResponse;

public abstract class ResponseCallback {
	protected abstract void release();
	public abstract void handleResponse(final HttpResponse response);
}
