/* Stand-in for the QQ connect SDK (not served): only the members this app calls; it signs nobody in, and shares only through a QQ client a test installs. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ is not installed here: login reports an error to the listener at once, and so does every share
 * unless a test installs the QQ client package (com.tencent.mobileqq) on the device; a share is then
 * handed to the client as the SDK does, an activity started for result (10103 for QQ, 10104 for
 * QZone) whose extras are the share's params. A result comes back only through the activity-result
 * path, which a test drives with a result Intent whose string extra "response" holds the JSON answer
 * (e.g. {"ret":0,"access_token":"...","openid":"...","expires_in":"..."}).
 */
public class Tencent {
    private static final int ERROR_NOT_INSTALLED = -1;
    private static final int ERROR_BAD_RESPONSE = -2;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(notInstalled());
        return ERROR_NOT_INSTALLED;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    private static void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(notInstalled());
            return;
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params), requestCode);
    }

    /** Hands the "response" JSON of data to onComplete; without one the flow counts as cancelled. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("response");
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_BAD_RESPONSE, "response is not JSON", response));
        }
        return true;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }

    private static UiError notInstalled() {
        return new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null);
    }
}
