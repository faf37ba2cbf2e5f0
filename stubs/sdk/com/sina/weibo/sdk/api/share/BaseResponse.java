/* Stand-in for the old Weibo SDK API (only AuthInfo/Oauth2AccessToken are served, in another form): only the members this app calls; it signs nobody in. */
package com.sina.weibo.sdk.api.share;

/** A response from the Weibo client to a share request; none ever arrives here unless a test hands one in. */
public class BaseResponse {
    /** One of WBConstants.ErrorCode. */
    public int errCode;
    public String errMsg;
    public String transaction;
}
