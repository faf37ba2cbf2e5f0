/*
 * Base type for the handlers that RequestThread passes a finished HttpResponse to.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;

/**
 * 带有回调接口的response
 *
 */
public abstract class ResponseCallback {
	
	public  abstract void  onResult(HttpResponse response);
	
	protected abstract void release();
}
