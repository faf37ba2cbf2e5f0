/* Stand-in for the QQ connect SDK (not served): only the members this app calls; it signs in and shares only through a QQ client a test installs. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ is not installed here: login and every share report an error to the listener at once unless a
 * test installs the QQ client package (com.tencent.mobileqq) on the device; they are then handed to
 * the client as the SDK does, an activity started for result (11101 for login, with the app id and
 * scope; 10103 for a QQ share, 10104 for QZone, with the share's params as extras). A result comes
 * back only through the activity-result path, which a test drives with a result Intent whose string
 * extra "response" holds the JSON answer (e.g. {"ret":0,"access_token":"...","openid":"...",
 * "expires_in":"..."}).
 */
public class Tencent {
    private static final int ERROR_NOT_INSTALLED = -1;
    private static final int ERROR_BAD_RESPONSE = -2;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent().putExtra("client_id", appId).putExtra("scope", scope);
        return handOver(activity, intent, listener, REQUEST_LOGIN) ? 0 : ERROR_NOT_INSTALLED;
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
        handOver(activity, new Intent(Intent.ACTION_SEND).putExtras(params), listener, requestCode);
    }

    /** Starts intent in the QQ client for result; false (and an error to the listener) when it isn't installed. */
    private static boolean handOver(Activity activity, Intent intent, IUiListener listener, int requestCode) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(notInstalled());
            return false;
        }
        activity.startActivityForResult(intent.setPackage(QQ_PACKAGE), requestCode);
        return true;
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
