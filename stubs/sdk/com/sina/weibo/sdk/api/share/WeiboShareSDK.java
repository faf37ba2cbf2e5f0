/* Stand-in for the old Weibo SDK API (only AuthInfo/Oauth2AccessToken are served, in another form): only the members this app calls; it signs nobody in. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

/**
 * The Weibo client is never installed here: a share request is refused (sendRequest returns false).
 * A test can still drive a response through handleWeiboResponse with an Intent whose extras hold
 * "_weibo_resp_errcode" (a WBConstants.ErrorCode), and optionally "_weibo_resp_errstr" and
 * "_weibo_transaction", as the client's answer would.
 */
public class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || response == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra("_weibo_resp_errcode", WBConstants.ErrorCode.ERR_FAIL);
                resp.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                resp.transaction = intent.getStringExtra("_weibo_transaction");
                response.onResponse(resp);
                return true;
            }
        };
    }
}
