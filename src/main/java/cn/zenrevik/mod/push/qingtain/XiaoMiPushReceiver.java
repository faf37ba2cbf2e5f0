/*
 * Handles Xiaomi push callbacks. Register results feed the registration id to OfflinePushManager,
 * and notification clicks become a PushMessage that is broadcast to KwNotifyReceiver. mRegId
 * carries the id from a successful register command across later calls on the same receiver
 * instance. On a click, the "ext" extra is parsed as JSON and its "peerchatid" value becomes the
 * link of a type "4" message. The pass-through and arrival callbacks only log, and command results
 * go to the superclass.
 */
package cn.zenrevik.mod.push.qingtain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.mod.notify.NotifyIntents;
import cn.zenrevik.show.base.bean.PushMessage;
import cn.zenrevik.show.mod.im.OfflinePushManager;
import cn.zenrevik.ui.push.KwNotifyReceiver;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    /**
     * Set only by a register command with result code 0. Otherwise it keeps its earlier value,
     * which is null on a new instance.
     */
    private String mRegId;

    private static final String TAG = "XiaomiMsgReceiver";
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        AppLogger.debug(TAG, "onReceiveRegisterResult is called. " + message.toString());
        // Takes the first command argument, or null when the list is null or empty. For a register
        // command this argument is used as the registration id.
        String cmdArg1 = ((message.getCommandArguments() != null && message.getCommandArguments().size() > 0) ? message.getCommandArguments().get(0) : null);
        AppLogger.debug(TAG, "cmd: " + message.getCommand() + " | arg: " + cmdArg1 + " | result: " + message.getResultCode() + " | reason: " + message.getReason());

        if ("register".equals(message.getCommand())) {
            // Any result code other than 0 leaves mRegId unchanged, so the token set below is
            // whatever mRegId already held.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        AppLogger.debug(TAG, "regId: " + mRegId);
        // This runs for every command result, not only for register, so submitPushToken is called
        // on each result.
        OfflinePushManager.getInstance().setPushToken(mRegId);
        OfflinePushManager.getInstance().submitPushToken();
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        AppLogger.debug(TAG, "onReceivePassThroughMessage() called with: context = [" + context + "], var2 = [" + message + "]");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        AppLogger.debug(TAG, "onNotificationMessageClicked() called with: context = [" + context + "], var2 = [" + message + "]");
        Intent intent = new Intent(context, KwNotifyReceiver.class);
        intent.setAction("cn.zenrevik.ui.push.KwNotifyReceiver");
        PushMessage pushMessage = new PushMessage();
        String peerChatId = null;
        Map<String, String> extraMap = message.getExtra();
        String ext = extraMap.get("ext");
        try {
            // A missing "ext" becomes "", which fails to parse and is logged, leaving peerChatId
            // null. For example, ext {"peerchatid":"42"} gives type "4" with link "42".
            JSONObject extJsonObject = new JSONObject(ext != null ? ext : "");
            peerChatId = extJsonObject.optString("peerchatid");
        } catch (JSONException e) {
            AppLogger.debug(TAG, "JSONException= [" + e.toString());
        }
        if (peerChatId != null) {
            pushMessage.setType("4");
            pushMessage.setLink(peerChatId);
        }
        Bundle bundle = NotifyIntents.buildPushBundle(pushMessage);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        AppLogger.debug(TAG, "onNotificationMessageArrived() called with: var1 = [" + context + "], var2 = [" + message + "]");
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }

}
