/* Stand-in for the QQ connect SDK (not served): only the members this app calls; it signs nobody in and shares nothing. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ is never installed here: login and every share report an error to the listener at once. The only
 * way to a result is the activity-result path, which a test drives with a result Intent whose string
 * extra "response" holds the JSON answer (e.g. {"ret":0,"access_token":"...","openid":"...","expires_in":"..."}).
 */
public class Tencent {
    private static final int ERROR_NOT_INSTALLED = -1;
    private static final int ERROR_BAD_RESPONSE = -2;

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
        listener.onError(notInstalled());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(notInstalled());
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(notInstalled());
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
