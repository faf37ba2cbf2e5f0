/* Stand-in for the old Weibo SDK API (only AuthInfo/Oauth2AccessToken are served, in another form): only the members this app calls; it signs nobody in. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
