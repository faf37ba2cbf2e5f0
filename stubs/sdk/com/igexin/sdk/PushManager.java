/* Stand-in for the Getui push SDK (not served): only the members this app calls; it registers no device. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The push service the app started the SDK in, and the service it asked to receive the SDK's events. */
    private Class<?> pushService;
    private Class<? extends GTIntentService> intentService;

    /** Starts the SDK in the app's push service; with no push connection here no device is registered. */
    public void initialize(Context context, Class<?> userServiceClass) {
        pushService = userServiceClass;
    }

    /** The service that would receive the client id and the device token; none is issued here. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        intentService = userIntentService;
    }

    /** No push connection exists here, so no receipt can be sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
