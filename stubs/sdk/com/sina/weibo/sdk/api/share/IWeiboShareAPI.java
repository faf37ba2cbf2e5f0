/* Stand-in for the old Weibo SDK API (only AuthInfo/Oauth2AccessToken are served, in another form): only the members this app calls; it signs nobody in. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean sendRequest(Activity activity, BaseRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
