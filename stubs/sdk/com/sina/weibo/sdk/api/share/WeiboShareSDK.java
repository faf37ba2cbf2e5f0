/* Stand-in for the old Weibo SDK API (only AuthInfo/Oauth2AccessToken are served, in another form): only the members this app calls; it signs nobody in. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import com.sina.weibo.sdk.constant.WBConstants;

/**
 * The Weibo client is not installed here: a share request is refused (sendRequest returns false)
 * unless a test installs the client package (com.sina.weibo) on the device; the request is then
 * handed to the client as the SDK does, an activity started with extras "_weibo_transaction",
 * "_weibo_message_text" and "_weibo_message_image_path" (the picture bytes, if any, as
 * "_weibo_message_image"), and sendRequest returns true.
 * A test can still drive a response through handleWeiboResponse with an Intent whose extras hold
 * "_weibo_resp_errcode" (a WBConstants.ErrorCode), and optionally "_weibo_resp_errstr" and
 * "_weibo_transaction", as the client's answer would.
 */
public class WeiboShareSDK {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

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
                try {
                    activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                        .putExtra("_weibo_transaction", request.transaction);
                WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
                if (message.textObject != null) {
                    intent.putExtra("_weibo_message_text", message.textObject.text);
                }
                if (message.imageObject != null) {
                    intent.putExtra("_weibo_message_image_path", message.imageObject.imagePath)
                            .putExtra("_weibo_message_image", message.imageObject.imageData);
                }
                activity.startActivity(intent);
                return true;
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
