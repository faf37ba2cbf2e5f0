/*
 * Handles Meizu push callbacks. A registration result passes its push id to OfflinePushManager as
 * the token and submits it. A notification click becomes a PushMessage that is broadcast to
 * KwNotifyReceiver. The click path parses the message's self-defined content as JSON, reads the
 * JSON text nested under "ext", and uses its "peerchatid" value as the link. The remaining status
 * callbacks do nothing, and an arriving notification goes to the superclass.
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

import cn.zenrevik.qingtian.R;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class MeizuPushMsgReceiver extends MzPushMessageReceiver {
    private static final String TAG = MeizuPushMsgReceiver.class.getName();
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The push id is stored before submitPushToken is called, because the submit call takes no
        // token of its own.
        OfflinePushManager.getInstance().setPushToken(registerStatus.getPushId());
        OfflinePushManager.getInstance().submitPushToken();
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Sets the small status bar icon on every notification the Meizu SDK builds.
        pushNotificationBuilder.setStatusBarIcon(R.drawable.mz_push_notification_small_icon);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        AppLogger.debug("MeizuPushMsgReceiver", "onNotificationClicked() called with: context = [" + context + "], mzPushMessage = [" + mzPushMessage + "]");
        Intent intent = new Intent(context, KwNotifyReceiver.class);
        intent.setAction("cn.zenrevik.ui.push.KwNotifyReceiver");
        PushMessage pushMessage = new PushMessage();
        String peerChatId = null;
        try {
            // There are two parses: the self-defined content is a JSON object, and its "ext" field
            // holds JSON as a string. A missing "ext" or bad JSON throws JSONException, which is
            // logged and leaves peerChatId null.
            JSONObject defineContentJsonObject = new JSONObject(mzPushMessage.getSelfDefineContentString());
            JSONObject extJsonObject = new JSONObject(defineContentJsonObject.getString("ext"));
            // optString returns an empty string when "peerchatid" is absent, so valid JSON without
            // that key still gives type "4" with an empty link.
            peerChatId = extJsonObject.optString("peerchatid");
        } catch (JSONException e) {
            AppLogger.debug(TAG, "JSONException= " + e.toString());
        }
        if (peerChatId != null) {
            pushMessage.setType("4");
            pushMessage.setLink(peerChatId);
        }
        // When no id was parsed, the bundle is built from an empty PushMessage, and the broadcast
        // is still sent.
        Bundle bundle = NotifyIntents.buildPushBundle(pushMessage);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        super.onNotificationArrived(context, mzPushMessage);
    }
}
