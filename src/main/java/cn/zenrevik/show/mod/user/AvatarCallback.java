/*
 * Reports the result of an avatar upload through UserInfoNotifier.notifyAvatarUploaded.
 */
package cn.zenrevik.show.mod.user;

import android.graphics.Bitmap;

import cn.zenrevik.show.base.net.HttpResponse;

public class AvatarCallback extends ResponseCallback {

	Bitmap bitmap = null;
	String url = null;
	
	public AvatarCallback(Bitmap bitmap, String url) {
		this.bitmap = bitmap;
		this.url = url;
	}
	@Override
	protected void release() {

	}

	@Override
	public void onResult(HttpResponse response) {

		if (response == null || !response.isSuccess() || response.data == null) {
			UserInfoNotifier.notifyAvatarUploaded(false, null, null, null);
			return;
		}
		
		// Success needs isSuccess, a body and status code 200. The bitmap and URL reported are the
		// ones given to the constructor, because the reply body is never read.
		if (response.statusCode == 200) {
			UserInfoNotifier.notifyAvatarUploaded(true, bitmap, url, null);
		} else {
			UserInfoNotifier.notifyAvatarUploaded(false, null, null, null);
		}
	}

}
